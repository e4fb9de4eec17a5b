// Stand-in for the TNN face-detector demo's BitmapUtils (Tencent TNN is a vendor native SDK no
// registry serves): turns a CameraX frame into an upright Bitmap, and a Bitmap into Base64 JPEG.
package com.tencent.tnn;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import androidx.camera.core.ImageProxy;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /** The frame as a Bitmap, rotated upright; null when the frame cannot be converted. */
    public static Bitmap getBitmap(ImageProxy image) {
        Bitmap bitmap;
        try {
            bitmap = image.toBitmap();
        } catch (RuntimeException e) {
            return null;
        }
        int rotation = image.getImageInfo().getRotationDegrees();
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap as a JPEG, Base64-encoded on one line. */
    public static String bitmapToBase64String(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
