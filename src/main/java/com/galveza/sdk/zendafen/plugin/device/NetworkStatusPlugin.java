/*
 * Reports the device's network type to web pages on request and pushes connect and disconnect
 * events to them as NetworkStatusChange events. The companion registers two instances:
 * getNetworkType answers once from NetworkUtils, while onNetworkStatusChange registers this object
 * as a NetworkUtils listener on its first call. That second instance also observes the host
 * activity's lifecycle. It drops the listener on pause and adds it again on resume, and on destroy
 * it removes both listener and observer. The web view passed to the latest execute is kept as the
 * target for events.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.NetworkUtils;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import app.common.util.base.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络状态变化事件 WebBridge 插件
 */
public final class NetworkStatusPlugin implements IBridgePlugin, LifecycleEventObserver, NetworkUtils.OnNetworkStatusChangedListener {

    public static final Companion Companion = new Companion();
    public static final String TAG = "NetworkStatusPlugin";

    public static final String GET_NETWORK_TYPE_PLUGIN_NAME = "getNetworkType";
    public static final String ON_NETWORK_STATUS_CHANGE_PLUGIN_NAME = "onNetworkStatusChange";

    /** 网络状态变化 Event 名称 */
    public static final String EVENT_NAME = "NetworkStatusChange";

    /**
     * Null for the getNetworkType instance; only an AppCompatActivity here lets the lifecycle
     * observer be attached.
     */
    private final Context context;

    private final String action;

    /**
     * Set on each execute and read by the listener and lifecycle callbacks; until the first
     * execute no events are dispatched, and pause or resume do nothing.
     */
    private IBridgeWebView webContainer;

    public NetworkStatusPlugin(Context context, String action) {
        this.context = context;
        this.action = action;

        // Only the onNetworkStatusChange instance observes the lifecycle; addLifecycleObserver
        // checks this itself.
        addLifecycleObserver();
    }

    // region Life Cycle

    private final void addLifecycleObserver() {
        if (isNetworkStatusChangeAction()) {
            Context hostContext = this.context;
            if (hostContext instanceof AppCompatActivity) {
                ((AppCompatActivity)hostContext).getLifecycle().addObserver(this);
            }
        }

    }

    private final void removeLifecycleObserver() {
        if (isNetworkStatusChangeAction()) {
            Context hostContext = this.context;
            if (hostContext instanceof AppCompatActivity) {
                ((AppCompatActivity)hostContext).getLifecycle().removeObserver(this);
            }
        }

    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Pause and resume switch registration through the web view's main-thread runner, so they
        // need webContainer; since only execute sets it, resume re-registers only after the page
        // has subscribed at least once.
        if (event == Lifecycle.Event.ON_PAUSE) {
            IBridgeWebView webView = this.webContainer;
            if (webView != null) {
                IBridgeWebViewKt.runOnMain(webView, () -> NetworkUtils.unregisterNetworkStatusChangedListener(NetworkStatusPlugin.this));
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            IBridgeWebView webView = this.webContainer;
            if (webView != null) {
                IBridgeWebViewKt.runOnMain(webView, () -> NetworkUtils.registerNetworkStatusChangedListener(NetworkStatusPlugin.this));
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Destroy unregisters directly rather than through runOnMain, and removes the observer
            // so the finished activity stops calling back into this plugin.
            NetworkUtils.unregisterNetworkStatusChangedListener(this);
            this.removeLifecycleObserver();
        }

    }

    // endregion

    // region IBridgePlugin

    @Override
    public boolean execute(IBridgeWebView webView, String actionName, String arguments, IBridgeCallback callback) throws JSONException {
        this.webContainer = webView;
        // Answers synchronously with a single string, for example {"networkType":"wifi"}.
        if (GET_NETWORK_TYPE_PLUGIN_NAME.equals(this.action)) {
            JSONObject result = new JSONObject();
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            result.put("networkType", getNetworkType(networkType));
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else if (ON_NETWORK_STATUS_CHANGE_PLUGIN_NAME.equals(this.action) && !NetworkUtils.isRegisteredNetworkStatusChangedListener(this)) {
            NetworkUtils.registerNetworkStatusChangedListener(this);
        }
        return true;
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        try {
            // getNetworkType switches on the enum, so a null type is skipped before mapping.
            if (networkType != null) {
                Logger.i(TAG, "onConnected", networkType);
                JSONObject data = new JSONObject();
                // Event payload shape, for example on Wi-Fi:
                // {"isConnected":true,"networkType":"wifi"}.
                data.put("isConnected", true);
                data.put("networkType", getNetworkType(networkType));
                IBridgeWebView webView = this.webContainer;
                if (webView != null) {
                    IBridgeWebViewKt.dispatchEvent(webView, EVENT_NAME, data);
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

    }

    @Override
    public void onDisconnected() {
        try {
            Logger.i(TAG, "onDisconnected");
            JSONObject data = new JSONObject();
            // Disconnect always reports networkType none, the same string getNetworkType gives for
            // unmapped types.
            data.put("isConnected", false);
            data.put("networkType", "none");
            IBridgeWebView webView = this.webContainer;
            if (webView != null) {
                IBridgeWebViewKt.dispatchEvent(webView, EVENT_NAME, data);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // endregion

    private final boolean isNetworkStatusChangeAction() {
        return "onNetworkStatusChange".equals(this.action);
    }

    private final String getNetworkType(NetworkUtils.NetworkType networkType) {
        String typeName;
        // Maps NetworkUtils types to lowercase strings; any type not listed here maps to none.
        switch(networkType) {
            case NETWORK_UNKNOWN:
                typeName = "unknown";
                break;
            case NETWORK_WIFI:
                typeName = "wifi";
                break;
            case NETWORK_2G:
                typeName = "2g";
                break;
            case NETWORK_3G:
                typeName = "3g";
                break;
            case NETWORK_4G:
                typeName = "4g";
                break;
            case NETWORK_5G:
                typeName = "5g";
                break;
            default:
                typeName = "none";
                break;
        }

        return typeName;
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void register(IBridgeWebView webView) {
            // The context goes only to the subscribe instance, which needs it to observe the
            // lifecycle.
            Context context = null;
            if (webView != null) {
                context = IBridgeWebViewKt.getContext(webView);
            }

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "getNetworkType", new NetworkStatusPlugin(null, "getNetworkType"));
            }

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "onNetworkStatusChange", new NetworkStatusPlugin(context, "onNetworkStatusChange"));
            }

        }
    }
}
