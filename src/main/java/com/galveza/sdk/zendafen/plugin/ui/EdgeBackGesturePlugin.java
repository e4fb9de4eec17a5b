/*
 * Bridge plugins that turn the page's edge back gesture on or off. Companion.register installs two
 * instances on one web view, each fixed to one action name. execute sets EdgeBackGestureManager's
 * flag for the context and the matching back mode on ZendaFenSdk: "close" when enabled, "none"
 * when disabled. For an AppCompatActivity context, each instance records the latest lifecycle
 * event and leaves state unchanged unless that event was ON_RESUME; on ON_DESTROY it destroys the
 * gesture manager and stops observing. Every path answers with the empty success params.
 */
package com.galveza.sdk.zendafen.plugin.ui;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.edgebackgesture.EdgeBackGestureManager;

import app.webbridge.BridgeDefaults;

/**
 * Web容器:开启/关闭边缘返回手势
 */
public final class EdgeBackGesturePlugin implements IBridgePlugin, LifecycleEventObserver {

    public static final String TAG = "EdgeBackGesturePlugin";
    public static final Companion Companion = new Companion();

    private static final String ENABLE_EDGE_BACK_GESTURE_PLUGIN_NAME = "enableEdgeBackGesture";
    private static final String DISABLE_EDGE_BACK_GESTURE_PLUGIN_NAME = "disableEdgeBackGesture";

    /**
     * Context of the hosting web view. It is passed to the managers as the key for the page's
     * settings.
     */
    @Nullable
    private final Context context;

    //该插件对象处理的行为
    @NonNull
    private final String action;

    //当前生命周期事件
    private Lifecycle.Event lifecycleEvent;

    /**
     * The observer is added at construction. The androidx LifecycleRegistry replays the events up
     * to the current state, so an already-resumed Activity sets lifecycleEvent to ON_RESUME at
     * once.
     */
    public EdgeBackGesturePlugin(@Nullable Context context, @NonNull String action) {
        this.context = context;
        this.action = action;
        addLifecycleObserver();
    }

    private void addLifecycleObserver(){
        if (this.context instanceof AppCompatActivity) {
            ((AppCompatActivity) this.context).getLifecycle().addObserver(this);
        }
    }

    private void removeLifecycleObserver(){
        if (this.context instanceof AppCompatActivity) {
            ((AppCompatActivity) this.context).getLifecycle().removeObserver(this);
        }
    }
    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String pluginName, @Nullable String data, @Nullable IBridgeCallback callback) {
        // For an Activity context, a call made while not resumed (for example after ON_PAUSE, or
        // before any event when lifecycleEvent is null) succeeds without changing anything. Other
        // contexts skip this check.
        if(this.context instanceof AppCompatActivity && Lifecycle.Event.ON_RESUME != lifecycleEvent) {
            if (null != callback){
                callback.onSuccess(BridgeDefaults.instance.getEmptyParams());
            }
            return true;
        }
        // The branch is chosen by the action fixed at construction; the pluginName argument is not
        // used.
        if(TextUtils.equals(action, ENABLE_EDGE_BACK_GESTURE_PLUGIN_NAME)){
            EdgeBackGestureManager.Companion.getInstance().setEdgeBackGestureEnable(context, true);
            ZendaFenSdk.Companion.getINSTANCE().setPageBackMode(context,"close");
            if (null != callback){
                callback.onSuccess(BridgeDefaults.instance.getEmptyParams());
            }
        } else if(TextUtils.equals(action, DISABLE_EDGE_BACK_GESTURE_PLUGIN_NAME)){
            EdgeBackGestureManager.Companion.getInstance().setEdgeBackGestureEnable(context, false);
            ZendaFenSdk.Companion.getINSTANCE().setPageBackMode(context,"none");
            if (null != callback){
                callback.onSuccess(BridgeDefaults.instance.getEmptyParams());
            }
        } else {
            // Any other action changes nothing but still reports success.
            if (null != callback){
                callback.onSuccess(BridgeDefaults.instance.getEmptyParams());
            }
        }
        return true;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Every event is recorded, so after ON_PAUSE the check in execute blocks calls until the
        // next ON_RESUME.
        this.lifecycleEvent = event;
        switch (event) {
            case ON_DESTROY:
                // Both registered instances observe the same Activity, so destroy is called once
                // for each instance.
                EdgeBackGestureManager.Companion.getInstance().destroy();
                removeLifecycleObserver();
                break;
            default:
                break;
        }
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion {
        private Companion() {
        }

        // 通过该方法把插件加入
        public final void register(IBridgeWebView webView) {
            Context context = null;
            if(null != webView){
                context = IBridgeWebViewKt.getContext(webView);
            }

            if(null != webView){
                // Both instances share one context, and each adds its own lifecycle observer.
                IBridgeWebViewKt.registerPlugin(webView, ENABLE_EDGE_BACK_GESTURE_PLUGIN_NAME, new EdgeBackGesturePlugin(context, ENABLE_EDGE_BACK_GESTURE_PLUGIN_NAME));
            }

            if (null != webView){
                IBridgeWebViewKt.registerPlugin(webView, DISABLE_EDGE_BACK_GESTURE_PLUGIN_NAME, new EdgeBackGesturePlugin(context, DISABLE_EDGE_BACK_GESTURE_PLUGIN_NAME));
            }
        }
    }
}
