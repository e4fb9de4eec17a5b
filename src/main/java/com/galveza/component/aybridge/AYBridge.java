package com.galveza.component.aybridge;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeProgressCallback;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

import app.webbridge.BridgeRegistry;
import app.webbridge.BridgeRequest;
import app.webbridge.BridgeRequestJsonKt;

/**
 * JS bridge of one web view.
 * <p>
 * Page to native: {@code window.AYBridge.postMessage(json)} with
 * {@code {"plugin": name, "action": name, "params": ..., "callbackId": id}}. The plugin registered
 * under {@code plugin} (else a class from BridgeRegistry, else the default plugin) runs
 * {@code execute(view, action or plugin, params, callback)}.
 * <p>
 * Native to page: results go to {@code window.ayBridgeCallback('<BridgeResponse json>')} with status
 * "1" success, "0" failure, "-1" progress (complete false); events go to
 * {@code window.ayBridgeEvent('<json>')} whose callbackId is the event name.
 */
@Keep
public class AYBridge {
    public static final String JS_INTERFACE_NAME = "AYBridge";
    public static final String CALLBACK_FUNCTION = "window.ayBridgeCallback";
    public static final String EVENT_FUNCTION = "window.ayBridgeEvent";
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_FAILURE = "0";
    public static final String STATUS_PROGRESS = "-1";

    private final IBridgeWebView webView;
    private final Map<String, IBridgePlugin> plugins = new HashMap<>();
    private IBridgePlugin defaultPlugin;

    public AYBridge(IBridgeWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    public void registerPlugin(String name, IBridgePlugin plugin) {
        synchronized (plugins) {
            plugins.put(name, plugin);
        }
    }

    public void registerDefaultPlugin(IBridgePlugin plugin) {
        this.defaultPlugin = plugin;
    }

    /** Called by the page with one request; the plugin runs on the main thread. */
    @JavascriptInterface
    public void postMessage(String message) {
        final BridgeRequest request;
        try {
            request = BridgeRequestJsonKt.parseRequest(new JSONObject(message));
        } catch (Exception e) {
            return;
        }
        IBridgeWebViewKt.runOnMain(webView, () -> handleRequest(request));
    }

    private void handleRequest(BridgeRequest request) {
        String pluginName = request.getPlugin();
        String action = request.getAction() != null ? request.getAction() : pluginName;
        Object params = request.getParams();
        ResponseCallback callback = new ResponseCallback(request.getCallbackId());
        IBridgePlugin plugin = findPlugin(pluginName);
        if (plugin == null) {
            callback.onError(404, "plugin not found: " + pluginName);
            return;
        }
        try {
            boolean handled = plugin.execute(webView, action, params == null ? null : params.toString(), callback);
            if (!handled) {
                callback.onError(404, "action not supported: " + action);
            }
        } catch (Exception e) {
            callback.onError(500, e.getMessage());
        }
    }

    private IBridgePlugin findPlugin(String name) {
        if (name != null) {
            synchronized (plugins) {
                IBridgePlugin plugin = plugins.get(name);
                if (plugin != null) {
                    return plugin;
                }
            }
            Class<? extends IBridgePlugin> cls = BridgeRegistry.instance.findPlugin(name);
            if (cls != null) {
                try {
                    return cls.newInstance();
                } catch (Exception ignored) {
                    // fall through to the default plugin
                }
            }
        }
        return defaultPlugin;
    }

    /** Sends an event with its data to the page. */
    public void dispatchEvent(String eventName, Object data) {
        BridgeRegistry.instance.sendCallback(webView, EVENT_FUNCTION, eventName, STATUS_SUCCESS, data, null);
    }

    /**
     * Asks the page for a value: {@code window.ayBridgeHandlers[name]()} is evaluated and its result
     * (JSON text) goes to the callback.
     */
    public void callJS(String name, IBridgeCallback callback) {
        final String script = "(function(){var h=window.ayBridgeHandlers&&window.ayBridgeHandlers["
                + JSONObject.quote(name) + "];return h?JSON.stringify(h()):null;})()";
        IBridgeWebViewKt.runOnMain(webView, () -> webView.evaluateJavascript(script, value -> {
            if (callback == null) {
                return;
            }
            if (value == null || "null".equals(value)) {
                callback.onError(404, "no handler: " + name);
            } else {
                try {
                    callback.onSuccess(new JSONTokener(value).nextValue().toString());
                } catch (Exception e) {
                    callback.onError(500, e.getMessage());
                }
            }
        }));
    }

    /** Reset: drops the plugins registered on this bridge. */
    public void reset() {
        synchronized (plugins) {
            plugins.clear();
        }
        defaultPlugin = null;
    }

    /** A page is (re)loaded. */
    public void onPageReload() {
        dispatchEvent("pageReload", null);
    }

    /** Host paused. */
    public void onPause() {
        dispatchEvent("pause", null);
    }

    /** Host resumed. */
    public void onResume() {
        dispatchEvent("resume", null);
    }

    /** Host started. */
    public void onStart() {
        dispatchEvent("start", null);
    }

    /** Host stopped. */
    public void onStop() {
        dispatchEvent("stop", null);
    }

    /** Carries a plugin's answer back to the page callback with the request's id. */
    private class ResponseCallback implements IBridgeProgressCallback {
        private final String callbackId;

        ResponseCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onSuccess(Object obj) {
            BridgeRegistry.instance.sendCallback(webView, CALLBACK_FUNCTION, callbackId, STATUS_SUCCESS, obj, null);
        }

        @Override
        public void onError(int code, String msg) {
            JSONObject data = new JSONObject();
            try {
                data.put("code", code);
            } catch (Exception ignored) {
                // not reached for an int
            }
            BridgeRegistry.instance.sendCallback(webView, CALLBACK_FUNCTION, callbackId, STATUS_FAILURE, data, msg);
        }

        @Override
        public void onProgress(Object obj) {
            BridgeRegistry.instance.sendCallback(webView, CALLBACK_FUNCTION, callbackId, STATUS_PROGRESS, obj, null);
        }
    }
}
