package app.theme.res;

import com.android.altano.R;

/**
 * Drawables of the dialog buttons, toast icons and map markers of the applet pages. Drawable
 * files are lower case, so the camel-case names map to their snake-case files.
 */
public final class ButtonBackgrounds {
    public static final int cancel = R.drawable.cancel;
    public static final int ok = R.drawable.ok;
    public static final int okAlt = R.drawable.ok_alt;
    public static final int iconSuccess = R.drawable.icon_success;
    public static final int iconError = R.drawable.icon_error;
    public static final int iconLoading = R.drawable.icon_loading;
    public static final int iconInfo = R.drawable.icon_info;
    public static final int iconWarning = R.drawable.icon_warning;
    public static final int img_gps = R.drawable.img_gps;
    public static final int img_point = R.drawable.img_point;
}
