/*
 * Measures an image file on a background thread, shrinking the measured size so that neither side
 * exceeds 2048 pixels. If the size is valid and the activity is still usable, it loads the file
 * with Glide into a BarCodeBitmapTarget of that size.
 */
package com.altano.coreflow.workflow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altano.base.utils.ContextUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;

public class ImageSizeTask extends ThreadUtils.SimpleTask {
    public final ScanCodeEntryActivity activity;
    public final String imagePath;

    public ImageSizeTask(ScanCodeEntryActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public Object doInBackground() {
        int maxSide = 2048;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, so the bitmap it returns is normally null.
        o.inJustDecodeBounds = true;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath, o);
            // Scale the read bounds down so that neither side exceeds 2048
            if (o.outWidth > maxSide || o.outHeight > maxSide) {
                // Example: a 5000x3000 image gives 5000 / 2048 = 2, plus 1 = 3, so the bounds
                // become 1666x1000.
                int divisor = (Math.max(o.outWidth, o.outHeight) / maxSide) + 1;
                o.outWidth /= divisor;
                o.outHeight /= divisor;
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The options are returned even after an exception. onSuccess then skips loading unless
        // both sides are positive.
        return o;
    }

    @Override
    public void onSuccess(Object options) {
        BitmapFactory.Options op = (BitmapFactory.Options) options;
        int width = op.outWidth;
        int height = op.outHeight;
        // No load happens when decoding gave no usable size or the activity's context is no longer
        // available.
        if (width > 0 && height > 0 && ContextUtil.contextAvailable(this.activity)) {
            Glide.with(this.activity).asBitmap().load(this.imagePath).into(new BarCodeBitmapTarget(this, width, height));
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFail(Throwable th) {
    }
}
