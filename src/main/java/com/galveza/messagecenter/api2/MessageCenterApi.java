/*
 * Static entry points for message-center network calls. Each method builds a MessageApi client
 * through RetrofitManager and sends one request through Rx.req. It maps the raw JSON string reply
 * to a typed value and hands that value, or an ApiException, to the caller's AyResponseCallback
 * through subscribe. All but fetchUserInfo count a reply as a success only when status and code
 * both equal 200; fetchUserInfo expects status 1200 instead, and updateSubscription treats two
 * specific codes as normal results.
 */
package com.galveza.messagecenter.api2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.api.MessageApi;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.functions.Function;

public class MessageCenterApi {
    /**
     * 获取消息列表
     */
    public static void fetchMessageList(String userId, String entId, int page, int status, String tabType, int readStatus, AyResponseCallback<JSONObject> callback) {
        // page and the status argument are sent as decimal strings, and the callback receives the
        // mapped "result" object.
        MessageApi structureApi = RetrofitManager.create(MessageApi.class);
        JSONObject jsonObject = new JSONObject();
        // A readStatus of -1 means no read filter, so the key is left out; otherwise it is sent as
        // a string, e.g. readStatus 1 with tabType "all" gives {"status":"1","tabType":"all"}.
        if (readStatus != -1) {
            jsonObject.put("status", readStatus + "");
        }
        jsonObject.put("tabType", tabType);
        Rx.req(structureApi.fetchMessageLists(userId, entId, page + "", status + "", jsonObject.toJSONString()))
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws ApiException {
                        JSONObject json = JSON.parseObject((String) o);
                        int status = json.getIntValue("status");
                        int code = json.getIntValue("code");
                        if (status != 200 || code != 200) {
                            throw new ApiException(json.getString("msg"));
                        }
                        return json.getJSONObject("result");
                    }
                }).subscribe(callback);
    }

    /**
     * 更新订阅状态
     */
    public static void updateSubscription(final String userId, final String entId, final boolean subscribe, String subscribeKey, AyResponseCallback<String> callback) {
        // Empty userId or entId values are sent as null rather than as empty strings, and the
        // subscribe flag picks the action "add" or "delete".
        MessageApi structureApi = RetrofitManager.create(MessageApi.class);
        Rx.req(structureApi.subscribeApp(TextUtils.isEmpty(userId) ? null : userId, TextUtils.isEmpty(entId) ? null : entId, subscribe ? "add" : "delete", subscribeKey))
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws ApiException {
                        JSONObject json = JSON.parseObject((String) o);
                        int status = json.getIntValue("status");
                        int code = json.getIntValue("code");
                        // On success the callback gets a localized confirmation that matches the
                        // direction of the change, not the server payload.
                        if (status == 200 && code == 200) {
                            return subscribe ?
                                    AppResourceUtils.getResourceString(R.string.qy_messagecenter_subscription_success) :
                                    AppResourceUtils.getResourceString(R.string.qy_messagecenter_unsubscribe_success);
                        }
                        // Codes 6120026 and 6120027 are returned as ordinary results holding the
                        // server's message text, so the callback's success path sees them instead
                        // of an error.
                        if (code == 6120026) {
                            return json.getString("msg");
                        }
                        if (code == 6120027) {
                            return json.getString("msg");
                        }
                        throw new ApiException(json.getString("msg"));
                    }
                }).subscribe(callback);
    }

    /**
     * Loads a chat user's profile for the enterprise id read from Cache under
     * "CacheKey_USER_ENT_ID". The mapper is passed to Rx.req as a second argument instead of
     * through map. Success needs status 1200, with no code check, and then the whole reply object
     * is bound to AyUserInfo.
     */
    public static void fetchUserInfo(String userId, AyResponseCallback<AyUserInfo> callback) {
        MessageApi structureApi = RetrofitManager.create(MessageApi.class);
        Rx.req(structureApi.fetchChatUserInfo((String) Cache.get("CacheKey_USER_ENT_ID"), userId), new Function() {
            @Override
            public Object apply(Object o) throws ApiException {
                JSONObject json = JSON.parseObject((String) o);
                int status = json.getIntValue("status");
                if (status != 1200) {
                    throw new ApiException(json.getString("msg"));
                }
                return json.toJavaObject(AyUserInfo.class);
            }
        }).subscribe(callback);
    }

    /**
     * Requests records for the ids string and returns the "result" field as a string; unlike the
     * other failures here, the ApiException also carries the numeric code.
     */
    public static void fetchByIds(String userId, String entId, String ids, AyResponseCallback<String> callback) {
        MessageApi structureApi = RetrofitManager.create(MessageApi.class);
        Rx.req(structureApi.fetchSystemInfo(userId, entId, ids))
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws ApiException {
                        JSONObject json = JSON.parseObject((String) o);
                        int status = json.getIntValue("status");
                        int code = json.getIntValue("code");
                        if (status != 200 || code != 200) {
                            throw new ApiException(code, json.getString("msg"));
                        }
                        return json.getString("result");
                    }
                }).subscribe(callback);
    }

    /**
     * Sends sysId, appId and the blackNoticeType list as a UTF-8 JSON request body, then returns
     * the "result" string once status and code are both 200.
     */
    public static void updateBlackNoticeTypes(String userId, String sysId, String appId, List<String> blackNoticeType, AyResponseCallback<String> callback) {
        MessageApi structureApi = RetrofitManager.create(MessageApi.class);
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("sysId", sysId);
        paramsJson.put("appId", appId);
        paramsJson.put("blackNoticeType", blackNoticeType);
        RequestBody body = RequestBody
                .create(MediaType.get("application/json; charset=utf-8"), paramsJson.toJSONString());
        Rx.req(structureApi.updateAppNoticeType(userId, body)).map(new Function() {
            @Override
            public Object apply(Object o) throws ApiException {
                JSONObject json = JSON.parseObject((String) o);
                int status = json.getIntValue("status");
                int code = json.getIntValue("code");
                if (status != 200 || code != 200) {
                    throw new ApiException(json.getString("msg"));
                }
                return json.getString("result");
            }
        }).subscribe(callback);
    }

}
