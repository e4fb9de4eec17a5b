/*
 * Sends chat-related requests through ImService: sharing an app card or a file into a chat,
 * posting a vote, and fetching user info and the supported preview file types. Most methods
 * serialize their input to a UTF-8 JSON body. Their mapping functions accept a reply only when
 * both status and code in the body equal 200, otherwise failing with the server's msg. The one
 * shared state is preViewSupportType, a static cache that getFilePreview fills on a successful
 * call and serves from afterwards.
 */
package com.altano.appresource.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.AppUrlCard;
import com.altano.appresource.entity.PostVoteBean;
import com.altano.appresource.entity.RequestFileBean;
import com.altano.appresource.proce.interf.ImService;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyUserInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ResourceServiceImpl {


    /**
     * receivers is sent as given, and msg only when it is non-empty. A non-null card fills
     * urlParams, and its data enterprise id replaces the dataEntId argument in the request. With a
     * null card, urlParams is sent empty and the argument is used.
     */
    public static void appCard2Chat(String dataEntId, JSONObject receivers, AppUrlCard card, String msg, AyResponseCallback<Boolean> ayResponseCallback) {
        JSONObject entity = new JSONObject();
        entity.put("receivers", receivers);
        if (!TextUtils.isEmpty(msg)) {
            entity.put("msg", msg);
        }
        JSONObject urlParams = new JSONObject();
        if (card != null) {
            urlParams.put("appType", card.getAppType());
            urlParams.put("appId", card.getAppId());
            urlParams.put("formId", card.getFormId());
            urlParams.put("nodeKey", card.getNode());
            urlParams.put("label", card.getLabel());
            urlParams.put("dataEntId", card.getDataEntId());
            dataEntId = card.getDataEntId();
        }
        entity.put("urlParams", urlParams);
        RequestBody requestBody = RequestBody.create(MediaType
                .get("application/json; charset=utf-8"), entity.toJSONString());


        Rx.req(RetrofitManager.create(ImService.class)
                        .appCard2Chat(dataEntId, requestBody)
                , new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String json) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(json);
                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        // Both values must be 200; a missing field reads as 0 through getIntValue
                        // and so fails. The error text is the body's msg, possibly null.
                        if (status != 200 || code != 200) {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                        // getBoolean returns null when result is absent, so the callback may
                        // receive null rather than false.
                        return jsonObject.getBoolean("result");
                    }
                }).subscribe(ayResponseCallback);

    }

    /**
     * Holds the last successful preview-type text. Empty means not yet loaded, and the value lives
     * as long as the class, shared by all callers.
     */
    private static String preViewSupportType = "";

    public static void getFilePreview(AyResponseCallback<String> callback) {
        // A non-empty cache answers at once through onSuccess on the calling thread, without a
        // request. A null callback always goes to the network.
        if (callback != null && !TextUtils.isEmpty(preViewSupportType)) {
            callback.onSuccess(preViewSupportType);
            return;
        }
        Rx.req(RetrofitManager.create(ImService.class)
                        .getFilePreviewTypes(), json -> {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int status = jsonObject.getIntValue("status");
                    int code = jsonObject.getIntValue("code");
                    if (status != 200 || code != 200) {
                        throw new ApiException(jsonObject.getString("msg"));
                    }
                    // The raw result is stored even when it is null, while the emitted value turns
                    // null into an empty string. TextUtils.isEmpty treats null and empty alike, so
                    // such a reply leaves the next call fetching again.
                    preViewSupportType = jsonObject.getString("result");
                    return preViewSupportType == null ? "" : preViewSupportType;
                }
        ).subscribe(callback);
    }

    /**
     * The vote bean is serialized whole by fastjson, and the reply is checked and mapped just as
     * in appCard2Chat.
     */
    public static void postVote(String dataEntId, PostVoteBean voteBean, AyResponseCallback<Boolean> ayResponseCallback) {
        RequestBody requestBody = RequestBody.create(MediaType
                .get("application/json; charset=utf-8"), JSON.toJSONString(voteBean));
        Rx.req(RetrofitManager.create(ImService.class)
                        .postVote(dataEntId, requestBody)
                , new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String json) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(json);
                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        if (status != 200 || code != 200) {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                        return jsonObject.getBoolean("result");
                    }
                }).subscribe(ayResponseCallback);
    }

    /**
     * Wraps the Observable overload with Rx.req and subscribes the callback.
     */
    public static void getImUserinfo(String dataEntId, AyResponseCallback<AyUserInfo> ayResponseCallback) {
        Rx.req(getImUserinfo(dataEntId)).subscribe(ayResponseCallback);
    }

    /**
     * Maps the raw body straight onto AyUserInfo with no status or code check, so an error reply
     * yields an object holding whatever fields it happens to match.
     */
    public static Observable<AyUserInfo> getImUserinfo(String dataEntId) {
        return RetrofitManager.create(ImService.class).getImUserinfo(dataEntId)
                .map(new Function<String, AyUserInfo>() {
                    @Override
                    public AyUserInfo apply(String s) {
                        return JSON.parseObject(s, AyUserInfo.class);
                    }
                });
    }

    /**
     * Serializes the file bean with fastjson and applies the same status-and-code check as the
     * other chat calls.
     */
    public static void detailFile2Chat(String dataEntId, RequestFileBean fileBean, AyResponseCallback<Boolean> ayResponseCallback) {
        RequestBody requestBody = RequestBody.create(MediaType
                .get("application/json; charset=utf-8"), JSON.toJSONString(fileBean));
        Rx.req(RetrofitManager.create(ImService.class)
                        .detailFile2Chat(dataEntId, requestBody)
                , new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String json) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(json);
                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        if (status != 200 || code != 200) {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                        return jsonObject.getBoolean("result");
                    }
                }).subscribe(ayResponseCallback);
    }
}
