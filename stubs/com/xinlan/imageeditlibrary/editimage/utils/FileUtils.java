// In-house image edit library (com.xinlan.imageeditlibrary): file helpers of the editor.
package com.xinlan.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class FileUtils {

    /** Makes the saved picture visible to the gallery. */
    public static void notifySaved(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
