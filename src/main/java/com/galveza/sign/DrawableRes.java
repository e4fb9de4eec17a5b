/*
 * Holds drawable resource IDs for the three flash mode icons.
 */
package com.galveza.sign;

public final class DrawableRes {

  public static final int flashAutoIcon = 2131231763;
  public static final int flashOffIcon = 2131231764;
  public static final int flashOnIcon = 2131231765;

}
