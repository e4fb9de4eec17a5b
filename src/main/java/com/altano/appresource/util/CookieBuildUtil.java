package com.altano.appresource.util;

import android.text.TextUtils;

import com.altano.base.cache.Cache;

import okhttp3.Cookie;

public class CookieBuildUtil {
    /**
     * Builds the CURRENT_ENT cookie string from the cached enterprise id, the given domain and path
     * "/".
     */
    public static String getCurrentEntCookie(String domain) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name("CURRENT_ENT");
        builder.value(getEntId());
        builder.domain(domain);
        builder.path("/");
        return builder.build().toString();
    }
    /**
     * Returns "" instead of null when no enterprise id is cached.
     */
    public static String getEntId() {
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        return TextUtils.isEmpty(entId) ? "" : entId;
    }
}
