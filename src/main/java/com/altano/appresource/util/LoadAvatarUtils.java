/*
 * Builds the URL of a user's avatar from a base path, the user id and an enterprise id, optionally
 * followed by a timestamp query.
 */
package com.altano.appresource.util;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.cache.Cache;

public class LoadAvatarUtils {

    /**
     * Uses the cached enterprise id and appends the current time, so each call yields a different
     * URL.
     */
    public static String getAvatarUrlWithTime(String userUUID) {
        return getLoadAvatarUrl(userUUID, (String) Cache.get("CacheKey_USER_ENT_ID"), true);
    }

    public static String getLoadAvatarUrl(String userUUID, String entId, boolean withTimestamp) {
        if (entId == null) entId = "";
        // A null entId becomes "", leaving the URL ending in "/". The timestamp is appended after
        // UrlUtil.replaceUrl, so the rewrite never sees the query.
        String url = BaseInfo.REQ_USER_LOAD_PHOTO + userUUID + "/" + entId;
        url = UrlUtil.replaceUrl(url);
        if (withTimestamp) {
            url = url + "?" + System.currentTimeMillis();
        }
        return url;
    }

    public static String getLoadAvatarUrl(String userUUID, String entId) {
        return getLoadAvatarUrl(userUUID, entId, false);
    }

    public static String getLoadAvatarUrl(String userUUID) {
        return getLoadAvatarUrl(userUUID, (String) Cache.get("CacheKey_USER_ENT_ID"));
    }
}
