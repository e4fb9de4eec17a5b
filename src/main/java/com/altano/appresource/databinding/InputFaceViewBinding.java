/*
 * Binds a LinearLayout-rooted layout holding a ViewPager and a LinearLayout container for dots.
 * The inflate overloads build the view and pass its root to bind, which resolves
 * face_dots_container and then face_viewpager by id. The returned holder keeps direct references,
 * so callers skip later lookups, and the first id not found is named in a NullPointerException.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.altano.appresource.R;

public final class InputFaceViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout faceDotsContainer;

  @NonNull
  public final ViewPager faceViewpager;

  private InputFaceViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout faceDotsContainer, @NonNull ViewPager faceViewpager) {
    this.rootView = rootView;
    this.faceDotsContainer = faceDotsContainer;
    this.faceViewpager = faceViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFaceViewBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.face_dots_container;
      LinearLayout faceDotsContainer = rootView.findViewById(id);
      if (faceDotsContainer == null) {
        break missingId;
      }

      id = R.id.face_viewpager;
      // findViewById is generic, so its result is cast to ViewPager on assignment; a view with
      // this id but of another class throws ClassCastException instead of being reported as
      // missing.
      ViewPager faceViewpager = rootView.findViewById(id);
      if (faceViewpager == null) {
        break missingId;
      }

      return new InputFaceViewBinding((LinearLayout) rootView, faceDotsContainer, faceViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InputFaceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputFaceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.input_face_view, parent, false);
    // If attachToParent is true and parent is null, this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
