/*
 * Builds typed access to nine MenuView rows inside a ScrollView. inflate loads the layout, looks
 * up each row by its resource id, and passes the rows positionally to the constructor. The
 * constructor also fills two alias fields that point at the same row objects as menuFourth and
 * menuSecond. getRoot returns the ScrollView, so the result can be set as a screen's content.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_ayprivate.R;
import com.galveza.view.MenuView;

public final class ScrollMenuBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MenuView menuFirst;

  @NonNull
  public final MenuView menuSecond;

  @NonNull
  public final MenuView menuThird;

  @NonNull
  public final MenuView menuFourth;

  /** The spaces row (menuFourth); its right label shows the number of spaces. */
  public final MenuView menuEntJob;

  /** The birthday row (menuSecond). */
  public final MenuView menuBirthday;

  @NonNull
  public final MenuView menuFifth;

  @NonNull
  public final MenuView menuSixth;

  @NonNull
  public final MenuView menuSeventh;

  @NonNull
  public final MenuView menuEighth;

  @NonNull
  public final MenuView menuNinth;

  public ScrollMenuBinding(@NonNull ScrollView rootView, @NonNull MenuView menuFirst,
      @NonNull MenuView menuSecond, @NonNull MenuView menuThird, @NonNull MenuView menuFourth,
      @NonNull MenuView menuFifth, @NonNull MenuView menuSixth, @NonNull MenuView menuSeventh,
      @NonNull MenuView menuEighth, @NonNull MenuView menuNinth) {
    this.rootView = rootView;
    this.menuFirst = menuFirst;
    this.menuSecond = menuSecond;
    this.menuThird = menuThird;
    this.menuFourth = menuFourth;
    this.menuFifth = menuFifth;
    this.menuSixth = menuSixth;
    this.menuSeventh = menuSeventh;
    this.menuEighth = menuEighth;
    this.menuNinth = menuNinth;
    // These two are aliases, not separate views, so a change made through either name affects the
    // same row. Reordering the constructor parameters would move both aliases with them.
    this.menuEntJob = menuFourth;
    this.menuBirthday = menuSecond;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The profile rows of AccountInfoActivity (layout scroll_menu_ayprivate). */
  @NonNull
  public static ScrollMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must attach getRoot itself.
    // The cast fails with ClassCastException if the layout's root element is not a ScrollView.
    ScrollView root = (ScrollView) inflater.inflate(R.layout.scroll_menu_ayprivate, null, false);
    // The ids map by position: avatarItem to menuFirst, birthdayItem to menuSecond, emailItem to
    // menuThird, mineSpaceItem to menuFourth, extraInfoItem to menuFifth, phoneItem to menuSixth,
    // nameItem to menuSeventh, qrCodeItem to menuEighth and sexItem to menuNinth. findViewById
    // returns null for an id that is absent from the layout.
    return new ScrollMenuBinding(root, root.findViewById(R.id.avatarItem), root.findViewById(R.id.birthdayItem),
        root.findViewById(R.id.emailItem), root.findViewById(R.id.mineSpaceItem), root.findViewById(R.id.extraInfoItem),
        root.findViewById(R.id.phoneItem), root.findViewById(R.id.nameItem), root.findViewById(R.id.qrCodeItem),
        root.findViewById(R.id.sexItem));
  }
}
