/*
 * Holds layout resource IDs for the sign activity and the camera fragment.
 */
package com.galveza.sign;

public final class LayoutRes {

  public static final int activityLayout = 2131559370;
  public static final int fragmentLayout = 2131559371;

}
