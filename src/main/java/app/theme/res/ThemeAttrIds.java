/*
 * Keeps two Android attribute resource ids as fixed public integer constants.
 */
package app.theme.res;

public final class ThemeAttrIds {
    public static final int themeAttrFirst = 2130772125;
    public static final int themeAttrSecond = 2130772129;
}
