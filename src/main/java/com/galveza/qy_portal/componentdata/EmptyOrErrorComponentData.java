package com.galveza.qy_portal.componentdata;

import com.galveza.qy_portal.component.ComponentData;

/**
 * Placeholder shown instead of components: type "empty" (title holds the text to show) or
 * "error" (with a retry button). It has nothing to fetch, so loading completes at once.
 */
public class EmptyOrErrorComponentData extends ComponentData {

    public void loadData() {
        setState(2);
        if (onComponentDataLoadListener != null) {
            onComponentDataLoadListener.onSuccess2(this);
        }
    }
}
