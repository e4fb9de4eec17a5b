package com.galveza.component_chat.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

/**
 * View binding for a settings screen rooted at a NestedScrollView, with fourteen menu rows, a
 * title, a card, a list and a progress bar.
 */
public final class ChatSettingsBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final MenuView menuEighth;

  @NonNull
  public final MenuView menuEleventh;

  @NonNull
  public final MenuView menuFifth;

  @NonNull
  public final MenuView menuFirst;

  @NonNull
  public final MenuView menuFourteenth;

  @NonNull
  public final MenuView menuFourth;

  @NonNull
  public final MenuView menuNinth;

  @NonNull
  public final MenuView menuSecond;

  @NonNull
  public final MenuView menuSeventh;

  @NonNull
  public final MenuView menuSixth;

  @NonNull
  public final MenuView menuTenth;

  @NonNull
  public final MenuView menuThird;

  @NonNull
  public final MenuView menuThirteenth;

  @NonNull
  public final MenuView menuTwelfth;

  @NonNull
  public final TextView title;

  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ContentLoadingProgressBar progress;

  /**
   * Parameter order does not follow field order, and many parameters share the MenuView type, so
   * swapped arguments still compile; pass them by matching names.
   */
  public ChatSettingsBinding(@NonNull NestedScrollView rootView, @NonNull MenuView menuEighth,
      @NonNull MenuView menuEleventh, @NonNull MenuView menuFifth, @NonNull MenuView menuFirst,
      @NonNull MenuView menuFourteenth, @NonNull RecyclerView list, @NonNull CardView card,
      @NonNull ContentLoadingProgressBar progress, @NonNull MenuView menuFourth,
      @NonNull MenuView menuNinth, @NonNull MenuView menuSecond, @NonNull MenuView menuSeventh,
      @NonNull LinearLayout menuLayout, @NonNull MenuView menuSixth, @NonNull TextView title,
      @NonNull MenuView menuTenth, @NonNull MenuView menuThird, @NonNull MenuView menuThirteenth,
      @NonNull MenuView menuTwelfth, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.menuEighth = menuEighth;
    this.menuEleventh = menuEleventh;
    this.menuFifth = menuFifth;
    this.menuFirst = menuFirst;
    this.menuFourteenth = menuFourteenth;
    this.list = list;
    this.card = card;
    this.progress = progress;
    this.menuFourth = menuFourth;
    this.menuNinth = menuNinth;
    this.menuSecond = menuSecond;
    this.menuSeventh = menuSeventh;
    this.menuSixth = menuSixth;
    this.title = title;
    this.menuTenth = menuTenth;
    this.menuThird = menuThird;
    this.menuThirteenth = menuThirteenth;
    this.menuTwelfth = menuTwelfth;
    this.layout = layout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
