package com.galveza.sdk.zendafen.jsapi;

import android.os.Handler;
import android.os.Looper;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;
import com.galveza.sdk.zendafen.widget.AYBridgeWebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import app.webbridge.BridgeDefaults;

/**
 * JS methods that act on the applet page that hosts them (navigation bar, status bar, close).
 * register names the host; init binds the methods to the host's web view once it exists.
 */
public final class AppletJsMethodRegistry {

    public static final String SET_NAVIGATION_BAR_VISIBILITY = "setNavigationBarVisibility";
    public static final String SET_LAYOUT_CONTAIN_STATUS_BAR = "setLayoutContainStatusBar";
    public static final String CLOSE_APPLET = "closeApplet";

    private static WeakReference<ZendaFenAppHomeActivity> hostRef = new WeakReference<>(null);

    private AppletJsMethodRegistry() {
    }

    /** The host that the methods act on from now on. */
    public static void register(ZendaFenAppHomeActivity host) {
        hostRef = new WeakReference<>(host);
    }

    /**
     * Binds the methods to the host's web view. The web view is built right after this call, on the
     * same main-thread message, so binding is posted to run after it; nothing is bound when
     * enabled is false or the host has no web view by then.
     */
    public static void init(ZendaFenAppHomeActivity host, boolean enabled) {
        if (!enabled || host == null) {
            return;
        }
        final WeakReference<ZendaFenAppHomeActivity> ref = new WeakReference<>(host);
        new Handler(Looper.getMainLooper()).post(() -> {
            ZendaFenAppHomeActivity activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AYBridgeWebView webView = activity.getWebView();
            if (webView == null) {
                return;
            }
            for (Map.Entry<String, IBridgePlugin> entry : createMethods().entrySet()) {
                IBridgeWebViewKt.registerPlugin(webView, entry.getKey(), entry.getValue());
            }
        });
    }

    private static Map<String, IBridgePlugin> createMethods() {
        Map<String, IBridgePlugin> methods = new LinkedHashMap<>();
        methods.put(SET_NAVIGATION_BAR_VISIBILITY, (IBridgeWebView view, String name, String params, IBridgeCallback callback) -> {
            ZendaFenAppHomeActivity host = hostRef.get();
            if (host == null) {
                return false;
            }
            boolean visible = params == null || new JSONObject(params).optBoolean("visible", true);
            host.setNavigationBarVisibility(visible);
            success(callback);
            return true;
        });
        methods.put(SET_LAYOUT_CONTAIN_STATUS_BAR, (IBridgeWebView view, String name, String params, IBridgeCallback callback) -> {
            ZendaFenAppHomeActivity host = hostRef.get();
            if (host == null) {
                return false;
            }
            boolean contain = params != null && new JSONObject(params).optBoolean("containStatusBar", false);
            host.setLayoutContainStatusBar(contain);
            success(callback);
            return true;
        });
        methods.put(CLOSE_APPLET, (IBridgeWebView view, String name, String params, IBridgeCallback callback) -> {
            ZendaFenAppHomeActivity host = hostRef.get();
            if (host == null) {
                return false;
            }
            success(callback);
            host.onCloseClick();
            return true;
        });
        return methods;
    }

    private static void success(IBridgeCallback callback) {
        if (callback != null) {
            callback.onSuccess(BridgeDefaults.instance.getEmptyParams());
        }
    }
}
