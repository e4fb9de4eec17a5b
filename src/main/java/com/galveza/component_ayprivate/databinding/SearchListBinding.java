/*
 * Holds a search screen's views under a ConstraintLayout root: a bar container, a SearchBarView, a
 * SearchSuperView, a swipe recycler list and a ShimmerLoadLayout for loading. The constructor
 * stores them, and getRoot returns the ConstraintLayout.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.SearchBarView;
import com.altano.appresource.view.SearchSuperView;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bar;

  @NonNull
  public final AYSwipeRecyclerView list;

  @NonNull
  public final SearchBarView searchbar;

  @NonNull
  public final SearchSuperView search;

  @NonNull
  public final ShimmerLoadLayout shimmer;

  /**
   * The order is bar, searchbar, then a FrameLayout, then search, list and shimmer. The
   * FrameLayout sits between the two search views, so the argument order does not match the field
   * order.
   */
  public SearchListBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bar,
      @NonNull SearchBarView searchbar, @NonNull FrameLayout frameLayout,
      @NonNull SearchSuperView search, @NonNull AYSwipeRecyclerView list,
      @NonNull ShimmerLoadLayout shimmer) {
    this.rootView = rootView;
    this.bar = bar;
    this.list = list;
    this.searchbar = searchbar;
    this.search = search;
    this.shimmer = shimmer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
