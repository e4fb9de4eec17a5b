/*
 * Static wrappers around the login, registration, password-reset and third-party sign-in
 * endpoints. Most methods build a request for an endpoint of the Retrofit `LoginService`, hand it
 * to `Rx.req` with a lambda that parses the raw JSON text with fastjson, and then subscribe the
 * caller's `AyResponseCallback`. Each lambda either returns the useful part of the reply or throws
 * `ApiException`, so errors reach the callback as stream errors. `oauthThird` and `oauthThirdBind`
 * return their Observable unsubscribed, so nothing is sent until the caller subscribes. The
 * `isAdmin` flag in the "appConfig" MMKV store picks admin URLs for the token, password-login,
 * SMS-login and two-step calls, and `loginV2` chains a token request before the password login.
 */
package com.galveza.component_login.proce.interfImpl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.http.ApiResponse;
import com.altano.appresource.http.AyResponse;
import com.altano.appresource.http.PwResponse;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.OauthUtil;
import com.altano.base.encrypt.RSAEncryptUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.login.api.model.OauthUidByOpenId;
import com.galveza.component_login.R;
import com.galveza.component_login.api.ApiConfig;
import com.galveza.component_login.proce.interf.LoginService;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginServieImpl {

    private static final String MIX_KEY = "galveza";
    private static final String IV = "anyuankeji";

    /**
     * Sends the enterprise name and the user name to the server. Success needs both the outer
     * `status` 200 and the inner `code` 1000000. A 200 reply with any other code throws with the
     * server's own `msg`. Any non-200 status throws the localized server-exception text instead.
     */
    public static void checkEntName(String entName, String name, AyResponseCallback<String> callBack) {
        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).checkEntName(entName, name), json -> {
            PwResponse abstractPwresponse = JSON.parseObject(json, PwResponse.class);
            if (abstractPwresponse.status == 200) {
                if (abstractPwresponse.code == 1000000) {
                    return abstractPwresponse.result == null ? "" : abstractPwresponse.result;
                } else {
                    throw new ApiException(abstractPwresponse.msg);
                }
            }
            throw new ApiException(getServerException());
        });

        ob.subscribe(callBack);
    }

    /**
     * Unlike the `PwResponse`-based checks, this reads the raw JSON object and only tests
     * `status`; the inner `code` field is never consulted. On 200 it emits the `entId` string
     * nested under `result`. Otherwise it throws with the server's `msg`.
     */
    public static void checkEntNameAndGetEntId(String entName, AyResponseCallback<String> callBack) {
        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).checkEntNameAndGetEntId(entName), json -> {
            JSONObject jo = JSON.parseObject(json);
            if (jo.getIntValue("status") == 200) {
                return jo.getJSONObject("result").getString("entId");
            } else {
                throw new ApiException(jo.getString("msg"));
            }
        });

        ob.subscribe(callBack);
    }


    /**
     * Checks an SMS code for a phone number, using the same `status` 200 / `code` 1000000 rule as
     * `checkEntName`.
     */
    public static void checkSmsCode(String phone, String smsCode, AyResponseCallback<String> callBack) {
        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).checkSmsCode(phone, smsCode), json -> {
            PwResponse abstractPwresponse = JSON.parseObject(json, PwResponse.class);
            if (abstractPwresponse.status == 200) {
                if (abstractPwresponse.code == 1000000) {
                    // Like checkEntName, a null result becomes an empty string.
                    return abstractPwresponse.result == null ? "" : abstractPwresponse.result;
                } else {
                    throw new ApiException(abstractPwresponse.msg);
                }
            }
            throw new ApiException(getServerException());
        });

        ob.subscribe(callBack);
    }

    /**
     * Registers a user through a form map. The `type` is always "normal", and the same `pwd` fills
     * both `password` and `confirm`, so the confirmation check always passes. The reply is judged
     * with the usual `status` 200 / `code` 1000000 rule, and a null result becomes "".
     */
    public static void createUser(boolean isAdmin, String phone, String entName, String userName, String pwd, AyResponseCallback<String> callBack) {
        String type = "normal";
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("mobile", phone);
        map.put("entName", entName);
        map.put("name", userName);
        map.put("password", pwd);
        map.put("confirm", pwd);
        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).createUser(map), json -> {
            PwResponse abstractPwresponse = JSON.parseObject(json, PwResponse.class);
            if (abstractPwresponse.status == 200) {
                if (abstractPwresponse.code == 1000000) {
                    return abstractPwresponse.result == null ? "" : abstractPwresponse.result;
                } else {
                    throw new ApiException(abstractPwresponse.msg);
                }
            }
            throw new ApiException(getServerException());
        });
        ob.subscribe(callBack);
    }

    public static void getOauthConfig(AyResponseCallback<String> callBack) {
        // This endpoint answers in the `ApiResponse` envelope. Here the value 1000000 sits in
        // `status` itself, and the payload is in `data` rather than `result`.
        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).getOauthConfig(), json -> {
            ApiResponse abstractPwresponse = JSON.parseObject(json, ApiResponse.class);
            if (abstractPwresponse != null) {
                // A success status with an empty `data` is still treated as an error. The server
                // `message` overrides the generic localized error text when present.
                if (abstractPwresponse.status == 1000000 && !TextUtils.isEmpty(abstractPwresponse.data)) {
                    return abstractPwresponse.data;
                } else {
                    String errorTips = AppResourceUtils.getResourceString(R.string.qy_resource_server_error);
                    if (!TextUtils.isEmpty(abstractPwresponse.message)) {
                        errorTips = abstractPwresponse.message;
                    }
                    throw new ApiException(errorTips);
                }
            }
            // This point is reached only when the body parses to null; the exception then carries
            // no message.
            throw new ApiException();
        });

        ob.subscribe(callBack);
    }

    private static String getServerException() {
        return AppResourceUtils.getResourceString(R.string.qy_resource_server_exception);
    }

    private static String getServerUpdating() {
        return AppResourceUtils.getResourceString(R.string.qy_resource_server_is_updating);
    }

    /**
     * Requests a login SMS code. When `verifyParams` is given, its `identify` and `verify` values
     * are added along with `client` = "app".
     */
    public static void getSmsCode(String usrName, org.json.JSONObject verifyParams, AyResponseCallback<String> callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", usrName);
        if (verifyParams != null) {
            // `org.json` `getString` throws when a key is missing, and the catch only logs it. A
            // partly filled map is therefore still sent. For example, if `verify` is absent, the
            // map holds `phone` and `identify` but neither `verify` nor `client`.
            try {
                map.put("identify", verifyParams.getString("identify"));
                map.put("verify", verifyParams.getString("verify"));
                map.put("client", "app");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).getSmsCode(map), json -> {
            PwResponse response = JSON.parseObject(json, PwResponse.class);
            if (response.status == 200) {
                if (response.code == 1000000) {
                    return response.result == null ? "" : response.result;
                } else {
                    throw new ApiException(response.msg);
                }
            }
            throw new ApiException(getServerException());
        });

        ob.subscribe(callBack);
    }

    private static String getUpdateAppMsg() {
        return AppResourceUtils.getResourceString(R.string.qy_resource_updata_app_new);
    }


    /**
     * Fetches an image code for `domain`. Status 200 emits `result` cast to String.
     */
    public static void getVertifyCode(String domain, AyResponseCallback<String> callBack) {
        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).getVertifyCode(domain), json -> {
            AyResponse imageCodeBean = JSON.parseObject(json, AyResponse.class);
            switch (imageCodeBean.status) {
                case 200:
                    return (String) imageCodeBean.result;
                // A 500 reply with a non-empty `msg` is not an error. It emits the localized "try
                // later" text as a normal value, so the callback's success path receives that text
                // instead of a code. A 500 with an empty `msg`, or any other status, throws a bare
                // `ApiException`.
                case 500:
                    if (TextUtils.isEmpty(imageCodeBean.msg)) {
                        throw new ApiException();
                    }
                    return AppResourceUtils.getResourceString(R.string.qy_login_try_later);
                default:
                    throw new ApiException();
            }
        });

        ob.subscribe(callBack);
    }

    /**
     * Loads the logged-in user's info. On success it emits the whole reply envelope parsed as a
     * JSONObject, not just `result`, so callers read `result` themselves. The default failure text
     * is replaced by the server `msg` whenever one is present.
     */
    public static void loginUserInfo(AyResponseCallback<JSONObject> callBack) {
        Observable<JSONObject> ob = Rx.req(RetrofitManager.create(LoginService.class).userInfo(), json -> {
            PwResponse response = JSON.parseObject(json, PwResponse.class);

            String errorTips = AppResourceUtils.getResourceString(R.string.qy_login_login_failed_try_later);
            if (response != null) {

                if (!TextUtils.isEmpty(response.msg)) {
                    errorTips = response.msg;
                }

                if (response.status == 200) {
                    // Status 200 with a wrong code or an empty `result` falls through to the throw
                    // below, with `errorTips` as the message.
                    if (response.code == 1000000 && !TextUtils.isEmpty(response.result)) {
                        return JSON.parseObject(json);
                    }
                } else if (response.status == 2101) {
                    ARouter.getInstance().build("/anyuan_android/AppForcedUpgradeActivity")
                            .withString("app_forced_upgrade_msg", TextUtils.isEmpty(response.msg) ? getUpdateAppMsg() : response.msg).navigation();
                    throw new ApiException(2101, TextUtils.isEmpty(response.msg) ? getUpdateAppMsg() : response.msg);
                }
            }
            throw new ApiException(errorTips);
        });

        ob.subscribe(callBack);
    }

    /**
     * Convenience overload that logs in without captcha verification parameters.
     */
    public static void loginV2(String userName, String pwd, String loginMethod, String encryType, AyResponseCallback<JSONObject> callBack) {
        loginV2(userName, pwd, loginMethod, encryType, null, callBack);
    }

    /**
     * Looks up the account bound to a third-party `openid`. `type` is first mapped through
     * `OauthUtil.getOauthType`, and `key` is sent as `code`. The JSON string inside `result` is
     * parsed into `OauthUidByOpenId`.
     */
    public static Observable<OauthUidByOpenId> oauthThird(String type, String openid, String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", OauthUtil.getOauthType(type));
        map.put("openid", openid);
        map.put("code", key);
        Observable<OauthUidByOpenId> ob = Rx.req(RetrofitManager.create(LoginService.class).oauthThird(map), json -> {
            PwResponse result = JSON.parseObject(json, PwResponse.class);
            String errorTips = AppResourceUtils.getResourceString(R.string.qy_login_authorized_failed_try_later);
            if (result != null) {

                if (!TextUtils.isEmpty(result.msg)) {
                    errorTips = result.msg;
                }
                if (result.status == 200) {
                    if (result.code == 1000000 && !TextUtils.isEmpty(result.result)) {
                        return JSON.parseObject(result.result, OauthUidByOpenId.class);
                    }
                }
            }
            throw new ApiException(errorTips);
        });

        return ob;
    }

    /**
     * Binds a third-party identity, posting a JSON body rather than a form. The `accessToken`
     * argument is sent under `nickname` and `code` under `sign`. On success it emits the `result`
     * string as is. Any failure throws the server `msg`, or the localized bind-failed text when
     * there is none.
     */
    public static Observable<String> oauthThirdBind(String type, String openId, String accessToken, String code) {

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("type", OauthUtil.getOauthType(type));
        jsonParam.put("openid", openId);
        jsonParam.put("nickname", accessToken);
        jsonParam.put("sign", code);
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse
                ("application/json; charset=utf-8"), jsonParam.toJSONString());
        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).oauthThirdBind(body), json -> {
            PwResponse result = JSON.parseObject(json, PwResponse.class);
            String errorTips = AppResourceUtils.getResourceString(R.string.qy_login_authorized_bind_failed);
            if (result != null) {
                if (!TextUtils.isEmpty(result.msg)) {
                    errorTips = result.msg;
                }
                if (result.status == 200) {
                    if (result.code == 1000000 && !TextUtils.isEmpty(result.result)) {
                        return result.result;
                    }
                }
            }
            throw new ApiException(errorTips);
        });

        return ob;
    }

    /**
     * Logs in through a third-party identity. `entId` is sent as `userId`, and `loginMethod` is
     * fixed to "third_mobile". On success the JSON text in `result` is parsed and passed to the
     * callback.
     */
    public static void oauthThirdLogin(String type, String openId, String entId, String sign, AyResponseCallback<JSONObject> callBack) {

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("authType", OauthUtil.getOauthType(type));
        jsonParam.put("openid", openId);
        jsonParam.put("userId", entId);
        jsonParam.put("sign", sign);
        jsonParam.put("loginMethod", "third_mobile");

        RequestBody body = RequestBody.create(okhttp3.MediaType.parse
                ("application/json; charset=utf-8"), jsonParam.toJSONString());
        Observable<JSONObject> ob = Rx.req(RetrofitManager.create(LoginService.class).mobileThirdOauth(body), json -> {
            PwResponse result = JSON.parseObject(json, PwResponse.class);
            String errorTips = AppResourceUtils.getResourceString(R.string.qy_login_authorized_login_failed_try_later);
            if (result != null) {
                if (!TextUtils.isEmpty(result.msg)) {
                    errorTips = result.msg;
                }
                if (result.status == 200) {
                    if (result.code == 1000000 && !TextUtils.isEmpty(result.result)) {
                        return JSON.parseObject(result.result);
                    }
                }
            }
            throw new ApiException(errorTips);
        });

        ob.subscribe(callBack);
    }

    /**
     * Checks a password-reset code. Unlike the other `PwResponse` checks, success here requires
     * the inner `code` to be 200, not 1000000.
     */
    public static void resetPswCheckCode(String entIdOrPhone, String smsCode, AyResponseCallback<String> callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("input", entIdOrPhone);
        map.put("code", smsCode);

        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).resetPswCheckCode(map), json -> {
            PwResponse abstractPwresponse = JSON.parseObject(json, PwResponse.class);
            if (abstractPwresponse.status == 200) {
                if (abstractPwresponse.code == 200) {
                    return abstractPwresponse.result == null ? "" : abstractPwresponse.result;
                } else {
                    throw new ApiException(abstractPwresponse.msg);
                }
            }
            throw new ApiException(getServerException());
        });

        ob.subscribe(callBack);
    }

    /**
     * Sends a password-reset SMS code. `module` is set to "resetPassword"; the verification
     * parameters are handled as in `getSmsCode`. Success emits true.
     */
    public static void resetPswSendCode(String entIdOrPhone, org.json.JSONObject verifyParams, AyResponseCallback<Boolean> callBack) {

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", entIdOrPhone);
        map.put("module", "resetPassword");
        if (verifyParams != null) {
            try {
                map.put("identify", verifyParams.getString("identify"));
                map.put("verify", verifyParams.getString("verify"));
                map.put("client", "app");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Observable<Boolean> ob = Rx.req(RetrofitManager.create(LoginService.class).sendCode(map), json -> {
            JSONObject result = JSON.parseObject(json);
            if (result != null) {
                int status = result.getIntValue("status");
                int code = result.getIntValue("code");
                String msg = result.getString("msg");
                if (status == 200 && code == 1000000) {
                    return true;
                } else if (code >= 11000 && code <= 11003) {
                    throw new ApiException(code, msg);
                } else {
                    throw new ApiException(200, msg);
                }
            }
            // Reached only when the body parses to null; the callback then receives false as a
            // normal value rather than an error.
            return false;
        });

        ob.subscribe(callBack);
    }

    /**
     * Sets a new password after a reset. The password is RSA-encrypted once, and the same
     * ciphertext fills both `password` and `confirmPassword`.
     */
    public static void resetPswSet(String entIdOrPhone, String pwd, String smsCode, AyResponseCallback<String> callBack) {

        String newPassword = encryptString(pwd);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("phone", entIdOrPhone);
        jsonParam.put("code", smsCode);
        jsonParam.put("password", newPassword);
        jsonParam.put("confirmPassword", newPassword);
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse
                ("application/json; charset=utf-8"), jsonParam.toJSONString());

        Observable<String> ob = Rx.req(RetrofitManager.create(LoginService.class).resetPswSet(body), json -> {
            JSONObject result = JSON.parseObject(json);
            int status = result.getIntValue("status");
            int code = result.getIntValue("code");
            // Any reply other than status 200 with code 1000000 throws the generic
            // server-exception text; the server's own message is discarded.
            if (status == 200 && code == 1000000) {
                return result.getString("result") == null ? "" : result.getString("result");
            } else {
                throw new ApiException(getServerException());
            }
        });

        ob.subscribe(callBack);
    }


    /**
     * Sends the code for SMS login. It shares the `sendCode` endpoint and the reply handling of
     * `resetPswSendCode`, but sends no `module` field.
     */
    public static void sendCodeForSmsLogin(String usrName, org.json.JSONObject verifyParams, AyResponseCallback<Boolean> callBack) {

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", usrName);
        if (verifyParams != null) {
            try {
                map.put("identify", verifyParams.getString("identify"));
                map.put("verify", verifyParams.getString("verify"));
                map.put("client", "app");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Observable<Boolean> ob = Rx.req(RetrofitManager.create(LoginService.class).sendCode(map), json -> {
            JSONObject result = JSON.parseObject(json);
            if (result != null) {
                int status = result.getIntValue("status");
                int code = result.getIntValue("code");
                String msg = result.getString("msg");
                if (status == 200 && code == 1000000) {
                    return true;
                } else if (code >= 11000 && code <= 11003) {
                    throw new ApiException(code, msg);
                } else {
                    throw new ApiException(200, msg);
                }
            }
            return false;
        });

        ob.subscribe(callBack);
    }

    public static void smsLogin(String phone, String smsNewCode, AyResponseCallback<JSONObject> callBack) {
        // The admin variant adds the `isadmin=1` query to the relative path. The path is passed to
        // `LoginService.smsLogin` together with the body.
        String url = MMKV.mmkvWithID("appConfig").decodeBool("isAdmin") ? "sapi/sysuser/oauth/smsLogin?isadmin=1" : "sapi/sysuser/oauth/smsLogin";
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("userId", phone);
        jsonParam.put("loginMethod", "phone");
        jsonParam.put("smsCode", smsNewCode);
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse
                ("application/json; charset=utf-8"), jsonParam.toJSONString());
        // No status check is made here: every reply, failed ones included, is parsed and emitted
        // as a normal value. Callers must inspect `status` and `code` themselves.
        Observable<JSONObject> ob = Rx.req(RetrofitManager.create(LoginService.class).smsLogin(url,body), new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(@NonNull String json) {
                return JSON.parseObject(json);
            }
        });
        ob.subscribe(callBack);
    }

    /**
     * Completes two-step verification by posting `code` as `smsCode` and `code2` as `oauthCode`.
     * The URL is chosen by the same admin rule as `smsLogin`. On success it emits the parsed
     * `result` object; otherwise it throws the server message or the localized two-step failure
     * text.
     */
    public static void verifyTwo(String code, String code2, AyResponseCallback<JSONObject> callBack) {

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("smsCode", code);
        jsonParam.put("oauthCode", code2);
        String url = MMKV.mmkvWithID("appConfig").decodeBool("isAdmin") ? "sapi/sysuser/oauth/verifyTwo?isadmin=1" : "sapi/sysuser/oauth/verifyTwo";
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse
                ("application/json; charset=utf-8"), jsonParam.toJSONString());
        Observable<JSONObject> ob = Rx.req(RetrofitManager.create(LoginService.class).verifyTwo(url, body), json -> {
            PwResponse result = JSON.parseObject(json, PwResponse.class);
            String errorTips = AppResourceUtils.getResourceString(R.string.qy_login_two_steps_failed_try_later);
            if (result != null) {
                if (!TextUtils.isEmpty(result.msg)) {
                    errorTips = result.msg;
                }
                if (result.status == 200) {
                    if (result.code == 1000000 && !TextUtils.isEmpty(result.result)) {
                        return JSON.parseObject(result.result);
                    }
                }
            }
            throw new ApiException(errorTips);
        });

        ob.subscribe(callBack);
    }


    /**
     * RSA-encrypts a password with the application's global context. Both `resetPswSet` and
     * `loginV2` send only this output, never the plain text.
     */
    private static String encryptString(String password) {
        return RSAEncryptUtils.getEncryptRSAString(AppManager.getAppManager().getGlobalContext(), password);
    }

    /**
     * Two-step password login. A token request must succeed first, and only then does `flatMap`
     * post the login. An error in the token step ends the stream before any login request is made.
     */
    public static void loginV2(String userName, String pwd, String loginMethod, String encryType, org.json.JSONObject verifyParams, AyResponseCallback<JSONObject> callBack) {
        // Read once per call. The same flag sets the URL query here and the `isAdmin` field of the
        // login body below.
        boolean isAdmin = MMKV.mmkvWithID("appConfig").decodeBool("isAdmin");
        String url = isAdmin ? ApiConfig.REQ_TOKEN + "?isadmin=1" : ApiConfig.REQ_TOKEN;

        LoginService service = RetrofitManager.create(LoginService.class);
        // Both `subscribeOn` and the first `observeOn` use IO schedulers, so the token parsing,
        // including the navigation calls in the 503 and 2101 branches, runs off the main thread.
        service.token(url)
            .subscribeOn(Rx.createIOScheduler())
            .observeOn(Rx.createIOScheduler())
            .map(json -> {
                AyResponse response = JSON.parseObject(json, AyResponse.class);
                switch (response.status) {
                    case 200:
                        return (String) response.result;
                    // Status 503 opens the system-update page and then fails with the localized
                    // "server is updating" text. Status 2101 triggers the same forced-upgrade
                    // handling as `loginUserInfo`.
                    case 503:
                        AyPrivateServiceUtil.navigateAboutSystemUpdatePage();
                        throw new ApiException(getServerUpdating());
                    case 2101:
                        ARouter.getInstance().build("/anyuan_android/AppForcedUpgradeActivity")
                                .withString("app_forced_upgrade_msg", TextUtils.isEmpty(response.msg) ? getUpdateAppMsg() : response.msg).navigation();
                        throw new ApiException(2101, TextUtils.isEmpty(response.msg) ? getUpdateAppMsg() : response.msg);
                    default:
                        throw new ApiException();
                }
            })
            .flatMap(token -> {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("userId", userName);
                // The password is encrypted inside `flatMap`, so this happens only after a
                // successful token reply.
                jsonParam.put("password", encryptString(pwd));
                jsonParam.put("loginMethod", loginMethod);
                jsonParam.put("encryType", encryType);
                jsonParam.put("isAdmin", isAdmin ? 1 : 0);

                RequestBody body = RequestBody.create(okhttp3.MediaType.parse
                        ("application/json; charset=utf-8"), jsonParam.toJSONString());

                // Unlike `getSmsCode`, a missing `identify` or `verify` key is not caught here.
                // The JSONException thrown inside `flatMap` ends the stream, and the error reaches
                // `callBack`.
                if (verifyParams != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("identify", verifyParams.getString("identify"));
                    map.put("verify", verifyParams.getString("verify"));
                    map.put("client", "app");
                    return service.loginV2(body, map).map(JSON::parseObject);
                } else {
                    // Without verification parameters, an empty map is passed, so the endpoint
                    // always receives a map argument.
                    return service.loginV2(body, new HashMap<>()).map(JSON::parseObject);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(callBack);
    }

}
