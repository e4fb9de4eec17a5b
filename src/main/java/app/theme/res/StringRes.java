package app.theme.res;

import com.android.altano.R;

/**
 * Texts of the applet map page, by resource name.
 */
public final class StringRes {
    public static final int app_baidu_map = R.string.app_baidu_map;
    public static final int app_gaode_map = R.string.app_gaode_map;
    public static final int app_tengxun_map = R.string.app_tengxun_map;
    public static final int text_cancel = R.string.text_cancel;
}
