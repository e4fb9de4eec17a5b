package com.galveza.component_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_chat.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * Binding of qy_chat_activity_search_subscribe_app: The app search of a system's subscriptions: search field with clear and cancel buttons over the result list.
 */
public final class ActivitySearchSubscribeAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final View clearButton;

  @NonNull
  public final View cancelButton;

  @NonNull
  public final AYSwipeRecyclerView recyclerView;

  private ActivitySearchSubscribeAppBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEdit, @NonNull View clearButton, @NonNull View cancelButton, @NonNull AYSwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.searchEdit = searchEdit;
    this.clearButton = clearButton;
    this.cancelButton = cancelButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchSubscribeAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchSubscribeAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_activity_search_subscribe_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchSubscribeAppBinding bind(@NonNull View view) {
    LinearLayout rootView = (LinearLayout) view;
    EditText searchEdit = rootView.findViewById(R.id.search_edit);
    View clearButton = rootView.findViewById(R.id.clear_button);
    View cancelButton = rootView.findViewById(R.id.cancel_button);
    AYSwipeRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    return new ActivitySearchSubscribeAppBinding(rootView, searchEdit, clearButton, cancelButton, recyclerView);
  }
}
