/*
 * Gives typed access to a system's app screen: the search icon, the label and switch for all apps,
 * and the swipeable app list. inflate creates the layout and passes its root to bind. bind finds
 * the four views by id and hands them with the root to the private constructor. Callers then wire
 * search, toggling and the list through the public fields.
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
import com.galveza.fontlib.IconTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * Binding of qy_chat_subscribe_app_layout: The apps of a system: a search entry, the switch of all apps with its label, and the app list.
 */
public final class SubscribeAppLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTextView searchIcon;

  @NonNull
  public final TextView switchAllLabel;

  @NonNull
  public final SwitchButton switchAll;

  @NonNull
  public final AYSwipeRecyclerView recyclerView;

  private SubscribeAppLayoutBinding(@NonNull LinearLayout rootView, @NonNull IconTextView searchIcon, @NonNull TextView switchAllLabel, @NonNull SwitchButton switchAll, @NonNull AYSwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.searchIcon = searchIcon;
    this.switchAllLabel = switchAllLabel;
    this.switchAll = switchAll;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeAppLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeAppLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from the parent but is not attached here. It is added only when
    // attachToParent is true, which requires parent to be non-null.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_subscribe_app_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeAppLayoutBinding bind(@NonNull View view) {
    // The cast assumes a LinearLayout root. Each of the four lookups below searches the whole tree
    // under it.
    LinearLayout rootView = (LinearLayout) view;
    IconTextView searchIcon = rootView.findViewById(R.id.search_icon);
    TextView switchAllLabel = rootView.findViewById(R.id.switch_all_label);
    // The switch and its label are separate views, so tapping the label does not toggle the switch
    // unless a caller connects the two.
    SwitchButton switchAll = rootView.findViewById(R.id.switch_all);
    AYSwipeRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    return new SubscribeAppLayoutBinding(rootView, searchIcon, switchAllLabel, switchAll, recyclerView);
  }
}
