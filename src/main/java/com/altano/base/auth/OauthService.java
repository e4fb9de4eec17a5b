/*
 * Retrofit interface for user-lookup and third-party login endpoints. Every call returns the raw
 * response body as an Observable<String>, and callers parse it. The two otherUserInfo overloads
 * reach the same path; the second adds a space-{spaceId} prefix filled from its spaceId argument.
 */
package com.altano.base.auth;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface OauthService {


    /**
     * 获取其他用户信息
     */
    @GET("sapi/user/entuser/contactInfo")
    Observable<String> otherUserInfo(@Query("contact") String contact);


    /**
     * 获取其他用户信息
     */
    @GET("space-{spaceId}/sapi/user/entuser/contactInfo")
    Observable<String> otherUserInfo(@Path("spaceId") String spaceId,@Query("contact") String contact);

    /**
     * 移动端第三方登录
     */
    @POST("sapi/sysuser/oauth/mobileThirdOauth")
    Observable<String> requestMobileThirdOauth(@Body RequestBody body);

    /**
     * 登录数据
     */
    @GET("sapi/sysuser/oauth/getUIdByOpenId")
    Observable<String> getUIdByOpenId(@QueryMap Map<String, String> data);

}
