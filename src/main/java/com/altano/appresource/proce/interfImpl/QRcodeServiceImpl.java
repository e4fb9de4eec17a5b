/*
 * Wraps the QR-code endpoints of QRcodeService. Each static method gets a service proxy from
 * RetrofitManager and makes one call. For most endpoints it passes Rx.req a mapping function that
 * parses the raw JSON body into an AyResponse and rejects any status other than 200 by throwing
 * ApiException. Some methods return the Observable for the caller to subscribe, while others
 * subscribe an AyResponseCallback themselves. The only shared state read is the enterprise id in
 * Cache, used by getQRLongString, so the methods can be called in any order.
 */
package com.altano.appresource.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.R;
import com.altano.appresource.http.AyResponse;
import com.altano.appresource.proce.interf.QRcodeService;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Stateless holder of static calls; it never needs an instance.
 */
public class QRcodeServiceImpl {


    /**
     * Asks the server which fields change for a record, given its master record and table. The
     * body goes as UTF-8 JSON, and the reply must pass two checks before its changedFieldList is
     * emitted.
     */
    public static Observable<String> getFieldStatus(String url,
                                                    String appId,
                                                    String tableId,
                                                    String appType,
                                                    String masterRecordId,
                                                    String masterTableId,
                                                    String fieldList) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", appId);
        jsonObject.put("tableId", tableId);
        jsonObject.put("appType", appType);
        jsonObject.put("masterRecordId", masterRecordId);
        jsonObject.put("masterTableId", masterTableId);
        // fieldList is parsed rather than put as text, so the server receives a JSON array:
        // ["a","b"] is sent as an array of two strings. Text that is not a JSON array makes
        // fastjson throw here, before any request is made.
        jsonObject.put("fieldList", JSON.parseArray(fieldList));
        final RequestBody requestBody = RequestBody.create(MediaType
                .get("application/json; charset=utf-8"), jsonObject.toJSONString());
        return Rx.req(
                RetrofitManager.create(QRcodeService.class)
                        .getFieldsValue(url, requestBody),
                new Function<String, String>() {
                    @Override
                    public String apply(String json) throws ApiException {
                        final AyResponse response = JSON.parseObject(json, AyResponse.class);
                        // The first check reads status from the typed AyResponse; any value but
                        // 200 fails the stream with an ApiException that carries no message.
                        if (response.status != 200) {
                            throw new ApiException();
                        }
                        // The second check parses the same body again generically to read code.
                        // getIntValue yields 0 when code is absent, so a reply without it also
                        // fails.
                        if (1000000 != JSON.parseObject(json).getIntValue("code")) {
                            throw new ApiException();
                        }
                        // result must be a JSON object here; its changedFieldList entry is
                        // returned as a string, or null if that key is missing.
                        return ((JSONObject) response.result).getString("changedFieldList");
                    }
                }
        );
    }

    /**
     * No mapping function is given to Rx.req, so no status check happens here and the raw string
     * is emitted.
     */
    public static Observable<String> getQRcode(String url) {
        return Rx.req(
                RetrofitManager.create(QRcodeService.class)
                        .getQRcode(url));
    }

    /**
     * Unlike getFieldStatus, only status 200 is required, and the whole unparsed body is emitted
     * rather than its result, leaving the caller to read the schema out of it.
     */
    public static Observable<String> getQrcodeSchema(String url, String appId) {
        return Rx.req(
                RetrofitManager.create(QRcodeService.class)
                        .getQRcodeFields(url, appId),
                new Function<String, String>() {
                    @Override
                    public String apply(String json) throws ApiException {
                        final AyResponse response = JSON.parseObject(json, AyResponse.class);
                        if (response.status != 200) {
                            throw new ApiException();
                        }
                        return json;
                    }
                }
        );
    }

    /**
     * No status check; the raw reply is emitted as is.
     */
    public static Observable<String> getInfoByQrcode(String url) {
        return Rx.req(RetrofitManager.create(QRcodeService.class)
                .getInfoByQrcode(url));
    }

    /**
     * Uses Rx.reqInBack instead of Rx.req and, like getInfoByQrcode, emits the raw body without
     * checking status.
     */
    public static Observable<String> getAppInfoByQrcode(String code) {
        return Rx.reqInBack(RetrofitManager.create(QRcodeService.class)
                .getAppInfoByQrcode(code));
    }

    /**
     * Type 0 chooses the old long-code endpoint and any other value the new one. Both read the
     * enterprise id from Cache under CacheKey_USER_ENT_ID and forward appId as their second
     * argument.
     */
    public static void getQRLongString(int type, String appId, AyResponseCallback<String> ayResponseCallback) {
        if (type == 0) {
            String entId = Cache.get("CacheKey_USER_ENT_ID");
            getOldQRLongString(entId, appId, ayResponseCallback);
        } else {
            String entId = Cache.get("CacheKey_USER_ENT_ID");
            getNewQRLongString(entId, appId, ayResponseCallback);
        }
    }

    /**
     * Subscribes the callback itself, so the caller gets either result as a string on status 200
     * or an ApiException.
     */
    public static void getOldQRLongString(String entId,
                                          String type,
                                          AyResponseCallback<String> ayResponseCallback) {
        Rx.req(RetrofitManager.create(QRcodeService.class)
                        .getOldLongQRCode(entId, type),
                new Function<String, String>() {
                    @Override
                    public String apply(String result) throws ApiException {

                        AyResponse ayResponse = JSON.parseObject(result, AyResponse.class);
                        if (ayResponse.status == 200) {
                            return (String) ayResponse.result;
                        } else {
                            // The server's msg becomes the error text. Only when it is null or
                            // empty is the localized qy_resource_can_not_join_group string used
                            // instead, read through the global context from AppManager.
                            String msg = ayResponse.msg;
                            if (TextUtils.isEmpty(msg)) {
                                msg = AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext()
                                        , R.string.qy_resource_can_not_join_group);
                            }
                            throw new ApiException(msg);
                        }
                    }
                })
                .subscribe(ayResponseCallback);
    }


    /**
     * Same flow and error text as getOldQRLongString, differing only in the service method called.
     */
    public static void getNewQRLongString(String entId, String type, AyResponseCallback<String> ayResponseCallback) {
        Rx.req(RetrofitManager.create(QRcodeService.class)
                        .getNewLongQRCode(entId, type),
                new Function<String, String>() {
                    @Override
                    public String apply(String result) throws ApiException {

                        AyResponse ayResponse = JSON.parseObject(result, AyResponse.class);
                        if (ayResponse.status == 200) {
                            return (String) ayResponse.result;
                        } else {
                            String msg = ayResponse.msg;
                            if (TextUtils.isEmpty(msg)) {
                                msg = AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext()
                                        , R.string.qy_resource_can_not_join_group);
                            }
                            throw new ApiException(msg);
                        }
                    }
                })
                .subscribe(ayResponseCallback);
    }

    /**
     * Callback form of the Observable overload below, with the same mapping; it subscribes
     * immediately.
     */
    public static void getQRCodeConfig(String entId, String appId, String buttonId, AyResponseCallback<JSONObject> ayResponseCallback) {
        Rx.req(RetrofitManager.create(QRcodeService.class)
                        .getQRCodeConfig(entId, appId, buttonId),
                new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String result) throws ApiException {
                        AyResponse ayResponse = JSON.parseObject(result, AyResponse.class);
                        if (ayResponse.status == 200) {
                            // The cast throws ClassCastException when result is not a JSON object,
                            // for example a plain string. That is caught and an empty JSONObject
                            // is emitted instead of an error. A null result casts fine and is
                            // returned as null.
                            try {
                                return (JSONObject) ayResponse.result;
                            } catch (Exception e) {
                                return new JSONObject();
                            }
                        } else {
                            // Any status other than 200 fails without a message.
                            throw new ApiException();
                        }
                    }
                })
                .subscribe(ayResponseCallback);
    }

    /**
     * Returns the Observable unsubscribed, so nothing is sent until the caller subscribes.
     */
    public static Observable<JSONObject> getQRCodeConfig(String entId, String appId, String buttonId) {
        return Rx.req(RetrofitManager.create(QRcodeService.class)
                        .getQRCodeConfig(entId, appId, buttonId),
                new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String result) throws ApiException {
                        AyResponse ayResponse = JSON.parseObject(result, AyResponse.class);
                        if (ayResponse.status == 200) {
                            try {
                                return (JSONObject) ayResponse.result;
                            } catch (Exception e) {
                                return new JSONObject();
                            }
                        } else {
                            throw new ApiException();
                        }
                    }
                });
    }


    /**
     * Same status handling and empty-object fallback as getQRCodeConfig, with bizNo added to the
     * request.
     */
    public static Observable<JSONObject> getQRCodeConfigByButtonId(String entId, String appId, String buttonId, String bizNo) {
        return Rx.req(RetrofitManager.create(QRcodeService.class)
                        .getQRCodeConfigByButtonId(entId, appId, buttonId, bizNo),
                new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String result) throws ApiException {
                        AyResponse ayResponse = JSON.parseObject(result, AyResponse.class);
                        if (ayResponse.status == 200) {
                            try {
                                return (JSONObject) ayResponse.result;
                            } catch (Exception e) {
                                return new JSONObject();
                            }
                        } else {
                            throw new ApiException();
                        }
                    }
                });
    }

    /**
     * params is passed to the service as given, and the raw reply reaches the callback without any
     * status check.
     */
    public static void submit(String params, AyResponseCallback<String> ayResponseCallback) {
        Rx.req(RetrofitManager.create(QRcodeService.class)
                .submit(params))
                .subscribe(ayResponseCallback);
    }

    /**
     * Requests a short code for url and emits result cast to String on status 200. A result of
     * another type makes the cast throw inside the mapping function, which fails the stream.
     */
    public static void createQRShortString(String entId, String url, String source, AyResponseCallback<String> ayResponseCallback) {
        Rx.req(
                RetrofitManager.create(QRcodeService.class)
                        .getShortQRCode(entId, url, source),
                new Function<String, String>() {
                    @Override
                    public String apply(String json) throws ApiException {
                        final AyResponse response = JSON.parseObject(json, AyResponse.class);
                        if (response.status != 200) {
                            throw new ApiException();
                        }
                        return (String) response.result;
                    }
                }
        ).subscribe(ayResponseCallback);
    }


}
