package com.galveza.organizationstructure;

/**
 * Colours of the org picker, by resource name. b is a shrunken name; it maps to b_org.
 */
public final class ColorRes {
    public static final int accentColor = R.color.accentColor;
    public static final int b = R.color.b_org;
    public static final int bodyBg = R.color.bodyBg;
    public static final int checkedColor = R.color.checkedColor;
    public static final int searchBackground = R.color.searchBackground;
    public static final int secondaryTextColor = R.color.secondaryTextColor;
    public static final int selectedColor = R.color.selectedColor;
    public static final int uncheckedColor = R.color.uncheckedColor;
}
