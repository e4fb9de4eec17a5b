package com.galveza.component_ayprivate.impl;

import p.a.s_2;

import x.a0.f;

/**
 * 扩展字段API接口
 * <p>
 * 定义获取用户扩展字段数据的HTTP接口。
 */
public interface ExpandFieldsApi {

    /**
     * 获取用户扩展数据
     *
     * @param entId 企业ID
     * @param userId 用户ID
     * @return 包含扩展字段数据的响应，格式为JSON字符串
     */
    @f("space-{entId}/api2/user/expandfields/data/{userId}")
    s_2<String> getExpandFields(@x.a0.s_2("entId") String entId, @x.a0.s_2("userId") String userId);

}
