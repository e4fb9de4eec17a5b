package com.galveza.fileimage.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.CommonTitleBar;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * View binding over the search list layout. Every field is final and set once in the constructor,
 * so no view can be swapped afterwards.
 */
public final class SearchListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AYSwipeRecyclerView swipeRecyclerView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final SearchSuperView searchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CommonTitleBar titleBar;

  /**
   * firstText and secondText share a type, so only argument position tells them apart. Swapping
   * them still compiles.
   */
  public SearchListBinding(@NonNull LinearLayout rootView,
      @NonNull AYSwipeRecyclerView swipeRecyclerView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull FrameLayout emptyLayout,
      @NonNull SearchSuperView searchView, @NonNull RecyclerView recyclerView,
      @NonNull CommonTitleBar titleBar) {
    this.rootView = rootView;
    this.swipeRecyclerView = swipeRecyclerView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.searchView = searchView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  /**
   * Satisfies ViewBinding by returning the outer LinearLayout, the view to attach to a parent or
   * set as content.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
