/*
 * Binds a FrameLayout-rooted layout holding a delete ImageView and a RecyclerView list. The
 * inflate overloads build the layout and pass its root to bind. bind looks up each child by id in
 * field order and returns a holder of direct references, or throws naming the first id not found.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class ExtEmojiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteAction;

  @NonNull
  public final RecyclerView emojiList;

  private ExtEmojiBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteAction,
      @NonNull RecyclerView emojiList) {
    this.rootView = rootView;
    this.deleteAction = deleteAction;
    this.emojiList = emojiList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtEmojiBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    // id always holds the last id tried, so when the block is left early it names the lookup that
    // returned null; for example, if delete_action is found but emoji_list is not, the message
    // names emoji_list.
    missingId: {
      id = R.id.delete_action;
      ImageView deleteAction = rootView.findViewById(id);
      if (deleteAction == null) {
        break missingId;
      }

      id = R.id.emoji_list;
      RecyclerView emojiList = rootView.findViewById(id);
      if (emojiList == null) {
        break missingId;
      }

      return new ExtEmojiBinding((FrameLayout) rootView, deleteAction, emojiList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ExtEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, and the parent
    // still supplies layout params; attaching is then left to addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ext_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
