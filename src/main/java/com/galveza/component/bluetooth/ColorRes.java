/*
 * Numeric color resource ids; COLOR_BACKGROUND paints the search screen's status bar and
 * background.
 */
package com.galveza.component.bluetooth;

public final class ColorRes {
    public static final int COLOR_BACKGROUND = 2131100029;
    public static final int COLOR_SECONDARY = 2131100657;
    public static final int COLOR_TERTIARY = 2131101063;
}
