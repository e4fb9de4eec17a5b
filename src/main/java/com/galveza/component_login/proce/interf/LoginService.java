package com.galveza.component_login.proce.interf;

import java.util.Map;

import okhttp3.RequestBody;

import p.a.s_2;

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
    s_2<String> smsLogin(@Url String url, @Body RequestBody body);

    @GET("/napi/home/appGetRegisterCheckRealName")
    s_2<String> checkRealName(@Query("name") String realName);

    //新的登录
    @POST("sapi/sysuser/oauth/login")
    s_2<String> loginV2(@Body RequestBody body, @QueryMap Map<String, String> queryMap);

    @GET("/sapi/entuser/register/checkCode")
    s_2<String> checkSmsCode(@Query("mobile") String mobile, @Query("code") String code);

    @GET("/napi/home/appGetRegisterCheckICode")
    s_2<String> checkCodeByICode(@Query("mobile") String mobile, @Query("code") String code, @Query("iCode") String ICode);

    //创建企业
    @FormUrlEncoded
    @POST("/sapi/entuser/createUser")
    s_2<String> createUser(@FieldMap Map<String, String> body);

    //获取验证码
    @GET("/sapi/entuser/register/sendCode")
    s_2<String> getSmsCode(@QueryMap Map<String, String> queryMap);

    //获取企业登录配置信息
    @GET("/napi/home/appGetOauth2GetConfig")
    s_2<String> getOauthConfig();

    //第三方登录
    @POST("sapi/sysuser/oauth/mobileThirdOauth")
    s_2<String> mobileThirdOauth(@Body RequestBody body);

    //双重校验
    @POST
    s_2<String> verifyTwo(@Url String url, @Body RequestBody body);

    //获取验证码
    @GET("sapi/sysuser/oauth/sendCode")
    s_2<String> sendCode(@QueryMap Map<String, String> queryMap);

    //获取用户信息
    @GET("sapi/user/entuser/info")
    s_2<String> userInfo();

    // 获取双重校验验证码
    @GET("api2/verifycode/sms/send/userlogin")
    s_2<String> getVertifyCode(@Query("loginUserId") String loginid);

    // 修改密码
    @FormUrlEncoded
    @POST("space-{entId}/api/user/password/change")
    s_2<String> changePwd(@Path("entId") String entId, @Field("password") String pwd);

    // 修改密码，短信校验
    @POST("api2/user/userpwd/checkcode")
    s_2<String> resetPswCheckCode(@QueryMap Map<String, String> parms);
    @Deprecated
    @POST("ApiConfig.REQ_PSW_RESET_SEND_CODE")
    s_2<String> resetPswSendCode(@Query("input") String phoneNum);

    @POST("sapi/sysuser/oauth/resetPassword")
    s_2<String> resetPswSet(@Body RequestBody body);

    @GET("/sapi/entuser/register/checkEntNameAndGetEntId")
    s_2<String> checkEntName(@Query("mobile") String mobile, @Query("entName") String entName);

    @GET("sapi/sysuser/enterprise/customPwd/rule/getEnterpriseIdByName/{entName}")
    s_2<String> checkEntNameAndGetEntId(@Path("entName") String name);

    @GET("sapi/sysuser/captcha/getCaptcha")
    s_2<String> getCaptchaData(@Query("type") String type, @Query("identify") String identify);

    @GET
    s_2<String> token(@Url String url);

    @GET("sapi/sysuser/oauth/getUIdByOpenId")
    s_2<String> oauthThird(@QueryMap Map<String, String> queryMap);

    // 第三方绑定情况下登录调用
    @POST("sapi/useroauth/mobileBind")
    s_2<String> oauthThirdBind(@Body RequestBody body);

}
