/*
 * Looks up a MIME type by the lower-cased text after a file name's last dot, falling back to a
 * default.
 */
package com.altano.base.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * MIME type from a file's extension.
 */
public class MimeTypeUtil {

    /**
     * "*&#47;*" when the extension is unknown.
     */
    public static String getMIMEType(File file) {
        return getMIMEType(file, "*/*");
    }

    public static String getMIMEType(File file, String defaultType) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // No dot, or a trailing dot as in "report.", gives the default without a lookup.
        if (dot < 0 || dot == name.length() - 1) {
            return defaultType;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? defaultType : type;
    }
}
