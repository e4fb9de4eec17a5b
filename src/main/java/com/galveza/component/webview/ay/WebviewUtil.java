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

    /**
     * Hands one cookie string ("name=value; attributes") to the X5 cookie store for {@code url} and,
     * when it differs, for {@code pageUrl}. {@code siteKey} (the digest of the host) is not needed
     * here: the store keys cookies by URL.
     */
    public static void setCookie(View webView, String url, String cookie, String pageUrl, String siteKey) {
        if (webView == null || cookie == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (url != null) {
            cookieManager.setCookie(url, cookie);
        }
        if (pageUrl != null && !pageUrl.equals(url)) {
            cookieManager.setCookie(pageUrl, cookie);
        }
        cookieManager.flush();
    }
}
