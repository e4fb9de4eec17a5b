package app.common.util.resource;

import com.blankj.utilcode.util.Utils;

/**
 * Strings from the app's resources, for code that has no context at hand.
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return Utils.getApp().getString(resId, formatArgs);
    }
}
