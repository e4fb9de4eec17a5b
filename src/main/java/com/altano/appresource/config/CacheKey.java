/*
 * Collects the string keys for cached values such as the logged-in user, login credentials, theme,
 * host switching and prompt states. Keys built with HEAD.concat carry the CacheKey_ prefix, so
 * USER_ID is CacheKey_USER_ID, while the rest are bare literals. The class holds nothing besides
 * these names.
 */
package com.altano.appresource.config;

public class CacheKey {

    public static final String HEAD = "CacheKey_";
    /**
     * concat is a method call, so keys built this way are not compile-time constants. They are
     * assigned when the class initializes and cannot serve as switch case labels.
     */
    public static final String USER_ID = HEAD.concat("USER_ID");
    /**
     * Bare key without the CacheKey_ prefix, unlike USER_ID and USER.
     */
    public static final String AVATAR = "avatar";
    public static final String USER = HEAD.concat("USER");
    public static final String USER_ENT_ID = HEAD.concat("USER_ENT_ID");
    public static final String LOGIN_USER_ID = HEAD.concat("login_userid");

    @Deprecated
    public static final String SAVE_LOGIN_DATA = HEAD.concat("login_data");
    /**
     * 应用主题设置key
     */
    public static final String APP_THEME = "app_theme";
    public static final String APP_TEXT_SIZE = "app_text_size";
    //最后一次登录的账号信息
    public static final String SAVE_LOGIN_ACCOUNT = HEAD.concat("login_account");
    @Deprecated
    public static final String SAVE_LOGIN_DATA_KEY = HEAD.concat("login_data_key");
    public static final String KEY_OFFLINE_NOTICE = HEAD.concat("offline_notice");
    public static final String IM_TOKEN = HEAD.concat("IM_TOKEN");
    // 自动登陆密码
    public static final String SAVE_LOGIN_PASSWORD = HEAD.concat("login_password");
    public static final String SAVE_LOGIN_NAME = HEAD.concat("login_name");
    public static final String SAVE_LOGIN_PHONE = HEAD.concat("login_phone");
    public static final String LOGIN_DOUBLE_CHECK_STATUS = HEAD.concat("login_double_check_status");
    public static final String DORAEMONKIT_QCHAT_KEY = "doraemonkit_qchat_key";
    public static final String DORAEMONKIT_APP_URL = "doraemonkit_app_url";
    /* 网址切换地址 */
    public static final String DIY_HOST = "DIY_HOST";
    public static final String PRE_HOST_LIST = "PRE_HOST_LIST";
    public static final String CAN_CHANGE_HOST = "CAN_CHANGE_HOST";
    /* Doraemon */
    public static final String SECONDARY_ROUTE = "SECONDARY_ROUTE";
    public static final String DORAEMONKIT_SECONDARY_ROUTE = "doraemonkit_secondary_route";
    public static final String MULTI_LANGUAGE_ENABLED = "MULTI_LANGUAGE_ENABLED";
    public static final String MICRO_SERVICE_TOKEN = "microServiceToken";
    /*通知按钮不再提醒*/
    public static final String NOTIFICATION_DNT_ASK_AGAIN = "do_not_notice";
    /*请求READ_PHONE_STATE权限  不再提醒*/
    public static final String READ_PHONE_STATE_DNT_ASK_AGAIN = "READ_PHONE_STATE_DNT_ASK_AGAIN";
    /** 小程序浮窗按钮 */
    public static final String APPLET_WEB_FLOAT = "floatWeb";
    /** 数字员工协议签订状态*/
    public static final String AGREEMENT_STATUS = "agreement_status";
    /** 智能助理提示文本弹窗 */
    public static final String AI_NEED_NOTICE = "ai_need_notice";
    /**
     * A separate key from APP_THEME, so the two settings are stored under different names.
     */
    public static final String THEME_DARK = "THEME_DARK";
    public static final String RING_NOTICE = "RING_NOTICE";
    /** 用户指纹开关 */
    public static final String SAVE_FINGER_STATE = "finger_is_open";
}
