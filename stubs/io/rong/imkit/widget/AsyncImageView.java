// Stand-in for RongCloud IMKit's io.rong.imkit.widget.AsyncImageView (not served by any registry): the
// kit's picture view (an ImageView; its XML attributes are in the AsyncImageView styleable).
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AsyncImageView extends AppCompatImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
