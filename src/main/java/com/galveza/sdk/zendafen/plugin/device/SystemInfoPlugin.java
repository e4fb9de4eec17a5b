/*
 * Answers the getSystemInfo bridge call with one JSON object describing the device, the app and
 * the web view's window. The context comes from the container's actual view; when either is
 * missing, the callback receives an error instead. Registration goes through the static register,
 * which delegates to Companion and attaches one instance under PLUGIN_NAME.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.content.Context;
import android.os.Build;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import app.theme.res.StringRes;
import app.hybrid.util.DeviceDisplayInfo;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.language.MultiLanguages;
import com.blankj.utilcode.util.AppUtils;
import app.common.util.resource.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

public final class SystemInfoPlugin implements IBridgePlugin {

    public static void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    @Override
    public boolean execute(IBridgeWebView webContainer, String action, String params, IBridgeCallback callback) throws JSONException {
        // Null when the container or its actual view is null, which routes to the error branch.
        Context context = webContainer == null || webContainer.getActualView() == null ? null : webContainer.getActualView().getContext();
        if (context != null) {
            JSONObject result = new JSONObject();
            result.put("system", Build.VERSION.SDK_INT);
            result.put("platform", "android");
            result.put("brand", Build.BRAND);
            result.put("model", Build.MODEL);
            AppUtils.AppInfo orgInfo = AppUtils.getAppInfo();
            // When no AppInfo is available the value is null, and org.json's put with null removes
            // the key, so the page sees no version field.
            result.put("version", orgInfo == null ? null : orgInfo.getVersionName());
            // Pixel sizes are converted to dp by dividing by the density; a 1080 px wide screen at
            // density 3.0 reports 360.
            result.put("screenWidth", ConvertUtils.px2dp(DeviceDisplayInfo.INSTANCE.getScreenWidth(context)));
            result.put("screenHeight", ConvertUtils.px2dp(DeviceDisplayInfo.INSTANCE.getScreenHeight(context)));
            // Window sizes are measured on the web view itself rather than on the screen.
            result.put("windowWidth", ConvertUtils.px2dp(DeviceDisplayInfo.INSTANCE.getViewWidth(webContainer.getActualView())));
            result.put("windowHeight", ConvertUtils.px2dp(DeviceDisplayInfo.INSTANCE.getViewHeight(webContainer.getActualView())));
            // pixelRatio stays the raw density float, unlike the converted dp sizes.
            result.put("pixelRatio", Float.valueOf(DeviceDisplayInfo.INSTANCE.getDensity(context)));
            result.put("statusBarHeight", ConvertUtils.px2dp(DeviceDisplayInfo.INSTANCE.getStatusBarHeight(context)));
            result.put("language", MultiLanguages.getAppLanguage(context).toString());
            result.put("fontSizeSetting", Float.valueOf(DeviceDisplayInfo.INSTANCE.getFontScale(context)));
            result.put("appName", AppUtils.getAppName());
            result.put("safeArea", DeviceDisplayInfo.INSTANCE.getViewBoundsJson(webContainer.getActualView()));
            result.put("theme", DeviceDisplayInfo.INSTANCE.isDarkMode(context) ? "dark" : "light");
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            if (callback != null) {
                // Code 102 with the localized error message and a fixed suffix is sent when no
                // context could be found.
                callback.onError(102, ResourceStrings.getString(StringRes.ERROR_MESSAGE) + "100001");
            }
        }
        return true;
    }

    public static final String PLUGIN_NAME = "getSystemInfo";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void register(IBridgeWebView webContainer) {
            // A null container registers nothing.
            if (webContainer != null) {
                IBridgeWebViewKt.registerPlugin(webContainer, PLUGIN_NAME, new SystemInfoPlugin());
            }
        }
    }
}
