/*
 * Binds one search contact row whose ConstraintLayout root holds an icon, a title, a subtitle and
 * a divider. inflate creates the row against an optional parent and attaches it only when asked.
 * It then finds the children by id and passes them to the constructor. getRoot and getRootLayout
 * return the same object; the second is already typed as ConstraintLayout.
 */
package com.galveza.component_chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_chat.R;

public final class ConstraintItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Arguments are positional, with the subtitle before the icon and the title, so a swap of the
   * two text views still compiles.
   */
  public ConstraintItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView subtitleText, @NonNull ImageView icon,
      @NonNull AppCompatTextView titleText, @NonNull ConstraintLayout root,
      @NonNull View divider) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.icon = icon;
    this.titleText = titleText;
    this.divider = divider;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates qy_chat_item_search_contact; attachToParent adds the root to parent. */
  @NonNull
  public static ConstraintItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build LayoutParams from the parent without
    // attaching, which is what RecyclerView rows need.
    ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.qy_chat_item_search_contact, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return new ConstraintItemBinding(root, root.findViewById(R.id.subtitle_text), root.findViewById(R.id.icon),
        root.findViewById(R.id.title_text), root, root.findViewById(R.id.divider));
  }
}
