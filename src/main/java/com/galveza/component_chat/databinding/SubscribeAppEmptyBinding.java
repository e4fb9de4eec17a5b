/*
 * Gives typed access to the one-text header of a system's app list. inflate builds the layout and
 * passes its root to bind, which finds emptyText by id and wraps it with the root in a new
 * binding.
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
 * Binding of qy_chat_subscribe_app_empty: The header of the app list of a system (a line of explanation).
 */
public final class SubscribeAppEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyText;

  private SubscribeAppEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeAppEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeAppEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root fitting layout params.
    // Attaching happens only through addView below, which needs a non-null parent when
    // attachToParent is true.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_subscribe_app_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeAppEmptyBinding bind(@NonNull View view) {
    // The cast throws ClassCastException for a view whose type is not LinearLayout. The text field
    // holds whatever findViewById returns for empty_text.
    LinearLayout rootView = (LinearLayout) view;
    TextView emptyText = rootView.findViewById(R.id.empty_text);
    return new SubscribeAppEmptyBinding(rootView, emptyText);
  }
}
