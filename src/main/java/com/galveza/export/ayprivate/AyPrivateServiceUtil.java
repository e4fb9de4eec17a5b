/*
 * Opens pages of the ayprivate module by building an ARouter Postcard for one of the fixed paths
 * below, attaching each argument as an extra under a fixed key, and navigating. Most methods
 * navigate without a context. The overloads that take a context go through navigate, which uses
 * the context when it is given. The two methods that expect an answer go through start, which
 * passes the result to a callback only from a FragmentActivity. getAyPrivateApiService looks up
 * the module's service object through the same router.
 */
package com.galveza.export.ayprivate;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

/**
 * Pages and services of the "mine" (ayprivate) module, reached through the routes of its ARouter
 * group "/ayprivate". A missing module makes getAyPrivateApiService return null.
 */
public class AyPrivateServiceUtil {

    /**
     * ARouter takes the group from the first path segment, so every path here shares the
     * "/ayprivate" group.
     */
    private static final String PATH_API_SERVICE = "/ayprivate/AyPrivateApiService";
    private static final String PATH_ACCOUNT_SETTINGS = "/ayprivate/AccountSettingsActivity";
    private static final String PATH_ACCOUNT_INFO = "/ayprivate/AccountInfoActivity";
    private static final String PATH_COLLEAGUE_DETAIL = "/ayprivate/ColleagueDetailActivity";
    private static final String PATH_PRIVACY = "/ayprivate/AyPrivacyActivity";
    private static final String PATH_MODIFY_PASSWORD = "/ayprivate/ModifyPasswordActivity";
    private static final String PATH_BIND_PHONE = "/ayprivate/BindPhoneActivity";
    private static final String PATH_TWO_VALIDATE = "/ayprivate/TwoValidateActivity";
    private static final String PATH_SYSTEM_UPDATE = "/ayprivate/AboutQYSystemUpdatePromptActivity";
    private static final String PATH_VERSION_UPDATE = "/ayprivate/AboutGalveZaVersionUpdateActivity";
    private static final String PATH_QRCODE_SHOW = "/ayprivate/QrcodeShowActivity";
    private static final String PATH_SWITCH_ENT = "/ayprivate/SwitchEntActivity";
    private static final String PATH_MINE_SPACE = "/ayprivate/MineSpaceActivity";
    private static final String PATH_EXTRA_INFO = "/ayprivate/ExtraInfoActivity";
    private static final String PATH_MORE_INFORMATION = "/ayprivate/MoreInformationActivity";
    private static final String PATH_COMPLAINT = "/ayprivate/ComplaintActivity";
    private static final String PATH_OAUTH_ACCOUNT = "/ayprivate/OauthAccountActivity";

    public static IAyPrivateApiService getAyPrivateApiService() {
        // navigation returns Object, so the cast picks the service interface; a registered object
        // of another type would throw ClassCastException here.
        return (IAyPrivateApiService) ARouter.getInstance().build(PATH_API_SERVICE).navigation();
    }

    /**
     * 同事详情页
     */
    public static void navigateColleagueDetailPage(String loginId, String name, boolean needAction, boolean menu, String entId) {
        // A null context makes navigate open the page without one.
        navigateColleagueDetailPage(null, loginId, name, needAction, menu, entId);
    }

    public static void navigateColleagueDetailPage(Context context, String loginId, String name, boolean needAction, boolean menu, String entId) {
        // Each value travels as an extra under its key, so the keys are part of the contract with
        // the target page; needAction and menu go as booleans.
        navigate(context, ARouter.getInstance().build(PATH_COLLEAGUE_DETAIL)
                .withString("login_id", loginId)
                .withString("name", name)
                .withBoolean("needAction", needAction)
                .withBoolean("menu", menu)
                .withString("entId", entId));
    }

    /**
     * 个人设置页；valueH5 is the H5 address configured for the entry, empty for the native page.
     */
    public static void navigateAccountSettingsPage(String valueH5) {
        // Navigates without a context and passes valueH5 unchanged.
        ARouter.getInstance().build(PATH_ACCOUNT_SETTINGS)
                .withString("valueH5", valueH5)
                .navigation();
    }

    public static void navigateAccountSettingsPageWithAnim(String valueH5, int enterAnim, int exitAnim) {
        // Same route and extra as navigateAccountSettingsPage, plus the enter and exit animation
        // resources for the transition.
        ARouter.getInstance().build(PATH_ACCOUNT_SETTINGS)
                .withString("valueH5", valueH5)
                .withTransition(enterAnim, exitAnim)
                .navigation();
    }

    public static void navigateAccountInfoPage() {
        // Takes no arguments, so the page opens with no extras.
        ARouter.getInstance().build(PATH_ACCOUNT_INFO).navigation();
    }

    public static void navigateAccountExtraInfoPage(String userId, String entId) {
        ARouter.getInstance().build(PATH_EXTRA_INFO)
                .withString("userId", userId)
                .withString("entId", entId)
                .navigation();
    }

    public static void navigateMineSpacePage() {
        ARouter.getInstance().build(PATH_MINE_SPACE).navigation();
    }

    public static void navigateMoreInformationPage(String loginId, String imUserId, String userName, String entId,
                                                   String birthday, int jobCount, boolean hasChat, boolean watching) {
        // jobCount goes as an int, hasChat and watching as booleans, and the rest as strings; each
        // extra keeps its type, so reading it on the page as another type yields the default.
        ARouter.getInstance().build(PATH_MORE_INFORMATION)
                .withString("loginId", loginId)
                .withString("imUserId", imUserId)
                .withString("userName", userName)
                .withString("entId", entId)
                .withString("birthday", birthday)
                .withInt("jobCount", jobCount)
                .withBoolean("hasChat", hasChat)
                .withBoolean("watching", watching)
                .navigation();
    }

