/*
 * Process-wide helpers for the bridge. They cover a lazily built map from plugin names to classes,
 * and a debug flag that the request and response classes check when a JSON put fails. sendCallback
 * turns a result into a guarded JavaScript call and hands it to runOnMain for evaluation on the
 * given web view.
 */
package app.webbridge;

import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

@kotlin.Metadata
public final class BridgeRegistry {
    /**
     * Built on first access by PluginMapInitializer, which yields an empty HashMap; Kotlin's lazy
     * then returns that same map on every later call.
     */
    public static final Lazy pluginMap$delegate = LazyKt.lazy(PluginMapInitializer.instance);

    public static boolean debugEnabled;

    public static final void evaluateJs(IBridgeWebView webView, String javascriptStr) {
        Intrinsics.checkNotNullParameter(webView, "$webView");
        Intrinsics.checkNotNullParameter(javascriptStr, "$javascriptStr");

        // The result callback is null, so whatever value the script returns is dropped.
        webView.evaluateJavascript(javascriptStr, null);
    }

    public static final BridgeRegistry instance = new BridgeRegistry();


    public final Map<String, Class<? extends IBridgePlugin>> getPluginMap() {
        return (Map)pluginMap$delegate.getValue();
    }

    /**
     * Returns null for any name that has no entry in the map.
     */
    public final Class<? extends IBridgePlugin> findPlugin(String pluginName) {
        Intrinsics.checkNotNullParameter(pluginName, "pluginName");

        return (Class)getPluginMap().get(pluginName);
    }

    public final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public final void sendCallback(final IBridgeWebView webView, String functionName, String callbackId, String status, Object data, String msg) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(functionName, "functionName");
        Intrinsics.checkNotNullParameter(status, "status");

        // An empty function name sends nothing at all.
        if (functionName.length() > 0) {
            // Callbacks sent this way always have complete set to true.
            BridgeResponse bridgeResponse = new BridgeResponse(status, callbackId, data, msg, true);
            // For the function name cb this gives: cb && cb('<response text>'); the guard skips
            // the call when cb is not defined. The response's toString output goes between single
            // quotes.
            final String script = functionName + " && " + functionName + "('" + bridgeResponse + "')" + ";";

            IBridgeWebViewKt.runOnMain(webView, () -> {
                evaluateJs(webView, script);
            });
        }
    }
}
