/*
 * Pairs a LinearLayout root with the CropImageView inside it, so callers reach the crop view
 * through image and attach the layout through getRoot.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_ayprivate.view.crop.CropImageView;

public final class CropImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CropImageView image;

  public CropImageBinding(@NonNull LinearLayout rootView, @NonNull CropImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
