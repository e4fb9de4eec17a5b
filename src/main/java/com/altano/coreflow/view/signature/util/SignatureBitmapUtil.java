package com.altano.coreflow.view.signature.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image work for a signature: placing it on a white sheet and saving it as JPEG.
 */
public class SignatureBitmapUtil {

    /**
     * A white width × height sheet with src (turned by rotation degrees) in its middle.
     */
    public static Bitmap padBitmap(int width, int height, int rotation, Bitmap src) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-src.getWidth() / 2f, -src.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(src, matrix, null);
        return result;
    }

    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        }
    }
}
