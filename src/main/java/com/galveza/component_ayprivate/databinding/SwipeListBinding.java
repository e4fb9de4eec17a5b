/*
 * Holds a FrameLayout root with a swipe recycler list and a shimmer loading layout, and returns
 * the root through getRoot.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class SwipeListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AYSwipeRecyclerView list;

  @NonNull
  public final ShimmerLoadLayout shimmer;

  /**
   * The list comes before shimmer here, while SwipeFrameBinding takes shimmer first.
   */
  public SwipeListBinding(@NonNull FrameLayout rootView, @NonNull AYSwipeRecyclerView list,
      @NonNull ShimmerLoadLayout shimmer) {
    this.rootView = rootView;
    this.list = list;
    this.shimmer = shimmer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
