package com.altano.appresource.proce.interf;

import java.util.Map;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.DELETE;
import x.a0.Field;
import x.a0.FieldMap;
import x.a0.FormUrlEncoded;
import x.a0.GET;
import x.a0.Multipart;
import x.a0.POST;
import x.a0.Part;
import x.a0.PartMap;
import x.a0.Path;
import x.a0.PUT;
import x.a0.Query;
import x.a0.QueryMap;

/**
 * Endpoints for posts, praise, comments and access lists, each scoped by the entId path segment.
 * getPostList and getPost share one GET path and differ only in the query map the caller passes.
 * The same posts path also takes sendPost (a multipart POST with a content part plus any extra
 * parts) and deletePost (a DELETE). praise and cancelPraise share a path. POST adds a praise and
 * sends the ids as form fields; DELETE removes it and sends them as query parameters. Post and
 * comment ids are ints here, but shieldPost takes postId as a String.
 */
public interface WorkWorldService {

    /**
     * 拉取动态列表
     */
    @GET("space-{entId}/api2/coterie/posts")
    s_2<String> getPostList(
            @Path("entId") String entId,
            @QueryMap Map<String,String> params
    );

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/coterie/praise")
    s_2<String> praise(
            @Path("entId") String entId,
            @Field("postId") int postId,
            @Field("userId") String userId
    );

    /**
     * 取消赞
     */
    @DELETE("space-{entId}/api2/coterie/praise")
    s_2<String> cancelPraise(
            @Path("entId") String entId,
            @Query("postId") int postId,
            @Query("userId") String userId
    );

    /**
     * 发送，转发动态
     */
    @Multipart
    @POST("space-{entId}/api2/coterie/posts")
    s_2<String> sendPost(
            @Path("entId") String entId,
            @Part("content") RequestBody content,
            @PartMap Map<String, RequestBody> partMap
    );

    /**
     * 获取未读消息数量
     */
    @GET("space-{entId}/api2/coterie/read")
    s_2<String> getUnreadNoticeCount(
            @Path("entId") String entId,
            @Query("red") int red
    );

    /**
     * 拉取消息列表
     */
    @GET("space-{entId}/api2/coterie/notice")
    s_2<String> getMessageList(
            @Path("entId") String entId,
            @QueryMap Map<String,String> params
    );

    /**
     * 删除评论
     */
    @DELETE("space-{entId}/api2/coterie/comment")
    s_2<String> deleteComment(
            @Path("entId") String entId,
            @Query("commentId") int commentId
    );

    /**
     * 屏蔽动态
     */
    @FormUrlEncoded
    @PUT("space-{entId}/napi/coterie/savePosts")
    s_2<String> shieldPost(
            @Path("entId") String entId,
            @Field("postId") String postId
    );

    /**
     * 删除动态
     */
    @DELETE("space-{entId}/api2/coterie/posts")
    s_2<String> deletePost(
            @Path("entId") String entId,
            @Query("postId") int postId
    );

    /**
     * 评论、回复
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/coterie/comment")
    s_2<String> comment(
            @Path("entId") String entId,
            @FieldMap Map<String,String> fields
    );

    /**
     * 检测是否在黑白名单访问权限
     */
    @GET("space-{entId}/napi/coterie/userAccess")
    s_2<String> checkUserAccess(
            @Path("entId") String entId,
            @Query("checkUserId") String checkUserId
    );

    /**
     * 单行显示
     */
    @GET("space-{entId}/api2/coterie/posts")
    s_2<String> getPost(
            @Path("entId") String entId,
            @QueryMap Map<String,String> params
    );

    /**
     * 灰色名单操作-黑名单
     */
    @FormUrlEncoded
    @POST("space-{entId}/napi/coterie/saveUserAccess")
    s_2<String> watchAction(
            @Path("entId") String entId,
            @Field("blackUserId") String userId,
            @Field("isBlack") int isBlack
    );
}
