/*
 * Holds color resource IDs for the navigation bar and the sign dialog's button.
 */
package com.galveza.sign;

public final class ColorRes {

  public static final int navigationBarColor = 2131099806;
  public static final int dialogButtonColor = 2131100924;

}
