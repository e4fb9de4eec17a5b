package com.galveza.component.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * X5 web view with the handler-style JS bridge.
 * <p>
 * The page side is the asset {@value #BRIDGE_JS} (injected by {@link JsBridgeWebViewClient} and
 * {@link JsBridgeWeChromeClient}); it defines {@code window.WebViewJavascriptBridge} with
 * {@code registerHandler(name, fn(data, responseCallback))} and
 * {@code callHandler(name, data, fn(responseData))}, and posts its messages as JSON text to the
 * native object {@value #JS_INTERFACE_NAME}:
 * {@code {"handlerName", "data", "callbackId"}} to call a native handler, and
 * {@code {"responseId", "responseData"}} to answer a native call. Native messages go to
 * {@code WebViewJavascriptBridge._handleMessageFromNative(message)} in the same two forms.
 */
public class JsBridgeWebView extends WebView {

    private static final String TAG = "JsBridgeWebView";

    /** Asset holding the page side of the bridge. */
    public static final String BRIDGE_JS = "JsBridgeWebView.js";

    /** Name of the native object the page script posts to. */
    public static final String JS_INTERFACE_NAME = "JsBridgeNative";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile String bridgeScript;

    private final Map<String, JsBridgeNativeHandler> nativeHandlers = new HashMap<>();
    private final Map<String, JsBridgeJsCallbackHandler> responseCallbacks = new HashMap<>();
    private long nextCallbackId;

    public JsBridgeWebView(Context context) {
        super(context);
        init();
    }

    public JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeEndpoint(), JS_INTERFACE_NAME);
        setWebViewClient(new JsBridgeWebViewClient(this));
        setWebChromeClient(new JsBridgeWeChromeClient());
    }

    /** Makes {@code handler} answer the page's calls to {@code name}, replacing an earlier one. */
    public void registerHandler(String name, JsBridgeNativeHandler handler) {
        if (name == null) {
            return;
        }
        if (handler == null) {
            nativeHandlers.remove(name);
        } else {
            nativeHandlers.put(name, handler);
        }
    }

    /**
     * Calls the page's handler {@code name} with {@code data}; its answer goes to {@code callback}
     * (may be null when no answer is wanted).
     */
    public void callHandler(String name, Object data, JsBridgeJsCallbackHandler callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", data == null ? JSONObject.NULL : JSONObject.wrap(data));
            if (callback != null) {
                String callbackId;
                synchronized (responseCallbacks) {
                    callbackId = "native_cb_" + (++nextCallbackId) + "_" + System.currentTimeMillis();
                    responseCallbacks.put(callbackId, callback);
                }
                message.put("callbackId", callbackId);
            }
        } catch (Exception e) {
            Log.w(TAG, "callHandler " + name, e);
            return;
        }
        sendToPage(message);
    }

    /** Evaluates the page side of the bridge; the script does nothing when it is already there. */
    public void injectBridgeScript() {
        String script = loadBridgeScript(getContext());
        if (!TextUtils.isEmpty(script)) {
            runOnMain(() -> evaluateJavascript(script, null));
        }
    }

    private static String loadBridgeScript(Context context) {
        if (bridgeScript == null && context != null) {
            try (InputStream in = context.getAssets().open(BRIDGE_JS)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                bridgeScript = out.toString("UTF-8");
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + BRIDGE_JS, e);
            }
        }
        return bridgeScript;
    }

    private void sendToPage(JSONObject message) {
        final String script = "window.WebViewJavascriptBridge && "
                + "window.WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        runOnMain(() -> evaluateJavascript(script, null));
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    /** One message from the page, on the main thread. */
    private void onPageMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (Exception e) {
            Log.w(TAG, "bad bridge message: " + json);
            return;
        }
        String responseId = message.optString("responseId", null);
        if (!TextUtils.isEmpty(responseId)) {
            JsBridgeJsCallbackHandler callback;
            synchronized (responseCallbacks) {
                callback = responseCallbacks.remove(responseId);
            }
            if (callback != null) {
                callback.handler(toNative(message.opt("responseData")));
            }
            return;
        }
        String name = message.optString("handlerName", null);
        final String callbackId = message.optString("callbackId", null);
        JsBridgeNativeHandler handler = name == null ? null : nativeHandlers.get(name);
        if (handler == null) {
            Log.w(TAG, "no native handler: " + name);
            return;
        }
        handler.handler(toNative(message.opt("data")), responseData -> {
            if (TextUtils.isEmpty(callbackId)) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", responseData == null ? JSONObject.NULL : JSONObject.wrap(responseData));
            } catch (Exception e) {
                Log.w(TAG, "bad response for " + callbackId, e);
                return;
            }
            sendToPage(response);
        });
    }

    /** JSON value from the page as the handlers take it (see {@link JsBridgeNativeHandler}). */
    private static Object toNative(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return new JSONObject();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    Object parsed = new JSONTokener(text).nextValue();
                    if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
                        return parsed;
                    }
                } catch (Exception ignored) {
                    // not JSON: handed over as the text it is
                }
            }
        }
        return value;
    }

    /** The object the page script posts its messages to. */
    public class NativeEndpoint {
        @JavascriptInterface
        public void send(final String json) {
            MAIN.post(() -> onPageMessage(json));
        }
    }
}
