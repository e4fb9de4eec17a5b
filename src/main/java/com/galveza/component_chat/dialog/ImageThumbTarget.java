/*
 * Glide target for an image message's thumbnail in FavMessageDialog. When the bitmap arrives it is
 * shown in the dialog's image view, then saved through FileUtil. The URI returned by the save
 * becomes the message's thumb URI, so the message sent later refers to that saved file.
 */
package com.galveza.component_chat.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.base.utils.FileUtil;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageThumbTarget extends CustomTarget {

    public final FavMessageDialog dialog;

    public final MessageContent content;

    public ImageThumbTarget(FavMessageDialog dialog, MessageContent content) {
        this.dialog = dialog;
        this.content = content;
    }

    @Override
    public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
        dialog.imageView.setImageBitmap((Bitmap) o);
        ImageMessage msg = (ImageMessage) content;
        msg.setThumUri(FileUtil.saveImageReturnUri((Bitmap) o));
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {

    }
}
