package com.galveza.component.webview.ay;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IProxy;
import com.galveza.component.webview.JsBridgeWebView;

import java.util.Map;

import app.webbridge.BridgeHost;

/**
 * X5 web view with both JS bridges: the handler bridge of JsBridgeWebView and AYBridge, so pages can call the registered
 * plugins.
 */
public class AYWebView extends JsBridgeWebView implements IBridgeWebView {

    private final BridgeHost bridgeHost = new BridgeHost();

    /** URL the page was first opened with, before any redirect. */
    private String actualOriginUrl;

    public AYWebView(Context context) {
        super(context);
        bridgeHost.attach(this);
    }

    public AYWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bridgeHost.attach(this);
    }

    public AYWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bridgeHost.attach(this);
    }

    /** Points a pooled view, built on a MutableContextWrapper, at the activity that now uses it. */
    public void setActivityContext(Context context) {
        if (getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) getContext()).setBaseContext(context);
        }
    }

    @Override
    public String getActualOriginUrl() {
        return actualOriginUrl;
    }

    @Override
    public void setActualOriginUrl(String url) {
        this.actualOriginUrl = url;
    }

    @Override
    public View getActualView() {
        return this;
    }

    @Override
    public Map<String, IProxy> getBridgeMap() {
        return bridgeHost.getPlugins();
    }

    @Override
    public void loadUrl(String url) {
        if (url != null) {
            bridgeHost.loadUrl(url);
        }
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        bridgeHost.reload();
        super.reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        bridgeHost.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bridgeHost.onResume();
    }

    @Override
    public void onStart() {
        bridgeHost.onStart();
    }

    @Override
    public void onStop() {
        bridgeHost.onStop();
    }
}
