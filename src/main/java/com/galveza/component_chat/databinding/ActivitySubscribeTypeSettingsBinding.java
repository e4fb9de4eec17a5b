package com.galveza.component_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_chat.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * Binding of qy_chat_activity_subscribe_type_settings: The reminder types of a system, one switch each.
 */
public final class ActivitySubscribeTypeSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AYSwipeRecyclerView recyclerView;

  private ActivitySubscribeTypeSettingsBinding(@NonNull LinearLayout rootView, @NonNull AYSwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscribeTypeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscribeTypeSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_activity_subscribe_type_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscribeTypeSettingsBinding bind(@NonNull View view) {
    LinearLayout rootView = (LinearLayout) view;
    AYSwipeRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    return new ActivitySubscribeTypeSettingsBinding(rootView, recyclerView);
  }
}
