// Stand-in for RongCloud IMKit's io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView (not
// served by any registry): the long-picture viewer, which is the served subsampling-scale-image-view.
package io.rong.imkit.picture.widget.longimage;

import android.content.Context;
import android.util.AttributeSet;

public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {
    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
