package com.galveza.component_ayprivate.impl;

import java.util.Map;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.a;
import x.a0.d;
import x.a0.e;
import x.a0.f;
import x.a0.o_2;
import x.a0.p_2;
import x.a0.u_2;
import x.a0.y_2;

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
    @f("space-{entId}/api/user/trust/status")
    s_2<String> getTrustStatus(@x.a0.s_2("entId") String entId);

    /**
     * 根据完整URL获取数据
     *
     * @param url 完整的请求URL地址
     * @param map 附加的请求参数
     * @return 包含响应数据的响应，格式为JSON字符串
     */
    @f
    s_2<String> fetchByUrl(@y_2 String url, @u_2 Map<String, String> map);

    /**
     * 两步验证
     *
     * @param entId 企业ID
     * @param body  请求体，包含验证参数的数据
     * @return 包含验证结果的响应，格式为JSON字符串
     */
    @o_2("space-{entId}/sapi/sysuser/authing/verifyTwo")
    s_2<String> verifyTwoFactor(@x.a0.s_2("entId") String entId, @a RequestBody body);

    /**
     * 关闭用户信任
     *
     * @param entId 企业ID
     * @return 包含关闭结果的响应，格式为JSON字符串
     */
    @f("space-{entId}/api/user/trust/close")
    s_2<String> closeTrust(@x.a0.s_2("entId") String entId);

    /**
     * 提交用户信任设置
     *
     * @param entId  企业ID
     * @param fields 表单字段参数键值对集合，Key为参数名，Value为参数值
     * @return 包含信任结果的响应，格式为JSON字符串
     */
    @e
    @o_2("space-{entId}/api/user/trust")
    s_2<String> enableTrust(@x.a0.s_2("entId") String entId, @d Map<String, String> fields);

    /**
     * 绑定手机号
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的手机号绑定数据
     * @return 包含绑定结果的响应，格式为JSON字符串
     */
    @o_2("space-{entId}/sapi/sysuser/authing/phone/bind")
    s_2<String> bindPhone(@x.a0.s_2("entId") String entId, @a RequestBody body);

    /**
     * 开启用户信任状态
     *
     * @param entId 企业ID
     * @return 包含操作结果的响应，格式为JSON字符串
     */
    @f("space-{entId}/api/user/trust/open")
    s_2<String> openTrust(@x.a0.s_2("entId") String entId);

    /**
     * 发送邮箱绑定验证码
     *
     * @param entId 企业ID
     * @param map   请求参数
     * @return 包含发送结果的响应，格式为JSON字符串
     */
    @f("space-{entId}/api2/verifycode/email/send/emailbind")
    s_2<String> sendEmailBindCode(@x.a0.s_2("entId") String entId, @u_2 Map<String, String> map);

    /**
     * 停用组织用户
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的用户停用信息
     * @return 包含停用结果的响应，格式为JSON字符串
     */
    @o_2("space-{entId}/sapi/user/organization/user/disable")
    s_2<String> disableOrgUser(@x.a0.s_2("entId") String entId, @a RequestBody body);

    /**
     * 发送手机绑定验证码
     *
     * @param entId 企业ID
     * @param map   请求参数
     * @return 包含发送结果的响应，格式为JSON字符串
     */
    @f("space-{entId}/sapi/sysuser/authing/sendBindCode")
    s_2<String> sendPhoneBindCode(@x.a0.s_2("entId") String entId, @u_2 Map<String, String> map);

    /**
     * 更新用户认证信息
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的认证信息更新数据
     * @return 包含更新结果的响应，格式为JSON字符串
     */
    @p_2("space-{entId}/sapi/sysuser/authing/info")
    s_2<String> updateAuthInfo(@x.a0.s_2("entId") String entId, @a RequestBody body);

    /**
     * 更新用户密码
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的密码数据
     * @return 包含操作结果的响应，格式为JSON字符串
     */
    @o_2("space-{entId}/sapi/sysuser/authing/password")
    s_2<String> updatePassword(@x.a0.s_2("entId") String entId, @a RequestBody body);

    /**
     * 更新用户邮箱
     *
     * @param entId 企业ID
     * @param body  请求体，包含JSON格式的邮箱更新数据
     * @return 包含更新结果的响应，格式为JSON字符串
     */
    @o_2("space-{entId}/sapi/sysuser/authing/email")
    s_2<String> updateEmail(@x.a0.s_2("entId") String entId, @a RequestBody body);

    /**
     * 检查邮箱唯一性
     *
     * @param map 请求参数
     * @return 包含邮箱唯一性验证结果的响应，格式为JSON字符串
     */
    @f("sapi/user/register/v1/email/unique")
    s_2<String> checkEmailUnique(@u_2 Map<String, String> map);
}
