// Stand-in for RongCloud's push SDK io.rong.push.common.RLog (not served by any registry): logs through
// android.util.Log.
package io.rong.push.common;

import android.util.Log;

public class RLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
