/*
 * Keeps a single Android dimension resource id as a fixed integer constant.
 */
package app.theme.res;

public final class ThemeDimenIds {
    public static final int dimenResId = 2131165578;
}
