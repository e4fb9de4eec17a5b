/*
 * Wraps the two password-rule endpoints. Each builds a JSON body keyed by the target enterprise
 * id, posts it, and maps the raw reply either to a value for the callback or to an ApiException
 * carrying the server's msg. checkPassword also sends the optional user id and the new password
 * encrypted with RSAEncryptUtils using the global context. It yields true only when status is 200
 * and code is 1006000. fetchPasswordRules parses the result field into PasswordRules.
 */
package com.altano.appresource.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.entity.PasswordRules;
import com.altano.appresource.proce.interf.PasswordVerifyService;
import com.altano.base.encrypt.RSAEncryptUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PasswordVerifyServiceImpl {

    public static void checkPassword(String entId, String userId, String newPwd, AyResponseCallback<Boolean> callback) {
        JSONObject params = new JSONObject();
        params.put("targetEnterpriseId", entId);
        // A null or empty userId leaves targetUserId out of the body entirely rather than sending
        // an empty value.
        if (!TextUtils.isEmpty(userId))
            params.put("targetUserId", userId);
        // The new password goes into the body only in its RSA-encrypted form.
        params.put("newPwd", RSAEncryptUtils.getEncryptRSAString(AppManager.getAppManager().getGlobalContext(), newPwd));
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                params.toJSONString()
        );
        Rx.req(RetrofitManager.create(PasswordVerifyService.class).checkPassword(body), response -> {
            JSONObject data = JSON.parseObject(response);
            int status = data.getIntValue("status");
            int code = data.getIntValue("code");
            // Status and code are both read from the top level of the reply. Any other pair throws
            // ApiException with msg, which is null if the reply carries no msg.
            if (status != 200 || code != 1006000) {
                String msg = data.getString("msg");
                throw new ApiException(msg);
            }
            return true;
        }).subscribe(callback);
    }

    public static void fetchPasswordRules(String entId, AyResponseCallback<PasswordRules> callback) {
        JSONObject params = new JSONObject();
        params.put("targetEnterpriseId", entId);
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                params.toJSONString()
        );

        Rx.req(
                RetrofitManager.create(PasswordVerifyService.class).fetchPasswordRules(body),
                response -> {
                    JSONObject data = JSON.parseObject(response);
                    int status = data.getIntValue("status");
                    String result = data.getString("result");

                    // A 200 reply whose result is empty is also treated as a failure, so
                    // PasswordRules is only parsed from a non-empty result.
                    if (status != 200 || TextUtils.isEmpty(result)) {
                        String msg = data.getString("msg");
                        throw new ApiException(msg);
                    }
                    return JSON.parseObject(result, PasswordRules.class);
                }
        ).subscribe(callback);
    }
}
