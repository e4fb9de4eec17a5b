/*
 * Wraps OauthService calls and turns their raw JSON strings into results. getOtherUserInfo picks
 * the plain or space-scoped endpoint and passes the body through Rx.req with a parser that returns
 * a User or throws ApiException. getUIdByOpenId chains two requests: it looks up an OpenInfoBean
 * by type and openid, posts a third_mobile login built from that bean, and hands the second
 * response to a callback on the Android main thread. The first response in each path counts as
 * success only when status is 200 and code is 1000000.
 */
package com.altano.base.auth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.R;
import com.altano.appresource.entity.User;
import com.altano.appresource.http.PwResponse;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class OauthServiceImpl {


    public static Observable<User> getOtherUserInfo(String contact) {
        // A null spaceId counts as empty for TextUtils.isEmpty, so this overload always uses the
        // unscoped endpoint.
        return getOtherUserInfo(null, contact);
    }

    public static Observable<User> getOtherUserInfo(String spaceId, String contact) {
        // Both null and "" choose the path without the space-{spaceId} prefix.
        if (TextUtils.isEmpty(spaceId)) {
            return Rx.req(RetrofitManager.create(OauthService.class).otherUserInfo(contact), OauthServiceImpl::dealOtherUserInfoResponse);
        } else {
            return Rx.req(RetrofitManager.create(OauthService.class).otherUserInfo(spaceId, contact), OauthServiceImpl::dealOtherUserInfoResponse);
        }
    }

    private static User dealOtherUserInfoResponse(String json) throws ApiException {
        PwResponse response = JSON.parseObject(json, PwResponse.class);
        // This fallback message is used when the body parses to null or carries no msg; a
        // non-empty server msg replaces it.
        String msg = AppResourceUtils.getResourceString(R.string.qy_resource_get_info_error_again);
        if (response != null) {
            if (!TextUtils.isEmpty(response.msg)) {
                msg = response.msg;
            }
            // Both checks must pass. For example, status 200 with any other code throws using the
            // server's msg, and so does a success whose result is empty.
            if (response.status == 200 && response.code == 1000000) {
                if (!TextUtils.isEmpty(response.result)) {
                    User user = JSON.parseObject(response.result, User.class);
                    // Keeps the raw result JSON on the User next to the parsed fields.
                    user.result = response.result;
                    return user;
                }
            }
        }
        throw new ApiException(msg);
    }

    public static void getUIdByOpenId(String type, String openID, AyResponseCallback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("openid", openID);
        OauthService service = RetrofitManager.create(OauthService.class);

        // Parsing and the second request run on schedulers from Rx.createIOScheduler, and only the
        // final delivery moves to the main thread.
        service.getUIdByOpenId(map)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .map(s -> JSON.parseObject(s))
                .flatMap(jsonObject -> {
                    String msg = AppResourceUtils.getResourceString(R.string.qy_resource_auth_login_fail_try_again);
                    // The JSONObject is turned back into a string so it can be parsed as a
                    // PwResponse.
                    PwResponse response = JSON.parseObject(jsonObject.toJSONString(), PwResponse.class);
                    OpenInfoBean bean = null;
                    if (response != null) {
                        if (!TextUtils.isEmpty(response.msg)) {
                            msg = response.msg;
                        }
                        if (response.status == 200 && response.code == 1000000) {
                            // If this parse yields no bean, the code falls through to the
                            // ApiException below.
                            bean = JSON.parseObject(response.result, OpenInfoBean.class);
                            if (bean != null) {
                                JSONObject object = new JSONObject();
                                object.put("userId", bean.getUserId());
                                object.put("sign", bean.getSign());
                                object.put("authType", bean.getType());
                                object.put("openid", bean.getOpenId());
                                object.put("loginMethod", "third_mobile");
                                // The login body is sent as UTF-8 JSON. Its response is only
                                // parsed into a JSONObject, with no status check here, and that
                                // object is what the callback receives.
                                return service.requestMobileThirdOauth(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toJSONString())).map(s -> {
                                    return JSON.parseObject(s);
                                });
                            }
                        }
                    }

                    // Thrown inside flatMap, so it ends the stream and reaches the callback as an
                    // error instead of a value.
                    throw new ApiException(msg);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
