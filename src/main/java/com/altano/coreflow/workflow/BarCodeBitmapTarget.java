/*
 * Receives a bitmap that Glide loads at a fixed target size. While the owning task's activity is
 * still available, it passes the bitmap through Bitmap.createBitmap to the ML Kit multi-barcode
 * decoder, together with a callback built around this target.
 */
package com.altano.coreflow.workflow;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.util.MLKitBarCodeDecoder;
import com.altano.base.utils.ContextUtil;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BarCodeBitmapTarget extends CustomTarget<Bitmap> {

  public final ImageSizeTask owner;

  public BarCodeBitmapTarget(ImageSizeTask owner, int w, int h) {
    super(w, h);
    this.owner = owner;
  }

  @Override
  public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
    Bitmap image = resource;
    // The check is skipped when the activity is gone, so no decode starts after the screen has
    // closed.
    if (ContextUtil.activityAvaliable(owner.activity)) {
      MLKitBarCodeDecoder.decodeMultiFromBitmap(Bitmap.createBitmap(image), new BarcodeDecodeCallback(this));
    }
  }

  /**
   * Nothing from the loaded resource is held here, so there is nothing to release when the load is
   * cleared.
   */
  @Override
  public void onLoadCleared(@Nullable Drawable drawable) {

  }
}
