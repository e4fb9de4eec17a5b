/*
 * Numeric drawable resource ids; RadarToggleListener switches between the expand and collapse
 * icons.
 */
package com.galveza.component.bluetooth;

public final class DrawableRes {
    public static final int ICON_COLLAPSE = 2131231380;
    public static final int ICON_EXPAND = 2131231381;
    public static final int ICON_SCAN = 2131231375;
    public static final int ICON_BLUETOOTH = 2131232453;
}
