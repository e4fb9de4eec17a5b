/*
 * Implements the private user service. Each call builds a Retrofit request through RetrofitManager
 * and wraps it with Rx.req, whose mapping function turns the raw JSON string into a User through
 * parseUser. getUserInfo also writes the user and its ids into the cache, which
 * AccountPageActivity's entId and userId read later.
 */
package com.galveza.component_ayprivate;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.ayprivate.IAyPrivateApiService;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The "mine" module's user service (/ayprivate/AyPrivateApiService). getUserInfo reloads the
 * signed-in user (sapi/user/entuser/info) and caches it, keeping the sign-in name and password of
 * the cached user; getOtherUserInfo loads a user of a space (api2/chatuser/infobyuserid).
 */
@Route(path = "/ayprivate/AyPrivateApiService")
public class AyPrivateServiceImpl implements IAyPrivateApiService {

    /**
     * Replies arrive as raw strings, and parseUser does the parsing.
     */
    interface UserApi {
        @GET("sapi/user/entuser/info")
        Observable<String> getUserInfo();

        /**
         * entId fills the space-{entId} path segment, so the request goes to that space's API.
         */
        @GET("space-{entId}/api2/chatuser/infobyuserid")
        Observable<String> getOtherUserInfo(@Path("entId") String entId, @Query("userId") String userId);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public Observable<Object> getUserInfo() {
        return Rx.req(RetrofitManager.create(UserApi.class).getUserInfo(), s -> {
            User user = parseUser(s);
            User cached = (User) Cache.get("CacheKey_USER");
            // The sign-in name and password from the old cached user replace what the reply
            // parsed. With no cached user, they stay as parsed.
            if (cached != null) {
                user.setLoginName(cached.getLoginName());
                user.setPassword(cached.getPassword());
            }
            // The three cache keys are written together so the user, the user id and the
            // enterprise id stay in step.
            Cache.put("CacheKey_USER", user);
            Cache.put("CacheKey_USER_ID", user.getUserId());
            Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
            return (Object) user;
        });
    }

    @Override
    public Observable<Object> getOtherUserInfo(String entId, String userId) {
        // This only parses and caches nothing, so looking up another user never replaces the
        // signed-in one.
        return Rx.req(RetrofitManager.create(UserApi.class).getOtherUserInfo(entId, userId), s -> (Object) parseUser(s));
    }

    private static User parseUser(String reply) throws ApiException {
        JSONObject json = JSON.parseObject(reply);
        User user = json == null ? null : json.getObject("result", User.class);
        // A reply is accepted only when the JSON parses, status is 200 and result maps to a User.
        // For example, status 401 with a result still throws, carrying msg.
        if (json == null || json.getIntValue("status") != 200 || user == null) {
            // When the JSON does not parse, the exception message is null.
            throw new ApiException(json == null ? null : json.getString("msg"));
        }
        return user;
    }
}
