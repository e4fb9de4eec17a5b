/*
 * Wraps a FrameLayout root and its swipe recycler list, with the constructor storing the views and
 * getRoot returning the root.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class SwipeFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AYSwipeRecyclerView list;

  /**
   * The ShimmerLoadLayout goes second and the list third, which is the reverse of
   * SwipeListBinding's argument order.
   */
  public SwipeFrameBinding(@NonNull FrameLayout rootView, @NonNull ShimmerLoadLayout shimmer,
      @NonNull AYSwipeRecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
