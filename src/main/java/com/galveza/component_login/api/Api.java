/*
 * Retrofit declarations for third-party account binding, each returning the raw body as a string
 * Observable. getUidByOpenId sends its platform, id and unionId arguments as the query parameters
 * type, openid and code. The form endpoints take their fields from a map the caller builds.
 */
package com.galveza.component_login.api;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    /**
     * 获取个人当前已经绑定的所有第三方账号数据
     */
    @GET("sapi/useroauth/oauthList")
    Observable<String> getOauthStatus();

    /**
     *  根据openId获取用户id
     *  参数:
     *   type 类型
     *   openid 个人openid
     *   code 授权码
     */
    @GET(ApiConfig.GET_UID_BY_OPENID)
    Observable<String> getUidByOpenId(@Query("type") String platform,
                                      @Query("openid") String id,
                                      @Query("code") String unionId);

    /**
     * 第三方账号与平台账号绑定
     */
    @FormUrlEncoded
    @POST("api2/oauth2/bind/appBind")
    Observable<String> oauthBind(@FieldMap Map<String, String> params);


    /**
     * LoginServiceImpl.oathUnBind fills this map with type and password.
     */
    @FormUrlEncoded
    @POST("sapi/useroauth/v2/unbindUserAuth")
    Observable<String> oauthUnBind(@FieldMap Map<String, String> params);
}
