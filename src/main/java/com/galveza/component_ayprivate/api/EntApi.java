/*
 * Declares two Retrofit GET calls under a "space-{entId}" path segment. Each call returns the
 * response body as a String through an RxJava Observable.
 */
package com.galveza.component_ayprivate.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EntApi {

    /**
     * 按联系方式查询企业用户信息
     */
    @GET("space-{entId}/sapi/user/entuser/contactInfo")
    Observable<String> getContactInfo(@retrofit2.http.Path("entId") String entId, @Query("contact") String contact);

    /**
     * 获取 QPaaS 配置
     */
    @GET("space-{entId}/sapi/qpaas/config")
    Observable<String> getQPaasConfig(@retrofit2.http.Path("entId") String entId);
}
