package com.galveza.component.webview.sonic;

import android.content.Context;

import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.component.webview.ay.AYWebView;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

/**
 * One page load through VasSonic: {@link #configSonic} opens a session for the URL and
 * {@link #loadUrl} has the session load it into the view. Without a session (another one is open
 * for the same URL, or too many are open) the view loads the URL itself.
 */
public class SonicUtil {

    private final Context context;
    private String url;
    private SonicSession sonicSession;
    private SonicSessionClientImpl sessionClient;

    public SonicUtil(Context context) {
        this.context = context;
    }

    public void configSonic(String url) {
        this.url = url;
        if (!SonicEngine.isGetInstanceAllowed() && context != null) {
            // The startup that creates the engine runs in the background and may not be done yet.
            SonicEngine.createInstance(new SonicRuntime(context) {
            }, new SonicConfig.Builder().build());
        }
        if (SonicEngine.isGetInstanceAllowed()) {
            sonicSession = SonicEngine.getInstance().createSession(url, new SonicSessionConfig.Builder().build());
        }
        if (sonicSession != null) {
            sessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sessionClient);
        }
    }

    public void loadUrl(AYWebView webView) {
        if (sessionClient != null) {
            sessionClient.bindAYWebView(webView);
            sessionClient.clientReady();
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void loadUrl(AYWebLayout webLayout) {
        if (sessionClient != null) {
            sessionClient.bindAYWebLayout(webLayout);
            sessionClient.clientReady();
        } else if (url != null) {
            webLayout.loadUrl(url);
        }
    }

    public SonicSession getSonicSession() {
        return sonicSession;
    }

    public void destroy() {
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        sessionClient = null;
    }
}
