/*
 * View binding for the qy_chat_colleague_search layout: a back view, a SearchWithEntView and an
 * AYSwipeRecyclerView under a LinearLayout root. Use inflate to create a new view, or bind to wrap
 * one already inflated. Both end in bind, which finds the three children by id once, so callers
 * reach them through the fields instead of repeated lookups.
 */
package com.galveza.component_chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_chat.R;
import com.galveza.component_chat.view.SearchWithEntView;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * Binding of qy_chat_colleague_search: The colleague search: back button, search field (with the enterprise switch) and the result list.
 */
public final class ColleagueSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View backView;

  @NonNull
  public final SearchWithEntView searchView;

  @NonNull
  public final AYSwipeRecyclerView recyclerView;

  private ColleagueSearchBinding(@NonNull LinearLayout rootView, @NonNull View backView, @NonNull SearchWithEntView searchView, @NonNull AYSwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.backView = backView;
    this.searchView = searchView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColleagueSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColleagueSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout still gets its parent's layout params, then adds
    // the root only when asked. With attachToParent true, parent must be non-null.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_colleague_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColleagueSearchBinding bind(@NonNull View view) {
    // The view must be the LinearLayout root of qy_chat_colleague_search; any other view fails
    // this cast. The three ids are looked up under that root.
    LinearLayout rootView = (LinearLayout) view;
    View backView = rootView.findViewById(R.id.back_view);
    SearchWithEntView searchView = rootView.findViewById(R.id.search_view);
    AYSwipeRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    return new ColleagueSearchBinding(rootView, backView, searchView, recyclerView);
  }
}
