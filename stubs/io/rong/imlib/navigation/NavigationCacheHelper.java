// Stand-in for RongCloud IMLib's io.rong.imlib.navigation.NavigationCacheHelper (not served by any
// registry): the app key given to RongIM.init and the connected user id, as the local IM recorded them.
package io.rong.imlib.navigation;

import android.content.Context;

import io.rong.imlib.RongIMClient;

public class NavigationCacheHelper {
    private static final String PREFS = "rc_navigation";
    private static final String KEY_APP_KEY = "appKey";

    /** Called by init with the app key. */
    public static void cacheAppKey(Context context, String appKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_APP_KEY, appKey).apply();
    }

    public static String getAppKey(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_APP_KEY, "");
    }

    public static String getUserId(Context context) {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        return userId == null ? "" : userId;
    }
}
