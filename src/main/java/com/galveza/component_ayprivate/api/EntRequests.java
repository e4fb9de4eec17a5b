package com.galveza.component_ayprivate.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Enterprise requests of the join page and the test-push page. A reply counts when its status is
 * 200; otherwise the callback fails with the server code and msg. The callbacks get the reply
 * text.
 */
public class EntRequests {

    interface Service {
        @GET("space-{entId}/api2/user/invitecode")
        Observable<String> queryInviteCode(@Path("entId") String entId, @Query("code") String code);

        @FormUrlEncoded
        @POST("space-{entId}/api2/user/joinenterprise")
        Observable<String> joinEnt(@Path("entId") String entId, @Field("type") String type, @Field("value") String value);

        @FormUrlEncoded
        @POST("space-{entId}/api2/push/notify")
        Observable<String> pushNotify(@Path("entId") String entId, @Field("userId") String userId, @Field("platform") String platform,
                                      @Field("title") String title, @Field("content") String content);
    }

    /**
     * The enterprise and role an invite code leads to: result {entName, roleName}.
     */
    public static void queryInviteCode(String entId, String code, AyResponseCallback callback) {
        Rx.req(RetrofitManager.create(Service.class).queryInviteCode(entId, code), EntRequests::checked).subscribe(callback);
    }

    /**
     * Asks to join the enterprise named value, found by invite code (inviteMode) or by name.
     */
    public static void joinEnt(String entId, boolean inviteMode, String value, AyResponseCallback callback) {
        Rx.req(RetrofitManager.create(Service.class).joinEnt(entId, inviteMode ? "invite" : "name", value), EntRequests::checked)
                .subscribe(callback);
    }

    /**
     * Sends a push notification with content to the user's devices on platform.
     */
    public static void pushNotify(String entId, String userId, String platform, String title, String content, AyResponseCallback callback) {
        Rx.req(RetrofitManager.create(Service.class).pushNotify(entId, userId, platform, title, content), EntRequests::checked)
                .subscribe(callback);
    }

    private static String checked(String reply) throws ApiException {
        JSONObject json = JSON.parseObject(reply);
        if (json == null || json.getIntValue("status") != 200) {
            throw json == null ? new ApiException() : new ApiException(json.getIntValue("code"), json.getString("msg"));
        }
        return reply;
    }
}
