/*
 * Declares the Retrofit calls for comment messages and discussions within one enterprise space.
 * Each method returns an RxJava Observable that emits the raw response body as a String, which
 * callers parse themselves. Every path starts with space-{entId}, so every call needs an entId,
 * and Retrofit rejects a null path value.
 */
package com.galveza.messagecenter.api;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations. postDiscussMessage sends its fields
 * map as a form-encoded body, and Retrofit rejects a null map.
 */
public interface CommentApi {

    // 获取评论消息列表
    @GET("space-{entId}/api/comments/msg")
    Observable<String> fetchComments(
            @retrofit2.http.Path("entId") String entId,
            @Query("appId") String appId
    );

    // 删除评论消息
    @retrofit2.http.DELETE("space-{entId}/api/comments/msg/{appId}")
    Observable<String> deleteComments(
            @retrofit2.http.Path("entId") String entId,
            @retrofit2.http.Path("appId") String appId
    );

    // 获取讨论配置信息
    @GET("space-{entId}/api2/discuss/config")
    Observable<String> fetchDiscussConfig(
            @retrofit2.http.Path("entId") String entId,
            @Query("appId") String appId,
            @Query("appType") String appType
    );

    // 发布一条讨论
    @FormUrlEncoded
    @POST("space-{entId}/api2/discuss/msg")
    Observable<String> postDiscussMessage(
            @retrofit2.http.Path("entId") String entId,
            @FieldMap Map<String, String> fields
    );

}
