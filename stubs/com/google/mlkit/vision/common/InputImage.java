// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common): the picture handed to a
// scanner, kept as the gray levels ZXing reads.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.net.Uri;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class InputImage {

    private final LuminanceSource source;
    private final int rotationDegrees;

    private InputImage(LuminanceSource source, int rotationDegrees) {
        this.source = source;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * rotationDegrees is only stored and the gray levels keep the bitmap's own orientation,
     * whereas ML Kit uses it to turn the picture upright.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new InputImage(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels), rotationDegrees);
    }

    /** A camera frame (YUV_420_888): its first plane holds the gray levels. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        Image.Plane luma = image.getPlanes()[0];
        ByteBuffer buffer = luma.getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        int rowStride = luma.getRowStride();
        return new InputImage(new PlanarYUVLuminanceSource(data, rowStride, data.length / rowStride,
                0, 0, image.getWidth(), image.getHeight(), false), rotationDegrees);
    }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + uri);
            }
            return fromBitmap(bitmap, 0);
        }
    }

    public LuminanceSource getSource() {
        return source;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }
}
