/*
 * Process-wide map from ComponentData class names to RecyclerView view types, created lazily by
 * the first getInstance call; the adapter reads it to choose a layout for each item.
 */
package com.galveza.qy_portal.component;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {
    public Map<String, Integer> viewTypes;
    public static ComponentRegistry instance;

    public static ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
            instance.viewTypes = new HashMap<>();
        }
        return instance;
    }

    public void registerViewType(Class<? extends ComponentData> t, int type) {
        synchronized (viewTypes) {
            // The first registration of a class wins; later calls with a different type are
            // ignored.
            if (!viewTypes.containsKey(t.getName()))
                viewTypes.put(t.getName(), type);
        }
    }

    public static class ComponentViewHolder extends ComponentHolder {
        public ComponentViewHolder(View view) {
            super(view);
        }
    }
}
