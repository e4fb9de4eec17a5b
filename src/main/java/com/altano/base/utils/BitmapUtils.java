package com.altano.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes pictures sent as Base64 (optionally "data:image/...;base64,"-prefixed) to files.
 */
public class BitmapUtils {

    /**
     * Into the app's cache as <now>.png; returns the absolute path, or "" when decoding fails.
     */
    public static String base64ToFile(Context context, String base64) {
        return write(new File(cacheDir(context), System.currentTimeMillis() + ".png"), base64);
    }

    /**
     * Into the app's cache as <name>.jpg, so one message keeps one file; returns a file:// URI
     * string for Uri.parse, or "" when decoding fails.
     */
    public static String base64ToFile(Context context, String base64, String name) {
        String path = write(new File(cacheDir(context), name + ".jpg"), base64);
        return path.isEmpty() ? "" : "file://" + path;
    }

    /**
     * Into dir as <now>.png; returns the absolute path, or "" when decoding fails.
     */
    public static String base64ToFile(String dir, String base64) {
        return write(new File(dir, System.currentTimeMillis() + ".png"), base64);
    }

    private static File cacheDir(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "image");
    }

    private static String write(File file, String base64) {
        try {
            String data = base64.substring(base64.indexOf(',') + 1);
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * JPEG at full quality; true when written.
     */
    public static boolean saveImage(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
