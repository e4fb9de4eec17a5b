package com.galveza.component_ayprivate.impl;

import p.a.s_2;

import x.a0.f;
import x.a0.t_2;

/**
 * 用户信息API接口
 * <p>
 * 定义用户信息相关的HTTP接口，包括入口信息、性别邮箱和指定用户信息的获取。
 */
public interface UserInfoApi {

    /**
     * 获取圈子入口信息
     *
     * @param entId 企业ID
     * @return 包含入口信息的响应，格式为JSON字符串
     */
    @f("space-{entId}/api2/user/entrance?type=coterie")
    s_2<String> getCoterieEntrance(@x.a0.s_2("entId") String entId);

    /**
     * 获取用户性别和邮箱
     *
     * @param entId  企业ID
     * @param userId 用户ID
     * @return 包含用户基本信息的响应，格式为JSON字符串
     */
    @f("space-{entId}/api2/chatuser/sexemail")
    s_2<String> getSexEmail(@x.a0.s_2("entId") String entId, @t_2("userId") String userId);

    /**
     * 获取指定用户信息
     *
     * @param entId  企业ID
     * @param userId 用户ID
     * @return 包含目标用户信息的响应，格式为JSON字符串
     */
    @f("space-{entId}/api2/user/info/appoint/{userId}")
    s_2<String> getAppointUserInfo(@x.a0.s_2("entId") String entId, @x.a0.s_2("userId") String userId);
}
