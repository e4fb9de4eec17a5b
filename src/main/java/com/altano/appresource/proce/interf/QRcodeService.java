package com.altano.appresource.proce.interf;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.Body;
import x.a0.Field;
import x.a0.FormUrlEncoded;
import x.a0.GET;
import x.a0.Headers;
import x.a0.POST;
import x.a0.PUT;
import x.a0.Path;
import x.a0.Query;
import x.a0.Url;

/**
 * QR code and short link endpoints, all returning the raw response string. getQRCodeConfig and
 * getQRCodeConfigByButtonId use the same path; the second only adds buttonId. The old and new
 * long-link lookups use different paths, shorturl and sysshorturl. getShortQRCode posts to the
 * same sysshorturl path. getInfoByQrcode and getAppInfoByQrcode take the whole request path as
 * their argument. getQRcode and submit send the qy-ctl-version: beta header.
 */
public interface QRcodeService {
    /**
     * 获取二维码配置信息
     * shortCode
     */
    @GET("space-{entId}/api2/qrcodes/config")
    s_2<String> getQRCodeConfig(
            @Path("entId") String entId,
            @Query("module") String type,
            @Query("appId") String id
    );

    /**
     * 获取二维码配置信息
     * shortCode
     */
    @GET("space-{entId}/api2/qrcodes/config")
    s_2<String> getQRCodeConfigByButtonId(
            @Path("entId") String entId,
            @Query("module") String type,
            @Query("appId") String id,
            @Query("buttonId") String buttonId
    );

    /**
     * 获取短链 shortCode
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/widget/sysshorturl")
    s_2<String> getShortQRCode(
            @Path("entId") String entId,
            @Field("long") String shortStr,
            @Field("type") String type
    );

    /**
     * 获取长链  old long
     */
    @GET("space-{entId}/api2/widget/shorturl")
    s_2<String> getOldLongQRCode(
            @Path("entId") String entId,
            @Query("short") String shortStr
    );

    /**
     * 获取长链  new long
     */
    @GET("space-{entId}/api2/widget/sysshorturl")
    s_2<String> getNewLongQRCode(
            @Path("entId") String entId,
            @Query("short") String shortStr
    );

    /**
     * 生成UUID
     */
    @FormUrlEncoded
    @PUT("sapi/sysuser/oauth/scanlogin/uuid")
    @Headers("qy-ctl-version: beta")
    s_2<String> getQRcode(
            @Field("uuid") String uuid
    );

    /**
     * 获取二维码扫码之后的 字段信息
     * shortCode
     */
    @GET("space-{entId}/api/datacenter/table/simpleSchema/{tableId}")
    s_2<String> getQRcodeFields(
            @Path("entId") String entId,
            @Path("tableId") String tableId
    );

    /**
     * 获取表单字段的状态
     */
    @POST("space-{entId}/api/form/fieldStatus")
    s_2<String> getFieldsValue(
            @Path("entId") String entId,
            @Body RequestBody body
    );

    /**
     * 根据codeId获取非表单的数据信息
     */
    @GET
    s_2<String> getInfoByQrcode(
            @Url String codeOrUrlId
    );

    /***
     * 请求 app 数据
     */
    @GET
    s_2<String> getAppInfoByQrcode(
            @Url String codeId
    );

    /**
     * 确认  电脑端登陆
     */
    @FormUrlEncoded
    @POST("sapi/sysuser/scanlogin/confirm")
    @Headers("qy-ctl-version: beta")
    s_2<String> submit(
            @Field("uuid") String newUuid
    );
}
