/*
 * Declares Retrofit endpoints for chat features: sharing mini-app cards and attachments into chat,
 * posting survey answers, resolving an attachment's fid from its URL, fetching preview-supported
 * file types and chat user info, and marking service notices read. Every call returns the raw
 * response body as an Observable of String. Routes that start with space-{entId} are scoped to the
 * enterprise id substituted into that path segment. The card, attachment and survey POSTs declare
 * JSON Content-Type and Accept headers and send a RequestBody that the caller builds.
 */
package com.altano.appresource.proce.interf;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The preview-type and user-info lookups and the notice PUT carry no entId, so they are not
 * enterprise-scoped. getFileFid needs both the entId path value and the document URL as a query
 * parameter.
 */
public interface ImService {
    /**
     * 微应用卡片分享到企信
     *
     * @param entId 企业id
     * @param body 分享的数据
     */
    @POST("space-{entId}/api2/chatsend/appurl")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<String> appCard2Chat(
            @Path("entId") String entId,
            @Body RequestBody body
    );

    /**
     * 附件分享到企信
     *
     * @param entId 企业id
     * @param body           分享的数据
     */
    @POST("space-{entId}/api2/chatsend/file")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<String> detailFile2Chat(
            @Path("entId") String entId,
            @Body RequestBody body
    );

    /**
     * 通过附件的url，获取附件的fid
     *
     * @param document 文件 url
     */
    @GET("space-{entId}/napi/form/attach/office")
    Observable<String> getFileFid(
            @Path("entId") String entId,
            @Query("document") String document
    );

    /**
     * 获取文件预览的支持格式
     */
    @GET("api/filepreview/types")
    Observable<String> getFilePreviewTypes();

    /**
     * 获取Im用户信息
     */
    @GET("api2/chatuser/infobyuserid")
    Observable<String> getImUserinfo(
            @Query("userId") String userId
    );

    /**
     * 提交调研信息
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("space-{entId}/api2/group/surveydetails")
    Observable<String> postVote(
            @Path("entId") String entId,
            @Body RequestBody body
    );

    /**
     * 服务通知列表已读
     */
    @PUT("api2/message/lists")
    Observable<String> readServiceNoticeMsg(
            @Body RequestBody body
    );
}
