/*
 * Glide target that only puts the decoded bitmap into FavMessageDialog's image view. It is used
 * for GIF previews loaded as a bitmap, so a still frame appears, and unlike the thumbnail targets
 * it never changes the message.
 */
package com.galveza.component_chat.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class PreviewBitmapTarget extends CustomTarget {

    public final FavMessageDialog dialog;

    public PreviewBitmapTarget(FavMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
        dialog.imageView.setImageBitmap((Bitmap) o);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {

    }
}
