/*
 * Gives typed access to the full description layout of a subscribed system. inflate creates the
 * layout and passes its root to bind, which finds descText by id and wraps it with the root in a
 * new binding.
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
 * Binding of qy_chat_subscribe_system_desc_layout: The full description of a subscribed system.
 */
public final class SubscribeSystemDescLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descText;

  private SubscribeSystemDescLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView descText) {
    this.rootView = rootView;
    this.descText = descText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeSystemDescLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeSystemDescLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root suitable layout params. The
    // view is only added to the parent when attachToParent is true, and then parent must be
    // non-null.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_subscribe_system_desc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeSystemDescLayoutBinding bind(@NonNull View view) {
    // A view that is not a LinearLayout fails the cast with ClassCastException. descText holds
    // whatever findViewById returns for desc_text.
    LinearLayout rootView = (LinearLayout) view;
    TextView descText = rootView.findViewById(R.id.desc_text);
    return new SubscribeSystemDescLayoutBinding(rootView, descText);
  }
}
