package com.galveza.component_ayprivate.impl;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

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
    @GET("space-{entId}/api2/user/entrance?type=coterie")
    Observable<String> getCoterieEntrance(@retrofit2.http.Path("entId") String entId);

    /**
     * 获取用户性别和邮箱
     *
     * @param entId  企业ID
     * @param userId 用户ID
     * @return 包含用户基本信息的响应，格式为JSON字符串
     */
    @GET("space-{entId}/api2/chatuser/sexemail")
    Observable<String> getSexEmail(@retrofit2.http.Path("entId") String entId, @Query("userId") String userId);

    /**
     * 获取指定用户信息
     *
     * @param entId  企业ID
     * @param userId 用户ID
     * @return 包含目标用户信息的响应，格式为JSON字符串
     */
    @GET("space-{entId}/api2/user/info/appoint/{userId}")
    Observable<String> getAppointUserInfo(@retrofit2.http.Path("entId") String entId, @retrofit2.http.Path("userId") String userId);
}
