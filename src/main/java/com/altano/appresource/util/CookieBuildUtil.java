package com.altano.appresource.util;

import android.text.TextUtils;

import com.altano.base.cache.Cache;

import okhttp3.Cookie;

public class CookieBuildUtil {
    /**
     * Builds the CURRENT_ENT cookie string from the cached enterprise id, the given token and path
     * "/".
     */
    public static String getCurrentEntCookie(String token) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.g("CURRENT_ENT");
        builder.j(getEntId());
        builder.b(token);
        builder.h("/");
        return builder.a().toString();
    }
    /**
     * Returns "" instead of null when no enterprise id is cached.
     */
    public static String getEntId() {
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        return TextUtils.isEmpty(entId) ? "" : entId;
    }
}
