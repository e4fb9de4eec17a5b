/*
 * Wraps each endpoint of UsersAndEntService in a static method. Each method builds a proxy with
 * RetrofitManager, hands the raw JSON Observable to Rx.req with a parsing function, and subscribes
 * the caller's callback. The parsers treat failure differently: the two lookup methods throw
 * ApiException, while the two switch methods return the server's msg text instead of "true".
 * switchEnt also rewrites shared Cache entries.
 */
package com.altano.appresource.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.SwitchUserAndEntData;
import com.altano.appresource.entity.TrustUserData;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class UsersAndEntServieImpl {
    public static void getTrustUsers(String entId, String start, String perPage, String trustederSearch, final AyResponseCallback<TrustUserData> callback) {
        final Observable<String> observable = RetrofitManager
                .create(UsersAndEntService.class)
                .getTrustUsers(entId, start, perPage, trustederSearch);

        // Both status 200 and code 1000000 are required. fastjson's getIntValue reads a missing
        // key as 0, so an absent field also throws ApiException.
        Rx.req(observable, json -> {
            JSONObject jsonObject = JSON.parseObject(json);
            int status = jsonObject.getIntValue("status");
            int code = jsonObject.getIntValue("code");
            if (status != 200 || code != 1000000)
                throw new ApiException();
            return (TrustUserData) jsonObject.getObject("result", TrustUserData.class);
        }).subscribe(callback);
    }


    public static void getUsersAndEnt(String entId, final AyResponseCallback<SwitchUserAndEntData> callback) {
        final Observable<String> observable = RetrofitManager
                .create(UsersAndEntService.class)
                .getUsersAndEnt(entId);

        // Only status is checked here, unlike getTrustUsers, so a 200 response carrying any code
        // is still parsed into SwitchUserAndEntData.
        Rx.req(observable, new Function<String, SwitchUserAndEntData>() {
            @Override
            public SwitchUserAndEntData apply(String s) throws ApiException {
                JSONObject jsonObject = JSON.parseObject(s);
                int status = jsonObject.getIntValue("status");
                if (status != 200)
                    throw new ApiException();
                return jsonObject.getObject("result", SwitchUserAndEntData.class);
            }
        }).subscribe(callback);
    }

    public static void switchEnt(String entId, String enterpriseId, final AyResponseCallback<String> callback) {
        final Observable<String> observable = RetrofitManager
                .create(UsersAndEntService.class)
                .switchEnt(enterpriseId);

        Rx.req(observable, new Function<String, String>() {
            @Override
            public String apply(String json) {
                JSONObject jsonObject = JSON.parseObject(json);
                // A missing or non-success code does not throw. The callback receives the server's
                // msg string instead, so callers tell success apart only by the value "true".
                if (!jsonObject.containsKey("code") || jsonObject.getIntValue("code") != 1000000)
                    return jsonObject.getString("msg");
                JSONObject result = jsonObject.getJSONObject("result");
                // The returned token replaces the cached microServiceToken before "true" is
                // returned.
                if (result.containsKey("microServiceToken")) {
                    Cache.put("microServiceToken", result.getString("microServiceToken"));
                }
                // Only the avatar from userInfo is copied onto the cached user. The cache is
                // rewritten only when both a cached user and a parsed user exist, and other cached
                // fields are kept.
                if (result.containsKey("userInfo")) {
                    User user = JSON.parseObject(result.getString("userInfo"), User.class);
                    User user_cache = null;
                    if ((user_cache = (User) Cache.get("CacheKey_USER")) != null && user != null) {
                        user_cache.setAvatar(user.getAvatar());
                        Cache.put("CacheKey_USER", user_cache);
                    }
                }
                return "true";
            }
        }).subscribe(callback);
    }

    public static void switchUsers(String entId, String targetUser, final AyResponseCallback<String> callback) {
        final Observable<String> observable = RetrofitManager
                .create(UsersAndEntService.class)
                .switchUsers(targetUser);

        Rx.req(observable, json -> {
            JSONObject jsonObject = JSON.parseObject(json);
            // Follows the switchEnt convention of returning msg on failure and "true" on success,
            // but here status must also be 200.
            if (jsonObject.getIntValue("status") != 200 || jsonObject.getIntValue("code") != 1000000)
                return jsonObject.getString("msg");
            return "true";
        }).subscribe(callback);
    }
}
