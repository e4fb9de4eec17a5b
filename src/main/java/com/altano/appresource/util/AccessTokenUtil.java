package com.altano.appresource.util;

import android.text.TextUtils;

import com.altano.base.httplib.CookieUtil;

/**
 * Reads the session's access token, which the server keeps in the "access_token" cookie.
 */
public class AccessTokenUtil {

    /** The token for the server at baseUrl, or "" when the cookie is not set. */
    public static String getAccessToken(String baseUrl) {
        String cookies = CookieUtil.getCookies(baseUrl);
        if (TextUtils.isEmpty(cookies)) {
            return "";
        }
        for (String part : cookies.split(";")) {
            String pair = part.trim();
            if (pair.startsWith("access_token=")) {
                return pair.substring("access_token=".length());
            }
        }
        return "";
    }
}
