/*
 * Holds the views of the portal layout: a FrameLayout root and a swipe-refresh recycler view. Both
 * are handed in through the constructor and exposed as final fields, and getRoot returns the root
 * as ViewBinding requires.
 */
package com.galveza.qy_portal.layout;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * 门户
 */
public final class PortalFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final AYSwipeRecyclerView recyclerView;

  public PortalFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull AYSwipeRecyclerView recyclerView, @NonNull ShimmerLoadLayout shimmerLayout) {
    this.root = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
