/*
 * Groups resource ids. The dialog theme is read from the library's R class, while the other four
 * are fixed integer literals.
 */
package app.theme.res;

public final class StringResIds {
    public static final int more_menu_dialog_theme = com.android.altano.R.style.more_menu_dialog_theme;
    public static final int stringIdFour = 2131951981;
    public static final int stringIdOne = 2131951620;
    public static final int stringIdThree = 2131951906;
    public static final int stringIdTwo = 2131951629;
}
