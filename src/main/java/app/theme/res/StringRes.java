/*
 * Maps string resource names to R.string ids, including several extra names that point at the same
 * few strings. The values are ids, and the text comes from resolving them with a Context in the
 * current locale.
 */
package app.theme.res;

import com.android.altano.R;

/**
 * Texts of the applet map page, plugins and host pages, by resource name.
 */
public final class StringRes {
    /**
     * The three map names are separate strings, one per map app.
     */
    public static final int app_baidu_map = R.string.app_baidu_map;
    public static final int app_gaode_map = R.string.app_gaode_map;
    public static final int app_tengxun_map = R.string.app_tengxun_map;
    public static final int text_cancel = R.string.text_cancel;

    public static final int cancel = R.string.cancel;
    public static final int invalidParams = R.string.invalidParams;
    public static final int paramsEmpty = R.string.paramsEmpty;
    public static final int contextUnavailable = R.string.contextUnavailable;
    public static final int invalidContextMessage = R.string.invalidContextMessage;
    public static final int invalidWebView = R.string.invalidWebView;
    public static final int errorMessage = R.string.errorMessage;
    public static final int permissionDenied = R.string.permissionDenied;
    public static final int permissionDeniedMessage = R.string.permissionDeniedMessage;
    public static final int locationFailed = R.string.locationFailed;
    public static final int location_timeout = R.string.location_timeout;
    public static final int nfcOperateFailed = R.string.nfcOperateFailed;
    public static final int normal_h5_title = R.string.normal_h5_title;
    public static final int center_poi_title = R.string.center_poi_title;
    public static final int picked_poi_title = R.string.picked_poi_title;

    // Names other plugins use for the same texts
    public static final int invalid_params = R.string.invalidParams;
    /**
     * paramError, paramsError, invalidParam and invalid_params all hold R.string.invalidParams, so
     * they compare equal as ints, and editing that one string changes every one of them.
     */
    public static final int paramError = R.string.invalidParams;
    public static final int contextError = R.string.contextUnavailable;
    public static final int permission_denied = R.string.permissionDenied;
    /**
     * ERROR_MESSAGE and operation_failed both equal errorMessage, and contextError and
     * permission_denied likewise equal contextUnavailable and permissionDenied.
     */
    public static final int ERROR_MESSAGE = R.string.errorMessage;
    public static final int operation_failed = R.string.errorMessage;
    public static final int paramsError = R.string.invalidParams;
    public static final int invalidParam = R.string.invalidParams;
    /**
     * errorPrefix and filePickFailed are their own resources, not aliases, even though they sit
     * under the alias heading.
     */
    public static final int errorPrefix = R.string.errorPrefix;
    public static final int filePickFailed = R.string.filePickFailed;
}
