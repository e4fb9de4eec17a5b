/*
 * Wraps a NestedScrollView root holding ten MenuView rows. No inflate method exists here, so
 * callers find each view and pass it to the constructor. The public fields then give typed access
 * to the rows, and getRoot returns the scroll root.
 */
package com.galveza.component_chat.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

public final class MenuPanelBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final MenuView menuEighth;

  @NonNull
  public final MenuView menuFifth;

  @NonNull
  public final MenuView menuFirst;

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

  /**
   * Parameters follow alphabetical order of the menu names, not numeric order, with menuLayout
   * between menuNinth and menuSecond. All menu arguments share one type, so a swapped pair
   * compiles and binds the wrong row.
   */
  public MenuPanelBinding(@NonNull NestedScrollView rootView, @NonNull MenuView menuEighth,
      @NonNull MenuView menuFifth, @NonNull MenuView menuFirst, @NonNull MenuView menuFourth,
      @NonNull MenuView menuNinth, @NonNull LinearLayout menuLayout, @NonNull MenuView menuSecond,
      @NonNull MenuView menuSeventh, @NonNull MenuView menuSixth, @NonNull MenuView menuTenth,
      @NonNull MenuView menuThird) {
    this.rootView = rootView;
    this.menuEighth = menuEighth;
    this.menuFifth = menuFifth;
    this.menuFirst = menuFirst;
    this.menuFourth = menuFourth;
    this.menuNinth = menuNinth;
    this.menuSecond = menuSecond;
    this.menuSeventh = menuSeventh;
    this.menuSixth = menuSixth;
    this.menuTenth = menuTenth;
    this.menuThird = menuThird;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
