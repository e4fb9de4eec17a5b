package com.altano.base.util;

import android.graphics.Bitmap;

import com.altano.base.utils.BitmapUtils;

/**
 * The file picker's name for BitmapUtils' save and recycle.
 */
public class BitmapUtil {

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapUtils.saveImage(bitmap, path);
    }

    public static void recycle(Bitmap bitmap) {
        BitmapUtils.recycle(bitmap);
    }
}
