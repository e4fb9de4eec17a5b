/*
 * Rescales any positive width and height in new layout params so the image keeps its aspect ratio,
 * with its longer side set to the RCMinShortSideSize attribute. Params whose width or height is
 * zero or negative, such as MATCH_PARENT or WRAP_CONTENT, pass through unchanged.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.widget.AsyncImageView;

/**
 * 图片按照宽高比来确定大小
 */

public class AsyncImageViewEx extends AsyncImageView {


    /**
     * This stays 0 when the one-argument constructor is used or the attribute is absent, and then
     * every positive size shrinks to 0 by 0.
     */
    float minShortSideSize = 0;

    public AsyncImageViewEx(Context context) {
        super(context);
    }

    public AsyncImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        minShortSideSize = a.getDimension(R.styleable.AsyncImageView_RCMinShortSideSize, 0.0F);
        a.recycle();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        int width = params.width;
        int height = params.height;
        if (width <= 0 || height <= 0) {
            super.setLayoutParams(params);
            return;
        }
        Log.i("ImageSize", "maxBoard: " + minShortSideSize);

        // With minShortSideSize 200, width 400 and height 100: height becomes 200 / 400 * 100 = 50
        // and width becomes 200. The float division keeps fractions until the cast. A square image
        // takes the else branch.
        if (width > height) {
            params.height = (int) (minShortSideSize / width * height);
            params.width = (int) minShortSideSize;
        } else {
            params.height = (int) minShortSideSize;
            params.width = (int) (minShortSideSize / height * width);
        }
        Log.i("ImageSize", "设置宽高: "+ minShortSideSize + " => " + params.height + " || " + params.width);

        super.setLayoutParams(params);
    }
}
