// Stand-in for RongCloud IMKit's io.rong.imkit.utils.RongUtils (not served by any registry): screen
// size, dp conversion and whether a phone call is going on.
package io.rong.imkit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;

public class RongUtils {
    public static int dip2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** True while a phone call holds the audio. */
    public static boolean phoneIsInUse(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_CALL;
    }
}
