/*
 * Keeps a per-page on/off switch for the edge back gesture in one process-wide instance, reached
 * through getInstance, which goes via Companion to the instance Holder builds in its static
 * initializer. Pages are keyed by Context.hashCode(), and a page with no entry, or a null Context,
 * reads as enabled.
 */
package com.galveza.sdk.zendafen.edgebackgesture;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EdgeBackGestureManager {

    public static final String TAG = "EdgeBackGestureManager";

    /**
     * Set by the first construction; any later construction then throws, so the instance built by
     * Holder is the only one.
     */
    private static boolean flag = false;

    public static final Companion Companion = new Companion();

    // 以 Context 的 hashCode 为键，记录对应页面的返回手势是否启用
    private final Map<Integer, Boolean> edgeBackGestureEnableMap;

    // 单例持有者
    public static final class Holder {

        public static final Holder INSTANCE = new Holder();

        private static final EdgeBackGestureManager holder;

        static {
            holder = new EdgeBackGestureManager();
        }

        private Holder() {

        }

        public final EdgeBackGestureManager getHolder() {
            return holder;
        }
    }

    public static final class Companion {

        private Companion() {

        }

        public final EdgeBackGestureManager getInstance() {
            return Holder.INSTANCE.getHolder();
        }
    }

    private EdgeBackGestureManager() {
        if (flag) {
            throw new RuntimeException("The EdgeBackGestureManager instance is being" +
                    " attacked!");
        }

        flag = true;
        Map<Integer, Boolean> map = new LinkedHashMap<>();
        this.edgeBackGestureEnableMap = map;
    }

    public static final EdgeBackGestureManager getInstance() {
        return Companion.getInstance();
    }

    public final void destroy() {
        edgeBackGestureEnableMap.clear();
    }

    public final boolean isEdgeBackGestureEnable(Context context) {
        if (context == null) {
            return true;
        } else {
            // Example: after setEdgeBackGestureEnable(ctx, false) this finds false; after
            // destroy() clears the map it finds null and returns true.
            Boolean enableBox = edgeBackGestureEnableMap.get(context.hashCode());
            boolean result = enableBox != null ? enableBox : true;
            return result;
        }
    }

    public final void setEdgeBackGestureEnable(Context context, boolean enable) {
        if (context == null) {
            return;
        } else {
            // Two contexts with equal hash codes share one entry, and the latest put wins.
            this.edgeBackGestureEnableMap.put(context.hashCode(), enable);
        }
    }
}