    /**
     * 隐私政策、用户协议；type is "privacy" or "useragreement".
     */
    public static void navigatePrivacyPage(String title, String type) {
        // Both title and type go as strings; any other type value is passed through unchecked.
        ARouter.getInstance().build(PATH_PRIVACY)
                .withString("title", title)
                .withString("type", type)
                .navigation();
    }

    /**
     * fromSecurityCheck is true when the security prompt after resume sends the user here.
     */
    public static void navigateModifyPasswordPage(boolean fromSecurityCheck) {
        // Forwards a null context, so the page opens without one.
        navigateModifyPasswordPage(null, fromSecurityCheck);
    }

    public static void navigateModifyPasswordPage(Context context, boolean fromSecurityCheck) {
        navigate(context, ARouter.getInstance().build(PATH_MODIFY_PASSWORD)
                .withBoolean("fromSecurityCheck", fromSecurityCheck));
    }

    /**
     * The enterprise changed its password rule, so the password must be changed before going on.
     */
    public static void navigateForceModifyPasswordPage(boolean fromSecurityCheck) {
        // Same route as the plain password page, told apart only by forceModify being true; the
        // other builders leave that extra out.
        ARouter.getInstance().build(PATH_MODIFY_PASSWORD)
                .withBoolean("forceModify", true)
                .withBoolean("fromSecurityCheck", fromSecurityCheck)
                .navigation();
    }

    /**
     * bind is "0" for a first binding and "1" for replacing a verified phone.
     */
    public static void navigateBindPhonePage(String bind, boolean fromSecurityCheck) {
        // bind goes as a string, so "0" and "1" reach the page as text, not numbers.
        ARouter.getInstance().build(PATH_BIND_PHONE)
                .withString("bind", bind)
                .withBoolean("fromSecurityCheck", fromSecurityCheck)
                .navigation();
    }

    /**
     * 双重验证页
     */
    public static void navigateTwoStepVerityPage(String type, boolean fromSecurityCheck) {
        // type is passed unchanged as a string, together with the security flag.
        ARouter.getInstance().build(PATH_TWO_VALIDATE)
                .withString("type", type)
                .withBoolean("fromSecurityCheck", fromSecurityCheck)
                .navigation();
    }

    /**
     * 系统升级提示页
     */
    public static void navigateAboutSystemUpdatePage() {
        ARouter.getInstance().build(PATH_SYSTEM_UPDATE).navigation();
    }

    /**
     * 版本更新页；the callback gets the page's result when context is a FragmentActivity.
     */
    public static void navigateAboutAppVersionUpdatePage(Context context, RxResultCallback callback) {
        // Routed through start, so without a FragmentActivity or a callback the page still opens
        // but no result comes back.
        start(context, ARouter.getInstance().build(PATH_VERSION_UPDATE), callback);
    }

    /**
     * 二维码名片；groupType 0 is a user card, other values a group card.
     */
    public static void navigateQRCodeShowPage(int groupType, String title, String userId, String name,
                                              String avatar, String qrcodeStr, String entId) {
        // groupType goes as an int; the six strings are passed unchanged.
        ARouter.getInstance().build(PATH_QRCODE_SHOW)
                .withInt("groupType", groupType)
                .withString("title", title)
                .withString("userId", userId)
                .withString("name", name)
                .withString("avatar", avatar)
                .withString("qrcodeStr", qrcodeStr)
                .withString("entId", entId)
                .navigation();
    }

    /**
     * 切换组织；with onlySelect the page returns the picked space ("entId", "entName") instead of
     * switching the signed-in space.
     */
    public static void navigateSwitchEntPage(Activity activity, boolean onlySelect, String entId, RxResultCallback callback) {
        // With an Activity that is not a FragmentActivity, or with a null callback, the page opens
        // but the picked space never reaches the callback.
        start(activity, ARouter.getInstance().build(PATH_SWITCH_ENT)
                .withBoolean("onlySelect", onlySelect)
                .withString("entId", entId), callback);
    }

    /**
     * 投诉页；isUser false reports a group.
     */
    public static void navigateComplaintPage(boolean isUser) {
        // Sends isUser as a boolean extra and navigates without a context.
        ARouter.getInstance().build(PATH_COMPLAINT)
                .withBoolean("isUser", isUser)
                .navigation();
    }

    /**
     * 第三方账号绑定页
     */
    public static void navigateAccountOauthPage() {
        ARouter.getInstance().build(PATH_OAUTH_ACCOUNT).navigation();
    }

    private static void navigate(Context context, Postcard postcard) {
        // With a context, ARouter starts the page from it; without one, from the context it was
        // initialized with.
        if (context != null) {
            postcard.navigation(context);
        } else {
            postcard.navigation();
        }
    }

    /**
     * The result reaches the callback only through a FragmentActivity; otherwise the page just
     * opens.
     */
    private static void start(Context context, Postcard postcard, RxResultCallback callback) {
        // Both checks are needed: RxResult.in takes a FragmentActivity, and a null callback would
        // leave no one to receive the result.
        if (context instanceof FragmentActivity && callback != null) {
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        } else {
            // Falls back to a plain start; a null context also works here and navigates without
            // one.
            navigate(context, postcard);
        }
    }
}
