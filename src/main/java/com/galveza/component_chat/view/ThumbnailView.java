package com.galveza.component_chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * The thumbnail of an image or video message, sized from the picture's shape: at most 160dp wide
 * or 200dp high, at least 60dp on its short side (a very long picture is cropped in the middle).
 */
public class ThumbnailView extends AppCompatImageView {
    private static final int MAX_WIDTH_DP = 160;
    private static final int MAX_HEIGHT_DP = 200;
    private static final int MIN_SIDE_DP = 60;

    public interface ThumbnailLoadCallback {
        void onSuccess();

        void onFail();
    }

    public ThumbnailLoadCallback loadCallback;
    /** The last load into this view; cleared when a reused view starts the next one. */
    public Target<?> loadTarget;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setImageLoadListener(ThumbnailLoadCallback callback) {
        this.loadCallback = callback;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Sizes the view for a picture of width x height pixels. */
    public void setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min((float) dp(MAX_WIDTH_DP) / width, (float) dp(MAX_HEIGHT_DP) / height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        int min = dp(MIN_SIDE_DP);
        w = Math.max(w, Math.min(min, dp(MAX_WIDTH_DP)));
        h = Math.max(h, Math.min(min, dp(MAX_HEIGHT_DP)));
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        setLayoutParams(params);
    }

    /** The size of the original picture (the thumbnail may be smaller but has its shape). */
    public void setOriginSize(int width, int height) {
        setSize(width, height);
    }

    /** Shows bitmap, sized by its own shape. */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
        setImageBitmap(bitmap);
    }

    /** Loads the picture at uri (a file or a URL) and shows it sized by its shape. */
    public void setResource(Uri uri) {
        Glide.with(this).clear(loadTarget);
        if (uri == null) {
            setImageBitmap(null);
            if (loadCallback != null) {
                loadCallback.onFail();
            }
            return;
        }
        loadTarget = Glide.with(this).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                setBitmap(resource);
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (loadCallback != null) {
                    loadCallback.onFail();
                }
            }
        });
    }
}
