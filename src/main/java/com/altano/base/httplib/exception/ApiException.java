package com.altano.base.httplib.exception;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.RetrofitManager;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * A failed request as AyResponseCallback.onFail receives it: a code and a message to show. The
 * no-argument form carries no message and code 0.
 */
public class ApiException extends RuntimeException {
    public int code;
    public String message;

    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
        this.message = message;
    }

    public ApiException(int code, String message) {
        this(message);
        this.code = code;
    }

    /**
     * An ApiException passes through. An HTTP error reply keeps the server's code and msg from
     * its JSON body (the HTTP status when the body has no code); a timeout gives 408 and the
     * timeout hint; anything else gives code 0 and the request-failed hint.
     */
    public static ApiException from(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            int code = http.code();
            String message = null;
            try {
                String body = http.response() == null || http.response().errorBody() == null ? null : http.response().errorBody().string();
                JSONObject json = body != null && body.trim().startsWith("{") ? JSON.parseObject(body) : null;
                if (json != null) {
                    if (json.get("code") instanceof Number) {
                        code = json.getIntValue("code");
                    }
                    message = json.containsKey("msg") ? json.getString("msg") : json.getString("message");
                }
            } catch (Exception ignored) {
            }
            return new ApiException(code, TextUtils.isEmpty(message) ? hint(RetrofitManager.getRetrofitBuilder().getRequestErrorHint(), "网络请求失败") : message);
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(408, hint(RetrofitManager.getRetrofitBuilder().getTimeoutErrorHint(), "请求超时"));
        }
        return new ApiException(0, hint(RetrofitManager.getRetrofitBuilder().getRequestErrorHint(), "网络请求失败"));
    }

    private static String hint(int resId, String fallback) {
        String text = AppResourceUtils.getResourceString(resId);
        return TextUtils.isEmpty(text) ? fallback : text;
    }
}
