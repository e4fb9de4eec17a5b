/*
 * Reads display facts from an Android Context or View: night mode, status bar height, font scale,
 * density, screen size and view bounds. Every method reads the current values on each call and
 * caches nothing. Missing inputs give fallback values: 0 for a null view or a non-Activity context
 * without the status bar resource, an empty JSON object for a null view, and 1.0 when no font
 * scale is stored.
 */
package app.hybrid.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceDisplayInfo {
    public static final DeviceDisplayInfo INSTANCE = new DeviceDisplayInfo();

    public final boolean isDarkMode(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Configuration config = context.getResources().getConfiguration();
        // 48 and 32 match Configuration.UI_MODE_NIGHT_MASK and UI_MODE_NIGHT_YES, so this is true
        // only when the night bits say night mode is on.
        return (config.uiMode & 48) == 32;
    }

    @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
    public final int getStatusBarHeight(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // Looks up the platform's dimension by name. getIdentifier returns 0 when no such resource
        // exists, and that sends the code to the fallback below.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // A plain Context has no window to measure, so the fallback is only possible for an
        // Activity.
        if (!(context instanceof Activity)) {
            return 0;
        }
        Rect rect = new Rect();
        Activity activity = (Activity) context;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        // The fallback returns the top of the visible display frame.
        return statusBarHeight;
    }

    public final float getFontScale(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        try {
            // Reads the font scale straight from system settings, not from the resource
            // Configuration.
            return Settings.System.getFloat(context.getContentResolver(), "font_scale");
        } catch (Settings.SettingNotFoundException e) {
            // No stored setting means the default scale of 1.0.
            return 1.0f;
        }
    }

    public final float getDensity(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        return context.getResources().getDisplayMetrics().density;
    }

    public final int getScreenWidth(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public final int getScreenHeight(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A null view gives an empty object. left, top, right and bottom are window coordinates,
     * with right and bottom adding the view's size. Every value passes through ConvertUtils.px2dp.
     */
    public final JSONObject getViewBoundsJson(View view) throws JSONException {
        if (view == null) {
            return new JSONObject();
        }
        // getLocationInWindow fills {x, y} in pixels. These are then passed through px2dp along
        // with the sums that include the view's size.
        int[] location = {0,0};
        view.getLocationInWindow(location);
        JSONObject retJson = new JSONObject();
        retJson.put("left", com.blankj.utilcode.util.ConvertUtils.px2dp(location[0]));
        retJson.put("right", com.blankj.utilcode.util.ConvertUtils.px2dp(location[0] + view.getWidth()));
        retJson.put("top", com.blankj.utilcode.util.ConvertUtils.px2dp(location[1]));
        retJson.put("bottom", com.blankj.utilcode.util.ConvertUtils.px2dp(location[1] + view.getHeight()));
        retJson.put("width", com.blankj.utilcode.util.ConvertUtils.px2dp(view.getWidth()));
        retJson.put("height", com.blankj.utilcode.util.ConvertUtils.px2dp(view.getHeight()));
        return retJson;
    }

    public final int getViewWidth(View view) {
        // A view that has not been laid out yet reports 0 as well, so 0 does not always mean the
        // view was null.
        return view != null ? view.getWidth() : 0;
    }

    public final int getViewHeight(View view) {
        return view != null ? view.getHeight() : 0;
    }
}
