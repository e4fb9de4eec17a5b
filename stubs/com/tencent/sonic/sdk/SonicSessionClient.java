// Stand-in for VasSonic's SonicSessionClient (com.tencent.sonic.sdk), which no registry serves: the
// WebView side of a session. The app's subclass does the loading; clientReady() starts the page,
// requestResource() returns null so the WebView fetches every resource from the network itself.
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {

    private SonicSession session;

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding,
                                                      String historyUrl, HashMap<String, String> headers);

    public void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    /** Called once the WebView can load; the session then loads its URL through loadUrl. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** The response for url from the session, or null to let the WebView load it. */
    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
        if (session != null) {
            session.onClientPageFinished(url);
        }
    }
}
