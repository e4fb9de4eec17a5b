/*
 * Per-process registry for applet pages. It keeps the ZendaFenConfig read from the launching
 * Intent, plus weak references to ZendaFenAppHomeActivity instances: one per app id and one for
 * the most recently registered activity. Weak references let a destroyed activity be
 * garbage-collected even if unregisterActivity never runs, so lookups can return null. Until
 * parseIntent succeeds, getConfig returns null and isSingleAppProcessEnabled returns false.
 */
package com.galveza.sdk.zendafen.client;

import android.content.Intent;

import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import com.blankj.utilcode.util.GsonUtils;

public final class ZendaFenAppEnv {
    ZendaFenAppEnv() {
    }

    public static final class Companion {

        public final ZendaFenAppEnv getINSTANCE() {
            return (ZendaFenAppEnv) instanceHolder.getValue();
        }

        private Companion() {
        }
    }

    public static final Companion Companion;

    private static final Lazy instanceHolder;

    /** The shared instance (Companion.getINSTANCE()), as Kotlin callers name it. */
    public static final ZendaFenAppEnv INSTANCE;

    static {
        Companion = new Companion();
        instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ZendaFenAppEnvFactory.INSTANCE);
        // Reading the lazy here creates the instance while the class initializes, so INSTANCE and
        // Companion.getINSTANCE() are the same object.
        INSTANCE = (ZendaFenAppEnv) instanceHolder.getValue();
    }

    /**
     * The running config so far, parsed from the launch intent.
     */
    private ZendaFenConfig config;
    private LinkedHashMap<String, WeakReference<ZendaFenAppHomeActivity>> activityRefs = new LinkedHashMap();
    private WeakReference<ZendaFenAppHomeActivity> activityRef;


    public final void parseIntent(Intent intent) {
        String configJson = intent.getStringExtra("ZendaFenConfig");
        try {
            // Parses the JSON that the launch code wrote under "ZendaFenConfig". If parsing
            // throws, the stack trace is printed and the previous config is kept.
            config = GsonUtils.fromJson(configJson, ZendaFenConfig.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        AppletRequestParam appletRequestParam = intent.getParcelableExtra("AppletRequestParam");
    }

    public final ZendaFenAppHomeActivity getActivity(String key) {
        WeakReference weakReference = activityRefs.get(key);
        return weakReference != null ? (ZendaFenAppHomeActivity) weakReference.get() : null;
    }


    public final ZendaFenConfig getConfig() {
        return config;
    }

    public final void registerActivity(String appId, ZendaFenAppHomeActivity zendaFenAppHomeActivity) {
        // Both the current reference and the per-id entry are overwritten, so registering a second
        // activity for the same appId replaces the first.
        activityRef = new WeakReference(zendaFenAppHomeActivity);
        activityRefs.put(appId, new WeakReference(zendaFenAppHomeActivity));
    }


    public final boolean isSingleAppProcessEnabled() {
        // Before any config is parsed this reports false, meaning multi-process mode.
        if (config != null) {
            return config.isEnableSingleAppProcess();
        }
        return false;
    }

    public final void unregisterActivity(String appId, ZendaFenAppHomeActivity zendaFenAppHomeActivity) {
        WeakReference weakReference;
        weakReference = activityRef;
        if (weakReference != null) {
            // Each reference is cleared only while it still points at this activity. If B
            // registered under "a1" after A, A's later unregister leaves B in place.
            if (Intrinsics.areEqual(weakReference.get(), zendaFenAppHomeActivity)) {
                activityRef = null;
            }
        }
        weakReference = activityRefs.get(appId);
        if (weakReference != null) {
            if (Intrinsics.areEqual(weakReference.get(), zendaFenAppHomeActivity)) {
                activityRefs.remove(appId);
            }
        }
    }

    public final ZendaFenAppHomeActivity getCurrentActivity() {
        WeakReference weakReference = activityRef;
        return weakReference != null ? (ZendaFenAppHomeActivity) weakReference.get() : null;
    }
}
