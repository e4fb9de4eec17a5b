/*
 * Takes a Glide load result as a bitmap, copies it into a new ARGB_4444 bitmap of the same size by
 * painting it through a clamped shader, and shows the copy in the ThumbnailView. A null bitmap
 * clears the image and fixes the view at 140 by 56 dp instead. In both cases the view's
 * loadCallback, when set, gets onSuccess; a failed load calls onFail.
 */
package com.galveza.component_chat.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galveza.component_chat.view.ThumbnailView;

import io.rong.imkit.utils.RongUtils;

/**
 * 缩略图加载结果监听
 */
public class ThumbnailTarget extends CustomTarget {
    /**
     * Passed to ThumbnailView.setSize on a non-null result; they do not change the size of the
     * copied bitmap.
     */
    public final int width;
    public final int height;
    public final ThumbnailView thumbnailView;
    public ThumbnailTarget(ThumbnailView imageView, int width, int height) {
        thumbnailView = imageView;
        this.width =width;
        this.height = height;
    }
    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The raw CustomTarget hands over an Object, so the cast expects the request to have been
        // made for a Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        Bitmap shapeImg;
        if(bitmap!=null) {
            Bitmap input;
            Bitmap output;
            //适应不同宽高的占位图
            thumbnailView.setSize(width, height);
            input = bitmap;
            // The copy keeps the source dimensions, e.g. a 300x200 input gives a 300x200 output,
            // and the rect below covers it exactly, so every pixel is drawn once.
            output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            BitmapShader bitmapShader = new BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, input.getWidth(), input.getHeight());
            canvas.drawRect(rectF, paint);
            shapeImg=output;

            thumbnailView.setImageBitmap(shapeImg);
        } else {
            thumbnailView.setImageBitmap(null);
            ViewGroup.LayoutParams imgParams = thumbnailView.getLayoutParams();
            // With no bitmap the layout is fixed at 140 dp wide by 56 dp high, converted to
            // pixels.
            imgParams.height = RongUtils.dip2px(56);
            imgParams.width = RongUtils.dip2px(140);
            thumbnailView.setLayoutParams(imgParams);
        }
        if(thumbnailView.loadCallback!=null){
            thumbnailView.loadCallback.onSuccess();
        }
    }
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // No layout change is made on failure; only the callback is told.
        if(thumbnailView.loadCallback!=null){
            thumbnailView.loadCallback.onFail();
        }
    }
}
