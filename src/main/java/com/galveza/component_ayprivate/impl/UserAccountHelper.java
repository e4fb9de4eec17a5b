/*
 * Wraps account and security requests for an enterprise space. Each static method creates a
 * Retrofit service through RetrofitManager, runs the call through Rx.req and subscribes the given
 * AyResponseCallback. Methods that pass a mapper lambda turn the raw JSON string into a Boolean,
 * String, QPaasConfig or Object array, and throw ApiException to signal a failure. updateEmail and
 * bindPhone call Rx.req without a mapper. No state is kept between calls.
 */
package com.galveza.component_ayprivate.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.http.PwResponse;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.api.EntApi;
import com.galveza.component_ayprivate.bean.QPaasConfig;
import com.galveza.component_ayprivate.StringResourceIds;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 用户账户帮助类
 * <p>
 * 提供用户账户相关的请求封装，包括安全设置、信任状态、
 * 账户注销和配置获取，结果通过回调返回。
 */
public class UserAccountHelper {

    /**
     * 更新用户邮箱
     *
     * @param entId    企业ID
     * @param json     邮箱更新信息
     * @param callback 响应回调接口，返回更新结果
     */
    public static void updateEmail(String entId, JSONObject json, AyResponseCallback<String> callback) {
        // The JSONObject is serialised to text and sent as a UTF-8 JSON body; a null json throws
        // NullPointerException before any request is made.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());
        Rx.req(RetrofitManager.create(UserSecurityApi.class)
                .updateEmail(entId, requestBody))
                .subscribe(callback);
    }

    /**
     * Reports the server's success flag. Any exception while parsing, including a body that is not
     * JSON, maps to false rather than an error, so the callback cannot tell a failed parse from a
     * refused close.
     */
    public static void closeTrust(String entId, AyResponseCallback<Boolean> callback) {
        Rx.req(RetrofitManager.create(UserSecurityApi.class).closeTrust(entId), s -> {
            try {
                JSONObject json = JSON.parseObject(s);
                return json.getBooleanValue("success");
            } catch (Exception e) {
                return false;
            }
        }).subscribe(callback);
    }

    /**
     * 账户注销
     * <p>
     * 通过停用组织用户接口注销指定用户的账户。
     *
     * @param entId    企业ID
     * @param userId   用户ID
     * @param callback 响应回调接口，返回注销结果
     */
    public static void cancelAccount(String entId, String userId, AyResponseCallback<Boolean> callback) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("userId", userId);
        // The other three fields go out as empty strings, and the server receives a one-element
        // array holding this object.
        jsonParam.put("roleId", "");
        jsonParam.put("targetOrgId", "");
        jsonParam.put("assigned", "");

        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonParam);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toJSONString());

        Rx.req(RetrofitManager.create(UserSecurityApi.class).disableOrgUser(entId, requestBody), s -> {
            PwResponse p = JSON.parseObject(s, PwResponse.class);
            // Default error text, which is replaced by the server's msg when that msg is
            // non-empty.
            String msg = "账号注销失败，请稍后重试";
            if (p != null) {
                if (!TextUtils.isEmpty(p.msg)) msg = p.msg;
                // Success needs both status 200 and code 1000000; for example, status 200 with
                // code 500 throws ApiException carrying msg.
                if (p.status == 200 && p.code == 1000000) return true;
            }

            throw new ApiException(msg);
        }).subscribe(callback);
    }

    /**
     * 绑定手机号
     *
     * @param entId    企业ID
     * @param json     手机号绑定信息
     * @param callback 响应回调接口，返回绑定结果
     */
    public static void bindPhone(String entId, JSONObject json, AyResponseCallback<String> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());
        Rx.req(RetrofitManager.create(UserSecurityApi.class)
                .bindPhone(entId, body))
                .subscribe(callback);
    }

    public static void getPaasConfig(String entId, AyResponseCallback<QPaasConfig> callback) {
        EntApi api = RetrofitManager.create(EntApi.class);
        Rx.req(api.getQPaasConfig(entId), s -> {
            PwResponse response = JSON.parseObject(s, PwResponse.class);
            // A non-200 status always uses the resource error text and ignores the server msg,
            // whereas an empty result uses msg when one is present.
            if (response.status != 200)
                throw new ApiException(AppResourceUtils.getResourceString(StringResourceIds.paasConfigError));

            if (TextUtils.isEmpty(response.result))
                throw new ApiException(TextUtils.isEmpty(response.msg) ? AppResourceUtils.getResourceString(StringResourceIds.paasConfigError) : response.msg);

            // result carries the config as a nested JSON string, which is parsed a second time
            // into QPaasConfig.
            return JSON.parseObject(response.result, QPaasConfig.class);
        }).subscribe(callback);

    }

    public static void updateAuthInfo(String entId, JSONObject json, AyResponseCallback<String> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());

        UserSecurityApi api = RetrofitManager.create(UserSecurityApi.class);
        Rx.req(api.updateAuthInfo(entId, body), s -> {
            PwResponse p = JSON.parseObject(s, PwResponse.class);
            String msg = AppResourceUtils.getResourceString(StringResourceIds.authInfoUpdateError);
            if (p != null) {
                if (!TextUtils.isEmpty(p.msg)) msg = p.msg;
                // An empty string signals success, so the callback receives no server data.
                if (p.status == 200 && p.code == 1000000) return "";
            }

            throw new ApiException(msg);
        }).subscribe(callback);
    }


    /**
     * Calls getTrustStatus and delivers a two-element array: index 0 holds the success Boolean and
     * index 1 holds the ORGUser list, which stays null when success is false.
     */
    public static void queryOrgUsers(String entId, AyResponseCallback<Object[]> callback) {
        UserSecurityApi api = RetrofitManager.create(UserSecurityApi.class);
        Rx.req(api.getTrustStatus(entId), s -> {
            Object[] result = new Object[2];
            JSONObject json = JSON.parseObject(s);
            result[0] = json.getBooleanValue("success");
            if ((Boolean) result[0]) {
                // users is read as a string and then parsed into a List of ORGUser.
                result[1] = JSON.parseArray(json.getString("users"), ORGUser.class);
            }

            return result;
        }).subscribe(callback);
    }

    /**
     * 开启信任
     *
     * @param entId    企业ID
     * @param callback 响应回调接口，返回开启结果
     */
    public static void openTrust(String entId, AyResponseCallback<Boolean> callback) {
        UserSecurityApi api = RetrofitManager.create(UserSecurityApi.class);
        // Uses the same mapping as closeTrust: the success flag, or false if parsing throws.
        Rx.req(api.openTrust(entId), s -> {
            try {
                JSONObject json = JSON.parseObject(s);
                return json.getBooleanValue("success");
            } catch (Exception e) {
                return false;
            }
        }).subscribe(callback);
    }
}
