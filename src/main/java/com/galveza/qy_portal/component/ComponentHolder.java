/*
 * Generic RecyclerView holder that finds the view with id component in the item layout and exposes
 * it, typed as T, for the adapter to bind.
 */
package com.galveza.qy_portal.component;

import android.view.View;

import com.galveza.qy_portal.R;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.seapeak.recyclebundle.BaseHolder;

public abstract class ComponentHolder<T extends BaseComponentView> extends BaseHolder {

    public T component;

    public ComponentHolder(View view) {
        super(view);
        component = view.findViewById(R.id.component);
    }
}
