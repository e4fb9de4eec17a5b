/*
 * Relative endpoint paths for the login component, built from the sapi and api2 prefixes. Api uses
 * GET_UID_BY_OPENID directly, and its literal paths match AUTH_STATUS, APP_BIND and APP_UNBIND.
 * Those literals and these constants must be changed together to stay in step.
 */
package com.galveza.component_login.api;

public class ApiConfig {

    /**
     * Only OAUTH_CONFIG avoids both prefixes, and it is the only path that starts with a slash.
     */
    private static final String SAPI = "sapi";
    private static final String API2 = "api2";

    //oauth2 到登录页面获取的配置信息
    public static final String OAUTH_CONFIG = "/napi/home/appGetOauth2GetConfig";

    /**
     * 获取第三方绑定信息
     */
    public static final String AUTH_STATUS = SAPI + "/useroauth/oauthList";


    /**
     * 第三方绑定
     */
    public static final String APP_BIND = API2 + "/oauth2/bind/appBind";


    /**
     * 获取用户openId
     */
    public static final String GET_UID_BY_OPENID = API2 + "/oauth2/connect/getUIdByOpenId";
    /**
     * Same path as the literal on Api.oauthUnBind.
     */
    public static final String APP_UNBIND = SAPI + "/useroauth/v2/unbindUserAuth";


    public static final String REQ_LOGIN_V2 = SAPI + "/sysuser/oauth/login";
    public static final String REQ_OAUTH_THIRD = SAPI + "/sysuser/oauth/getUIdByOpenId";
    public static final String REQ_OAUTH_THIRD_BIND = SAPI + "/useroauth/mobileBind";
    public static final String REQ_MOBILE_THIRD_OAUTH = SAPI + "/sysuser/oauth/mobileThirdOauth";
    //手机号登录  获取验证码
    public static final String REQ_PHONE_LOGIN_CODE = SAPI + "/sysuser/oauth/sendCode";

    //手机号登录核心
    public static final String REQ_PHONE_LOGIN = SAPI + "/sysuser/oauth/smsLogin";
    //手机号登录 验证核心二次验证
    public static final String REQ_VERIFY_TWO = SAPI + "/sysuser/oauth/verifyTwo";


    /**
     * Unlike the other paths this field is not final, so it can be reassigned at runtime.
     */
    public static String REQ_TOKEN = API2 + "/user/token";

    // 根据企业名称或code获取 企业id
    public static final String REQ_ENT_ID_BY_ENT_NAME = SAPI + "/sysuser/enterprise/customPwd/rule/getEnterpriseIdByName";

    public static final String REQ_PSW_RESET_SET = SAPI + "/sysuser/oauth/resetPassword";
    public static final String REQ_PSW_RESET_SEND_CODE = API2 + "/user/userpwd/sendcode";

    public static final String REQ_PSW_RESET_CHECK_CODE = API2 + "/user/userpwd/checkcode";

    public static final String REQ_USER_INFO = SAPI + "/user/entuser/info";

    public static final String REQ_GET_SMS = API2 + "/verifycode/sms/send/userlogin";

}
