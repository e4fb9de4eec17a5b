/*
 * Keeps references to the views of a file list screen: a RecyclerView, a title, an icon and a
 * content container. The constructor stores them, and getRoot returns the outer LinearLayout for
 * use as a ViewBinding.
 */
package com.galveza.fileimage.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FileListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Both LinearLayout parameters are separate fields. rootView is the one getRoot returns, so
   * passing them in swapped order would change which view becomes the root.
   */
  public FileListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleText, @NonNull ImageView iconView,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
