package com.galveza.component.webview.ay;

import android.view.View;

import com.tencent.smtt.sdk.CookieManager;

import java.util.List;
import java.util.Map;

/**
 * Web view helpers.
 */
public final class WebviewUtil {

    private WebviewUtil() {
    }

    /**
     * Hands cookies to the (X5) web view cookie store: each key is a URL and its list holds cookie
     * strings in "name=value; attributes" form. Nothing happens for a null view or map.
     */
    public static void setCookie(View webView, Map<String, List<String>> cookies) {
        if (webView == null || cookies == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            for (String cookie : entry.getValue()) {
                cookieManager.setCookie(entry.getKey(), cookie);
            }
        }
        cookieManager.flush();
    }
}
