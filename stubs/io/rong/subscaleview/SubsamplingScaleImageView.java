// Stand-in for RongCloud IMKit's bundled io.rong.subscaleview.SubsamplingScaleImageView (not served by
// any registry): the served subsampling-scale-image-view, plus showing a decoded bitmap while
// remembering which file it came from.
package io.rong.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {
    private Uri uri;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows bitmap (clears the view when null); fileUri is the file it was decoded from, or null. */
    public void setBitmapAndFileUri(Bitmap bitmap, Uri fileUri) {
        uri = fileUri;
        if (bitmap == null) {
            recycle();
        } else {
            setImage(com.davemorrissey.labs.subscaleview.ImageSource.cachedBitmap(bitmap));
        }
    }

    public void setImage(ImageSource source) {
        uri = null;
        setImage(source.source());
    }

    /** The file shown through setBitmapAndFileUri, or null. */
    public Uri getUri() {
        return uri;
    }
}
