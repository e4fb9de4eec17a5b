package com.altano.appresource.util;

import android.content.Context;

import com.altano.appresource.callback.AppGlobalCallback;

/**
 * Clears what the logged-in session left behind (cookies, cached user, organisation caches)
 * through the application's CacheClearCallback.
 */
public class CleanCacheUtil {

    public static void clearShareCache(Context context) {
        AppGlobalCallback callback = AppGlobalUtils.getAppGlobalCallback();
        if (callback != null && callback.getCacheClearCallback() != null) {
            callback.getCacheClearCallback().clearShare();
        }
    }
}
