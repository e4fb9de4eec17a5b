// Stand-in for RongCloud IMKit's io.rong.imkit.utils.RongOperationPermissionUtils (not served by any
// registry): whether media may be opened now (not while a call holds the audio).
package io.rong.imkit.utils;

import android.content.Context;
import android.media.AudioManager;

public class RongOperationPermissionUtils {
    public static boolean isMediaOperationPermit(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return true;
        int mode = am.getMode();
        return mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION;
    }
}
