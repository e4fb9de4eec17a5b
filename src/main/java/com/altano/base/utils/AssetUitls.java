/*
 * Reads a whole asset file into a String.
 */
package com.altano.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUitls {

    /**
     * The asset's text (UTF-8); "" when it is missing.
     */
    public static String getStringFromFassets(Context context, String fileName) {
        // try-with-resources closes the asset stream on every path; a read error is caught like a
        // missing file and also gives "".
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Each read may fill only part of the 4096-byte buffer, so only n bytes are copied,
            // and the loop runs until read returns -1.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters whole when they are split
            // across two buffer reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
