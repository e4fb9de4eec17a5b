package com.altano.base.utils;

import android.graphics.BitmapFactory;

public class SizeUtil {

    /**
     * {width, height} of the image file, read from its header; {0, 0} when it is not an image.
     */
    public static long[] getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new long[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
