/*
 * Gives typed access to the views of the empty-search layout. inflate builds the layout and passes
 * its root to bind. bind finds the single text view by id and wraps both views in a new binding,
 * so callers use emptyText instead of calling findViewById themselves.
 */
package com.galveza.component_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_chat.R;

/**
 * Binding of qy_chat_empty_search: The empty view of a search list: one line of text.
 */
public final class EmptySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyText;

  private EmptySearchBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can build the root's layout
    // params from the parent while the check below decides about adding it. The cast throws
    // ClassCastException if the layout's root is not a LinearLayout.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_empty_search, parent, false);
    if (attachToParent) {
      // parent is annotated @Nullable, but it must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptySearchBinding bind(@NonNull View view) {
    LinearLayout rootView = (LinearLayout) view;
    TextView emptyText = rootView.findViewById(R.id.empty_text);
    return new EmptySearchBinding(rootView, emptyText);
  }
}
