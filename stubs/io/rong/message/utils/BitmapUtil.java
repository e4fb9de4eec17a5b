// Stand-in for RongCloud IMLib's io.rong.message.utils.BitmapUtil (not served by any registry):
// thumbnail scaling and a blurred copy, done with BitmapFactory and a plain box blur.
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtil {

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                return BitmapFactory.decodeFile(uri.getPath(), options);
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The picture at uri scaled so its longer side is at most maxSide, but not so far that its
     * shorter side drops below minSide; null when it cannot be decoded.
     */
    public static Bitmap getThumbBitmap(Context context, Uri uri, int maxSide, int minSide) {
        if (uri == null) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);
        int w = bounds.outWidth, h = bounds.outHeight;
        if (w <= 0 || h <= 0) return null;
        float scale = Math.min(1f, (float) maxSide / Math.max(w, h));
        if (Math.min(w, h) * scale < minSide) scale = Math.min(1f, (float) minSide / Math.min(w, h));
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(w, h) / (sample * 2) >= Math.max(w, h) * scale) sample *= 2;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) return null;
        int tw = Math.max(1, Math.round(w * scale)), th = Math.max(1, Math.round(h * scale));
        if (bitmap.getWidth() == tw && bitmap.getHeight() == th) return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, tw, th, true);
        if (scaled != bitmap) bitmap.recycle();
        return scaled;
    }

    /** A blurred copy of bitmap: shrunk by scale, then box-blurred with the given radius. */
    public static Bitmap getBlurryBitmap(Context context, Bitmap bitmap, float radius, float scale) {
        if (bitmap == null) return null;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius));
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            px = boxBlur(px, w, h, r, true);
            px = boxBlur(px, w, h, r, false);
        }
        small.setPixels(px, 0, w, 0, 0, w, h);
        return small;
    }

    private static int[] boxBlur(int[] src, int w, int h, int r, boolean horizontal) {
        int[] out = new int[src.length];
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
