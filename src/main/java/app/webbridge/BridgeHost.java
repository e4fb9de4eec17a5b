/*
 * Owns one web-view bridge and forwards page and lifecycle events to it. attach must run first: it
 * builds an AYBridge from the given view, stores it in jsBridge and registers it on that view.
 * Every other method except getPlugins reads jsBridge. If attach was never called, those methods
 * throw Kotlin's uninitialized-property exception naming jsBridge, not a plain null-pointer error.
 * A second attach replaces the stored bridge, and this class does not reset the earlier one.
 */
package app.webbridge;

import com.galveza.component.aybridge.AYBridge;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.component.aybridge.base.IProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@kotlin.Metadata
public final class BridgeHost {
    public BridgeHost() {
    }

    public AYBridge jsBridge;

    /**
     * Starts empty; this class never adds entries and only hands the map out through getPlugins.
     */
    public final Map<String, IProxy> plugins = new HashMap<>(1);

    /**
     * Forwards to the bridge's own reset; the plugins map is left as it is.
     */
    public final void reset() {
        AYBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.reset();
        } else {
            // The helper always throws, so the throw after it is never reached and only closes the
            // branch.
            Intrinsics.throwUninitializedPropertyAccessException("jsBridge");
            throw (RuntimeException) null;
        }
    }

    public final Map<String, IProxy> getPlugins() {
        return this.plugins;
    }

    public final void attach(IBridgeWebView actualView) {
        Intrinsics.checkNotNullParameter(actualView, "actualView");

        AYBridge bridge = new AYBridge(actualView);
        this.jsBridge = bridge;
        if (bridge != null) {
            IBridgeWebViewKt.registerBridge(actualView, bridge);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("jsBridge");
            throw (RuntimeException)null;
        }
    }

    public final void loadUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");

        if (StringsKt.startsWith(url, "http", false) || StringsKt.startsWith(url, "file", false)) {
            AYBridge bridge = this.jsBridge;
            if (bridge != null) {
                bridge.onPageReload();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("jsBridge");
                throw (RuntimeException)null;
            }
        }
    }

    public final void onPause() {
        AYBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.onPause();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("jsBridge");
            throw (RuntimeException)null;
        }
    }

    public final void onResume() {
        AYBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.onResume();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("jsBridge");
            throw (RuntimeException) null;
        }
    }

    public final void onStart() {
        AYBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.onStart();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("jsBridge");
            throw (RuntimeException)null;
        }
    }

    public final void onStop() {
        AYBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.onStop();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("jsBridge");
            throw (RuntimeException)null;
        }
    }

    /**
     * Unlike loadUrl, this calls onPageReload with no URL check.
     */
    public final void reload() {
        AYBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.onPageReload();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("jsBridge");
            throw (RuntimeException)null;
        }
    }
}
