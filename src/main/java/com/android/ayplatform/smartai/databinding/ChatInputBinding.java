/*
 * Holds direct references to the views of the chat input screen so callers reach them without
 * lookups. These are the back, clear, send and mic buttons, the text field with its hint and
 * options row, a RecyclerView, a ripple view and a nested PromptItemBinding for the header. Every
 * field is final and set once in the constructor, and getRoot hands back the outer RelativeLayout.
 */
package com.android.ayplatform.smartai.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.android.ayplatform.smartai.view.RippleView;

public final class ChatInputBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final PromptItemBinding headerBinding;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final ImageView micButton;

  @NonNull
  public final RelativeLayout inputLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RippleView rippleView;

  public ChatInputBinding(@NonNull RelativeLayout rootView, @NonNull PromptItemBinding headerBinding,
      @NonNull ImageView backButton, @NonNull ImageView clearButton,
      @NonNull FrameLayout fileContainerLayout, @NonNull EditText inputEdit,
      @NonNull LinearLayout optionsLayout, @NonNull ImageView sendButton,
      @NonNull ImageView micButton, @NonNull RelativeLayout inputLayout,
      @NonNull TextView hintText, @NonNull RecyclerView recyclerView,
      @NonNull View rippleBackground, @NonNull RippleView rippleView) {
    // Views are stored exactly as passed, with no lookups or checks, so only the non-null
    // annotations stand between a caller and a null field.
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.inputEdit = inputEdit;
    this.optionsLayout = optionsLayout;
    this.sendButton = sendButton;
    this.micButton = micButton;
    this.inputLayout = inputLayout;
    this.hintText = hintText;
    this.recyclerView = recyclerView;
    this.rippleView = rippleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the outer RelativeLayout, the view to attach or set as content.
    return rootView;
  }

}
