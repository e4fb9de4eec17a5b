// Stand-in for VasSonic's SonicSession (com.tencent.sonic.sdk), which no registry serves: one page
// load. Once its client is bound and reports ready, the session has the client load the URL; no
// cached or diffed data is served (there is no Sonic server here).
package com.tencent.sonic.sdk;

import android.util.Log;

public class SonicSession {

    final String url;
    private final SonicEngine engine;
    private SonicSessionClient sessionClient;
    private boolean destroyed;

    SonicSession(SonicEngine engine, String url) {
        this.engine = engine;
        this.url = url;
    }

    /** False when a client is already bound or the session was destroyed. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    boolean onClientReady() {
        if (destroyed || sessionClient == null) {
            return false;
        }
        sessionClient.loadUrl(url, null);
        return true;
    }

    void onClientPageFinished(String pageUrl) {
        engine.getRuntime().log("SonicSdk_SonicSession", Log.DEBUG, "page finished: " + pageUrl);
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        engine.removeSession(this);
        sessionClient = null;
    }
}
