// Stand-in for RongCloud IMKit's io.rong.imkit.utilities.RongUtils (not served by any registry): where
// the kit saves pictures the user keeps.
package io.rong.imkit.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class RongUtils {
    /** The app's Pictures folder (created when missing). */
    public static String getImageSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) return context.getFilesDir().getPath();
        return dir.getPath();
    }
}
