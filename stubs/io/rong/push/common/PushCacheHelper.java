// Stand-in for RongCloud's push SDK io.rong.push.common.PushCacheHelper (not served by any registry):
// the user's choice to show message text in notices (stored in SharedPreferences, shown by default).
package io.rong.push.common;

import android.content.Context;

public class PushCacheHelper {
    private static final PushCacheHelper INSTANCE = new PushCacheHelper();
    private static final String PREFS = "rc_push";
    private static final String KEY_SHOW_CONTENT = "showContent";

    public static PushCacheHelper getInstance() {
        return INSTANCE;
    }

    public boolean getPushContentShowStatus(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_CONTENT, true);
    }

}
