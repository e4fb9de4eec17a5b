/*
 * Wraps a layout whose root is itself a single ImageView, so the root and faceDot are the same
 * object. Either inflate overload builds the view tree and hands its root to bind, which casts
 * that root instead of searching for a child.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

import java.util.Objects;

public final class DotImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView faceDot;

  private DotImageBinding(@NonNull ImageView rootView, @NonNull ImageView faceDot) {
    this.rootView = rootView;
    this.faceDot = faceDot;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static DotImageBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    // No lookup is done here: the root is cast directly, so a root that is not an ImageView throws
    // ClassCastException.
    ImageView faceDot = (ImageView) rootView;

    return new DotImageBinding((ImageView) rootView, faceDot);
  }

  @NonNull
  public static DotImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DotImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dot_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
