/*
 * Decides whether a MIME type is one that offline files may be served as, by checking it against a
 * fixed set of text, script, image and font types.
 */
package com.galveza.hybrid.offline.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The kinds of files a page may be served from its offline package; anything else is fetched.
 */
public class MimeTypeUtils {

    private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList(
            "text/html", "text/css", "text/javascript", "application/javascript", "application/x-javascript",
            "application/json", "image/png", "image/jpeg", "image/gif", "image/webp", "image/svg+xml",
            "image/x-icon", "font/woff", "font/woff2", "font/ttf", "application/font-woff",
            "application/octet-stream"));

    public static boolean checkIsSupportMimeType(String mimeType) {
        // A null or empty type gives false.
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        int semicolon = mimeType.indexOf(';');
        // Parameters after ';' are dropped and case and spaces are ignored, so "Text/CSS;
        // charset=utf-8" is checked as "text/css".
        String type = (semicolon < 0 ? mimeType : mimeType.substring(0, semicolon)).trim().toLowerCase();
        return SUPPORTED.contains(type);
    }
}
