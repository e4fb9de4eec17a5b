/*
 * Declares the Retrofit endpoints for a work-circle feed: listing posts, reading one post, sending
 * or forwarding, praising, commenting, deleting, shielding and managing black-list access. Every
 * call is scoped to an enterprise through the space-{entId} path segment and returns raw response
 * text. Praise and cancel-praise share one path and differ only by HTTP method. The POST sends
 * postId and userId as form fields, and the DELETE sends them as query parameters. getPostList and
 * getPost are the same GET with a query map built by the caller, so only that map decides which
 * posts come back.
 */
package com.altano.appresource.proce.interf;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * sendPost is a multipart request: content is its own part, and each key in partMap becomes the
 * name of a further part. The id types are mixed: post and comment ids are int for praise and
 * delete, but shieldPost sends postId as a String. watchAction sends isBlack as an int flag, and
 * getUnreadNoticeCount sends red as an int query.
 */
public interface WorkWorldService {

    /**
     * 拉取动态列表
     */
    @GET("space-{entId}/api2/coterie/posts")
    Observable<String> getPostList(
            @Path("entId") String entId,
            @QueryMap Map<String,String> params
    );

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/coterie/praise")
    Observable<String> praise(
            @Path("entId") String entId,
            @Field("postId") int postId,
            @Field("userId") String userId
    );

    /**
     * 取消赞
     */
    @DELETE("space-{entId}/api2/coterie/praise")
    Observable<String> cancelPraise(
            @Path("entId") String entId,
            @Query("postId") int postId,
            @Query("userId") String userId
    );

    /**
     * 发送，转发动态
     */
    @Multipart
    @POST("space-{entId}/api2/coterie/posts")
    Observable<String> sendPost(
            @Path("entId") String entId,
            @Part("content") RequestBody content,
            @PartMap Map<String, RequestBody> partMap
    );

    /**
     * 获取未读消息数量
     */
    @GET("space-{entId}/api2/coterie/read")
    Observable<String> getUnreadNoticeCount(
            @Path("entId") String entId,
            @Query("red") int red
    );

    /**
     * 拉取消息列表
     */
    @GET("space-{entId}/api2/coterie/notice")
    Observable<String> getMessageList(
            @Path("entId") String entId,
            @QueryMap Map<String,String> params
    );

    /**
     * 删除评论
     */
    @DELETE("space-{entId}/api2/coterie/comment")
    Observable<String> deleteComment(
            @Path("entId") String entId,
            @Query("commentId") int commentId
    );

    /**
     * 屏蔽动态
     */
    @FormUrlEncoded
    @PUT("space-{entId}/napi/coterie/savePosts")
    Observable<String> shieldPost(
            @Path("entId") String entId,
            @Field("postId") String postId
    );

    /**
     * 删除动态
     */
    @DELETE("space-{entId}/api2/coterie/posts")
    Observable<String> deletePost(
            @Path("entId") String entId,
            @Query("postId") int postId
    );

    /**
     * 评论、回复
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/coterie/comment")
    Observable<String> comment(
            @Path("entId") String entId,
            @FieldMap Map<String,String> fields
    );

    /**
     * 检测是否在黑白名单访问权限
     */
    @GET("space-{entId}/napi/coterie/userAccess")
    Observable<String> checkUserAccess(
            @Path("entId") String entId,
            @Query("checkUserId") String checkUserId
    );

    /**
     * 单行显示
     */
    @GET("space-{entId}/api2/coterie/posts")
    Observable<String> getPost(
            @Path("entId") String entId,
            @QueryMap Map<String,String> params
    );

    /**
     * 灰色名单操作-黑名单
     */
    @FormUrlEncoded
    @POST("space-{entId}/napi/coterie/saveUserAccess")
    Observable<String> watchAction(
            @Path("entId") String entId,
            @Field("blackUserId") String userId,
            @Field("isBlack") int isBlack
    );
}
