/*
 * Holds direct references to the views of the group detail screen: a NestedScrollView root,
 * fourteen MenuView rows, a title, a card, a LinearLayout, a RecyclerView and a progress bar. The
 * static inflate builds the view tree with no parent, looks each child up by id and hands them to
 * the constructor, whose parameter order differs from the field order. getRoot then returns the
 * scroll root so the caller can show or attach the whole tree.
 */
package com.galveza.component_chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_chat.R;
import com.galveza.view.MenuView;

public final class ChatSettingsBinding implements ViewBinding {
  /**
   * The inflated layout's root and the value getRoot returns; every other field is a view found
   * beneath it.
   */
  @NonNull
  public final NestedScrollView rootView;

  /**
   * Menu rows are public and final, so callers set text and listeners on them directly; each is
   * assigned once, in the constructor.
   */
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
   * Only assigns fields and performs no lookups. Callers building it by hand must follow this
   * positional order, which mixes menus with list, card, progress, title and layout; most
   * arguments share the MenuView type, so a swapped pair still compiles.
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

  /** Inflates qy_chat_activity_group_detail, with no parent. */
  @NonNull
  public static ChatSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null root the view is not attached, and the root's layout attributes get no parent
    // LayoutParams; the caller decides where the tree goes.
    View v = inflater.inflate(R.layout.qy_chat_activity_group_detail, null, false);
    // The cast throws ClassCastException if the layout's root is not a NestedScrollView.
    // findViewById returns null for an absent id, and that null would be stored despite @NonNull.
    // Arguments are positional, counting v as the first: the fourth, chat_groupdetail_group_link,
    // fills menuFifth, and the tenth, chat_groupdetail_exit, fills menuFourth.
    return new ChatSettingsBinding((NestedScrollView) v, v.findViewById(R.id.menu_eighth),
        v.findViewById(R.id.menu_eleventh), v.findViewById(R.id.chat_groupdetail_group_link), v.findViewById(R.id.menu_first),
        v.findViewById(R.id.menu_fourteenth), v.findViewById(R.id.list), v.findViewById(R.id.card),
        v.findViewById(R.id.progress), v.findViewById(R.id.chat_groupdetail_exit),
        v.findViewById(R.id.menu_ninth), v.findViewById(R.id.menu_second), v.findViewById(R.id.chat_groupdetail_qrcode),
        v.findViewById(R.id.menu_layout), v.findViewById(R.id.chat_groupdetail_name), v.findViewById(R.id.title),
        v.findViewById(R.id.menu_tenth), v.findViewById(R.id.menu_third), v.findViewById(R.id.menu_thirteenth),
        v.findViewById(R.id.menu_twelfth), v.findViewById(R.id.layout));
  }
}
