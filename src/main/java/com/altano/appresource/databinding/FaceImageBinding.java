/*
 * Binds a LinearLayout-rooted layout that pairs an ImageView with a TextView. Either inflate
 * overload builds the layout and delegates to bind. bind finds face_img and then face_text by id
 * and returns a holder with both, throwing a NullPointerException named after the first id it
 * cannot find.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class FaceImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView faceImg;

  @NonNull
  public final TextView faceText;

  private FaceImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView faceImg,
      @NonNull TextView faceText) {
    this.rootView = rootView;
    this.faceImg = faceImg;
    this.faceText = faceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceImageBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.face_img;
      ImageView faceImg = rootView.findViewById(id);
      // Breaking here skips the face_text lookup, so when both views are missing only face_img is
      // reported.
      if (faceImg == null) {
        break missingId;
      }

      id = R.id.face_text;
      TextView faceText = rootView.findViewById(id);
      if (faceText == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // a wrong root type would throw ClassCastException.
      return new FaceImageBinding((LinearLayout) rootView, faceImg, faceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FaceImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.face_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
