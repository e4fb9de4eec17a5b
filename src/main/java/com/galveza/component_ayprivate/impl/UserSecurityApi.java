package com.galveza.component_ayprivate.impl;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 用户安全API接口
 * <p>
 * 定义用户安全相关的HTTP接口，包括认证信息、密码、手机和邮箱绑定、
 * 信任状态以及组织用户操作。
 */
public interface UserSecurityApi {

    /**
     * 获取信任状态
     *
     * @param entId 企业ID
     * @return 包含信任状态的响应，格式为JSON字符串
     */
    @GET("space-{entId}/api/user/trust/status")
    Observable<String> getTrustStatus(@retrofit2.http.Path("entId") String entId);

    /**
     * 根据完整URL获取数据
     *
     * @param url 完整的请求URL地址
     * @param map 附加的请求参数
     * @return 包含响应数据的响应，格式为JSON字符串
     */
    @GET
    Observable<String> fetchByUrl(@Url String url, @QueryMap Map<String, String> map);

    /**
     * 两步验证
     *
     * @param entId 企业ID
     * @param body  请求体，包含验证参数的数据
     * @return 包含验证结果的响应，格式为JSON字符串
     */
    @POST("space-{entId}/sapi/sysuser/authing/verifyTwo")
    Observable<String> verifyTwoFactor(@retrofit2.http.Path("entId") String entId, @Body RequestBody body);

    /**
     * 关闭用户信任
     *
     * @param entId 企业ID
     * @return 包含关闭结果的响应，格式为JSON字符串
     */
    @GET("space-{entId}/api/user/trust/close")
    Observable<String> closeTrust(@retrofit2.http.Path("entId") String entId);

    /**
     * 提交用户信任设置
     *
     * @param entId  企业ID
     * @param fields 表单字段参数键值对集合，Key为参数名，Value为参数值
     * @return 包含信任结果的响应，格式为JSON字符串
     */
    @FormUrlEncoded
    @POST("space-{entId}/api/user/trust")
    Observable<String> enableTrust(@retrofit2.http.Path("entId") String entId, @FieldMap Map<String, String> fields);

    /**
     * 绑定手机号
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的手机号绑定数据
     * @return 包含绑定结果的响应，格式为JSON字符串
     */
    @POST("space-{entId}/sapi/sysuser/authing/phone/bind")
    Observable<String> bindPhone(@retrofit2.http.Path("entId") String entId, @Body RequestBody body);

    /**
     * 开启用户信任状态
     *
     * @param entId 企业ID
     * @return 包含操作结果的响应，格式为JSON字符串
     */
    @GET("space-{entId}/api/user/trust/open")
    Observable<String> openTrust(@retrofit2.http.Path("entId") String entId);

    /**
     * 发送邮箱绑定验证码
     *
     * @param entId 企业ID
     * @param map   请求参数
     * @return 包含发送结果的响应，格式为JSON字符串
     */
    @GET("space-{entId}/api2/verifycode/email/send/emailbind")
    Observable<String> sendEmailBindCode(@retrofit2.http.Path("entId") String entId, @QueryMap Map<String, String> map);

    /**
     * 停用组织用户
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的用户停用信息
     * @return 包含停用结果的响应，格式为JSON字符串
     */
    @POST("space-{entId}/sapi/user/organization/user/disable")
    Observable<String> disableOrgUser(@retrofit2.http.Path("entId") String entId, @Body RequestBody body);

    /**
     * 发送手机绑定验证码
     *
     * @param entId 企业ID
     * @param map   请求参数
     * @return 包含发送结果的响应，格式为JSON字符串
     */
    @GET("space-{entId}/sapi/sysuser/authing/sendBindCode")
    Observable<String> sendPhoneBindCode(@retrofit2.http.Path("entId") String entId, @QueryMap Map<String, String> map);

    /**
     * 更新用户认证信息
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的认证信息更新数据
     * @return 包含更新结果的响应，格式为JSON字符串
     */
    @PUT("space-{entId}/sapi/sysuser/authing/info")
    Observable<String> updateAuthInfo(@retrofit2.http.Path("entId") String entId, @Body RequestBody body);

    /**
     * 更新用户密码
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的密码数据
     * @return 包含操作结果的响应，格式为JSON字符串
     */
    @POST("space-{entId}/sapi/sysuser/authing/password")
    Observable<String> updatePassword(@retrofit2.http.Path("entId") String entId, @Body RequestBody body);

    /**
     * 更新用户邮箱
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的邮箱更新数据
     * @return 包含更新结果的响应，格式为JSON字符串
     */
    @POST("space-{entId}/sapi/sysuser/authing/email")
    Observable<String> updateEmail(@retrofit2.http.Path("entId") String entId, @Body RequestBody body);

    /**
     * 检查邮箱唯一性
     *
     * @param map 请求参数
     * @return 包含邮箱唯一性验证结果的响应，格式为JSON字符串
     */
    @GET("sapi/user/register/v1/email/unique")
    Observable<String> checkEmailUnique(@QueryMap Map<String, String> map);
}
