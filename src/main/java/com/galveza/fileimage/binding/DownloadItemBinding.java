/*
 * Holds direct references to the views of one download row, passed in as already-found views. The
 * constructor stores each view once. getRoot hands back the row's LinearLayout so the class can
 * stand wherever a ViewBinding is expected.
 */
package com.galveza.fileimage.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;

public final class DownloadItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final IconTextView pauseButton;

  @NonNull
  public final IconTextView stopButton;

  @NonNull
  public final IconTextView deleteButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView statusText;

  public DownloadItemBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull IconTextView pauseButton, @NonNull IconTextView stopButton,
      @NonNull IconTextView deleteButton, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout contentLayout, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.pauseButton = pauseButton;
    this.stopButton = stopButton;
    this.deleteButton = deleteButton;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same LinearLayout passed to the constructor.
    return rootView;
  }
}
