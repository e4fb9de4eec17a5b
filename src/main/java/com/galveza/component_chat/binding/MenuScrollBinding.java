/*
 * Wraps a plain ScrollView root with fourteen MenuView rows and a title TextView. As with
 * MenuPanelBinding, there is no inflate method, so callers supply every view. getRoot returns the
 * ScrollView.
 */
package com.galveza.component_chat.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

public final class MenuScrollBinding implements ViewBinding {
  /**
   * A plain ScrollView, unlike the NestedScrollView roots of ChatSettingsBinding and
   * MenuPanelBinding, so code typed against one root class cannot take the other.
   */
  @NonNull
  public final ScrollView rootView;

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

  /**
   * Parameter order is alphabetical by menu name, with title inserted between menuSecond and
   * menuSeventh. Fourteen arguments share the MenuView type, so a swapped pair compiles silently.
   */
  public MenuScrollBinding(@NonNull ScrollView rootView, @NonNull MenuView menuEighth,
      @NonNull MenuView menuEleventh, @NonNull MenuView menuFifth, @NonNull MenuView menuFirst,
      @NonNull MenuView menuFourteenth, @NonNull MenuView menuFourth,
      @NonNull MenuView menuNinth, @NonNull MenuView menuSecond, @NonNull TextView title,
      @NonNull MenuView menuSeventh, @NonNull MenuView menuSixth, @NonNull MenuView menuTenth,
      @NonNull MenuView menuThird, @NonNull MenuView menuThirteenth,
      @NonNull MenuView menuTwelfth) {
    this.rootView = rootView;
    this.menuEighth = menuEighth;
    this.menuEleventh = menuEleventh;
    this.menuFifth = menuFifth;
    this.menuFirst = menuFirst;
    this.menuFourteenth = menuFourteenth;
    this.menuFourth = menuFourth;
    this.menuNinth = menuNinth;
    this.menuSecond = menuSecond;
    this.title = title;
    this.menuSeventh = menuSeventh;
    this.menuSixth = menuSixth;
    this.menuTenth = menuTenth;
    this.menuThird = menuThird;
    this.menuThirteenth = menuThirteenth;
    this.menuTwelfth = menuTwelfth;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
