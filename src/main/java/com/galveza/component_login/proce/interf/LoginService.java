/*
 * Declares the Retrofit endpoints for login, registration, SMS codes, third-party binding and
 * password changes; RetrofitManager.create turns it into a client, and each call returns an RxJava
 * Observable of the raw body as a String that the caller parses as JSON, as the captcha request in
 * the login screen does. Paths with a leading slash resolve from the host root, while the others
 * are appended to the base URL's path. Methods with an @Url parameter take a full address that
 * replaces the base URL.
 */
package com.galveza.component_login.proce.interf;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface LoginService {

    //登录
    @POST
    Observable<String> smsLogin(@Url String url, @Body RequestBody body);

    @GET("/napi/home/appGetRegisterCheckRealName")
    Observable<String> checkRealName(@Query("name") String realName);

    //新的登录
    @POST("sapi/sysuser/oauth/login")
    Observable<String> loginV2(@Body RequestBody body, @QueryMap Map<String, String> queryMap);

    @GET("/sapi/entuser/register/checkCode")
    Observable<String> checkSmsCode(@Query("mobile") String mobile, @Query("code") String code);

    @GET("/napi/home/appGetRegisterCheckICode")
    Observable<String> checkCodeByICode(@Query("mobile") String mobile, @Query("code") String code, @Query("iCode") String ICode);

    //创建企业
    @FormUrlEncoded
    @POST("/sapi/entuser/createUser")
    Observable<String> createUser(@FieldMap Map<String, String> body);

    //获取验证码
    @GET("/sapi/entuser/register/sendCode")
    Observable<String> getSmsCode(@QueryMap Map<String, String> queryMap);

    //获取企业登录配置信息
    @GET("/napi/home/appGetOauth2GetConfig")
    Observable<String> getOauthConfig();

    //第三方登录
    @POST("sapi/sysuser/oauth/mobileThirdOauth")
    Observable<String> mobileThirdOauth(@Body RequestBody body);

    //双重校验
    @POST
    Observable<String> verifyTwo(@Url String url, @Body RequestBody body);

    //获取验证码
    @GET("sapi/sysuser/oauth/sendCode")
    Observable<String> sendCode(@QueryMap Map<String, String> queryMap);

    //获取用户信息
    @GET("sapi/user/entuser/info")
    Observable<String> userInfo();

    // 获取双重校验验证码
    @GET("api2/verifycode/sms/send/userlogin")
    Observable<String> getVertifyCode(@Query("loginUserId") String loginid);

    // 修改密码
    @FormUrlEncoded
    @POST("space-{entId}/api/user/password/change")
    Observable<String> changePwd(@Path("entId") String entId, @Field("password") String pwd);

    // 修改密码，短信校验
    @POST("api2/user/userpwd/checkcode")
    Observable<String> resetPswCheckCode(@QueryMap Map<String, String> parms);
    @Deprecated
    @POST("ApiConfig.REQ_PSW_RESET_SEND_CODE")
    Observable<String> resetPswSendCode(@Query("input") String phoneNum);

    /**
     * The caller builds the RequestBody, so its content type is chosen at the call site.
     */
    @POST("sapi/sysuser/oauth/resetPassword")
    Observable<String> resetPswSet(@Body RequestBody body);

    @GET("/sapi/entuser/register/checkEntNameAndGetEntId")
    Observable<String> checkEntName(@Query("mobile") String mobile, @Query("entName") String entName);

    /**
     * Retrofit URL-encodes the name into the path segment, so spaces or slashes in a company name
     * do not break the path.
     */
    @GET("sapi/sysuser/enterprise/customPwd/rule/getEnterpriseIdByName/{entName}")
    Observable<String> checkEntNameAndGetEntId(@Path("entName") String name);

    /**
     * The login screen passes the cached verify type and the typed account name here, and expects
     * a status, code and result envelope.
     */
    @GET("sapi/sysuser/captcha/getCaptcha")
    Observable<String> getCaptchaData(@Query("type") String type, @Query("identify") String identify);

    /**
     * Sends a GET to whatever full URL the caller supplies.
     */
    @GET
    Observable<String> token(@Url String url);

    @GET("sapi/sysuser/oauth/getUIdByOpenId")
    Observable<String> oauthThird(@QueryMap Map<String, String> queryMap);

    // 第三方绑定情况下登录调用
    @POST("sapi/useroauth/mobileBind")
    Observable<String> oauthThirdBind(@Body RequestBody body);

}
