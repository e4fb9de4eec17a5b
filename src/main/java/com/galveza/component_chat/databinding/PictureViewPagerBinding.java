/*
 * Gives typed access to the picture pager layout. inflate creates the FrameLayout root and hands
 * it to bind. bind finds the pager and the image view by id and stores them with the root in a new
 * binding. getRoot returns that root, which callers use as the view to show.
 */
package com.galveza.component_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_chat.R;
import io.rong.imkit.plugin.image.HackyViewPager;

/**
 * Binding of qy_chat_picture_view_pager: The pager of favourite pictures with the action button over it.
 */
public final class PictureViewPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HackyViewPager viewPager;

  @NonNull
  public final ImageView imageView;

  private PictureViewPagerBinding(@NonNull FrameLayout rootView, @NonNull HackyViewPager viewPager, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PictureViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params that suit the
    // parent. Adding the view is left to the check below, which needs a non-null parent when
    // attachToParent is true.
    FrameLayout root = (FrameLayout) inflater.inflate(R.layout.qy_chat_picture_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureViewPagerBinding bind(@NonNull View view) {
    FrameLayout rootView = (FrameLayout) view;
    // findViewById searches the whole tree under the root. Each field holds whatever that lookup
    // returns for its id.
    HackyViewPager viewPager = rootView.findViewById(R.id.view_pager);
    ImageView imageView = rootView.findViewById(R.id.image_view);
    return new PictureViewPagerBinding(rootView, viewPager, imageView);
  }
}
