package com.galveza.sdk.zendafen.helper;

import android.net.Uri;

/**
 * Server endpoints the applet process calls itself.
 */
public final class AppletApi {

    /** Applet info (name, icon, favourite state, managers) of one app-center applet. */
    public static final String APPLET_INFO_PATH = "napi/appcenter/appletInfo";

    private AppletApi() {
    }

    /**
     * URL of the applet info request for an applet of an enterprise; apiUrl is the configured
     * server root. The answer is JSON whose "result" holds a ZendaFenAppletInfo.
     */
    public static String getAppletInfoUrl(String apiUrl, String entId, String appType, String appId) {
        String base = apiUrl == null ? "" : apiUrl;
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        return Uri.parse(base + APPLET_INFO_PATH).buildUpon()
                .appendQueryParameter("entId", entId == null ? "" : entId)
                .appendQueryParameter("appType", appType == null ? "" : appType)
                .appendQueryParameter("appId", appId == null ? "" : appId)
                .build().toString();
    }
}
