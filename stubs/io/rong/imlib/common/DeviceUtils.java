// Stand-in for RongCloud IMLib's io.rong.imlib.common.DeviceUtils (not served by any registry).
package io.rong.imlib.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {
    /**
     * A short, file-name-safe digest of the joined strings: their MD5, Base64-encoded with the given
     * Base64 flags (plus URL_SAFE and NO_PADDING, so it holds no '/' or '=').
     */
    public static String ShortMD5(int base64Flags, String... args) {
        StringBuilder joined = new StringBuilder();
        if (args != null) for (String a : args) joined.append(a == null ? "" : a);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(md5, base64Flags | Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
