/*
 * Glide target used by FavMessageDialog when a sight message has no thumb URI, so the bitmap comes
 * from its media URL. The bitmap is shown in the dialog's image view and saved through FileUtil.
 * The returned URI then becomes the message's thumb URI, so the sent message carries a thumbnail.
 */
package com.galveza.component_chat.dialog;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.base.utils.FileUtil;
import com.galveza.component_chat.models.QYSightMessage;

import io.rong.imlib.model.MessageContent;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class SightThumbFallbackTarget extends SimpleTarget {

    public final FavMessageDialog dialog;

    public final MessageContent content;

    public SightThumbFallbackTarget(FavMessageDialog dialog, MessageContent content) {
        this.dialog = dialog;
        this.content = content;
    }

    @Override
    public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
        dialog.imageView.setImageBitmap((Bitmap) o);
        QYSightMessage msg = (QYSightMessage) content;
        msg.setThumbUri(FileUtil.saveImageReturnUri((Bitmap) o));
    }
}
