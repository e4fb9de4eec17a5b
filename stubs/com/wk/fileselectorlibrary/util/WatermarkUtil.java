// Stand-in for the wk file selector library's WatermarkUtil (no registry serves the library):
// scales a watermark picture and draws it on a photo.
package com.wk.fileselectorlibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class WatermarkUtil {

    /** The bitmap scaled by scale in both directions; null stays null. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A new bitmap: the photo with the watermark drawn leftMargin pixels from its left edge and
     * bottomMargin pixels above its bottom edge. Without a watermark it is a plain copy. The
     * photo itself is left as it is.
     */
    public static Bitmap addWatermark(Bitmap photo, Bitmap watermark, int leftMargin, int bottomMargin) {
        if (photo == null) {
            return null;
        }
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            Canvas canvas = new Canvas(result);
            float top = result.getHeight() - bottomMargin - watermark.getHeight();
            canvas.drawBitmap(watermark, leftMargin, top, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
