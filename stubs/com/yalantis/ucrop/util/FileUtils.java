/*
 * Stand-in for uCrop's com.yalantis.ucrop.util.FileUtils (the PictureSelector crop module, not
 * served by the registry): only getInputPath, which the picture editor's result uses.
 */
package com.yalantis.ucrop.util;

import android.content.ContentResolver;
import android.net.Uri;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Path of the image a crop or edit started from: the file path for a file Uri, otherwise the
     * Uri text (content Uris have no file path to give).
     */
    public static String getInputPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }
}
