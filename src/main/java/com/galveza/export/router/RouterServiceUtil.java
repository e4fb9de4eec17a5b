/*
 * Builds ARouter postcards for the main screen and resolves the app-center jump provider.
 * Overloads that return a Postcard leave navigation to the caller, who can add extras or start it
 * for a result. The void overloads navigate immediately.
 */
package com.galveza.export.router;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouterServiceUtil {

    public static final String INTENT_EXTRA_RELOAD_MAIN_TAB_DATA = "reloadMainTabData";

    public static IAppCenterJumpService getAppCenterJumpService() {
        // Resolves the provider registered at this path; the cast relies on that provider
        // implementing IAppCenterJumpService.
        return (IAppCenterJumpService) ARouter.getInstance().build("/router/api/appcenterjump").navigation();
    }

    /**
     * Returns the unfired postcard, so nothing opens until the caller calls navigation() or hands
     * it to a result launcher.
     */
    public static Postcard jumpToMainActivity(boolean needCheckAppNotice, boolean toScan) {
        return ARouter.getInstance().build("/anyuan_android/MainActivity")
                .withBoolean("needCheckAppNotice", needCheckAppNotice)
                .withBoolean("toScan", toScan);
    }

    public static Postcard jumpToMainActivity(boolean needCheckAppNotice, boolean toScan, String extraInfo) {
        Postcard postcard = ARouter.getInstance().build("/anyuan_android/MainActivity")
                .withBoolean("needCheckAppNotice", needCheckAppNotice)
                .withBoolean("toScan", toScan);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves extraInfo off the
        // postcard instead of sending an empty value.
        if (!TextUtils.isEmpty(extraInfo)) {
            postcard.withString("extraInfo", extraInfo);
        }
        return postcard;
    }

    /**
     * Navigates with no extras, so the main page receives none of needCheckAppNotice, toScan or
     * extraInfo.
     */
    public static void jumpToMainActivity() {
        ARouter.getInstance().build("/anyuan_android/MainActivity")
                .navigation();
    }

    public static void jumpToMainActivity(boolean needCheckAppNotice) {
        ARouter.getInstance().build("/anyuan_android/MainActivity")
                .withBoolean("needCheckAppNotice", needCheckAppNotice)
                .navigation();
    }

    public static void jumpToMainActivity(boolean needCheckAppNotice, String extraInfo) {
        Postcard postcard = ARouter.getInstance().build("/anyuan_android/MainActivity")
                .withBoolean("needCheckAppNotice", needCheckAppNotice);
        // Same null-or-empty rule as above: only a non-empty extraInfo is attached before
        // navigating.
        if (!TextUtils.isEmpty(extraInfo)) {
            postcard.withString("extraInfo", extraInfo);
        }
        postcard.navigation();
    }

    /**
     * Bare postcard with no extras, for callers that set their own before navigating.
     */
    public static Postcard navigateToMainActivity() {
        return ARouter.getInstance().build("/anyuan_android/MainActivity");
    }
}
