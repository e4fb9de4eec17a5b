package com.galveza.component_ayprivate.impl;

import io.reactivex.Observable;

import retrofit2.http.GET;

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
    @GET("space-{entId}/api2/user/expandfields/data/{userId}")
    Observable<String> getExpandFields(@retrofit2.http.Path("entId") String entId, @retrofit2.http.Path("userId") String userId);

}
