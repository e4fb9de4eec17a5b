package com.galveza.component_ayprivate.api;

import p.a.s_2;

import x.a0.f;
import x.a0.t_2;

/**
 * Both paths are scoped by the space-{entId} segment, which is named to match the entId parameter.
 */
public interface EntApi {

    /**
     * 按联系方式查询企业用户信息
     */
    @f("space-{entId}/sapi/user/entuser/contactInfo")
    s_2<String> getContactInfo(@x.a0.s_2("entId") String entId, @t_2("contact") String contact);

    /**
     * 获取 QPaaS 配置
     */
    @f("space-{entId}/sapi/qpaas/config")
    s_2<String> getQPaasConfig(@x.a0.s_2("entId") String entId);
}
