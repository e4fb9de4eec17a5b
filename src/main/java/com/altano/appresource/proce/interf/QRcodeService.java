/*
 * Declares the Retrofit endpoints behind QR code scanning and scan-to-login, each returning raw
 * response text. Config lookups by module and app id, short-link conversions and table schema or
 * field-status reads are scoped to an enterprise through the space-{entId} path segment.
 * getInfoByQrcode and getAppInfoByQrcode instead take the whole relative URL from the caller. The
 * login pair, getQRcode and submit, registers a uuid with a form PUT and then confirms one with a
 * form POST. Both send the qy-ctl-version: beta header.
 */
package com.altano.appresource.proce.interf;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * getQRCodeConfig and getQRCodeConfigByButtonId hit the same path, and the second only adds a
 * buttonId query. sysshorturl serves both directions: getShortQRCode POSTs its shortStr argument
 * as the form field long, while getNewLongQRCode GETs it with a short query. getOldLongQRCode
 * differs only by using the shorturl path.
 */
public interface QRcodeService {
    /**
     * 获取二维码配置信息
     * shortCode
     */
    @GET("space-{entId}/api2/qrcodes/config")
    Observable<String> getQRCodeConfig(
            @Path("entId") String entId,
            @Query("module") String type,
            @Query("appId") String id
    );

    /**
     * 获取二维码配置信息
     * shortCode
     */
    @GET("space-{entId}/api2/qrcodes/config")
    Observable<String> getQRCodeConfigByButtonId(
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
    Observable<String> getShortQRCode(
            @Path("entId") String entId,
            @Field("long") String shortStr,
            @Field("type") String type
    );

    /**
     * 获取长链  old long
     */
    @GET("space-{entId}/api2/widget/shorturl")
    Observable<String> getOldLongQRCode(
            @Path("entId") String entId,
            @Query("short") String shortStr
    );

    /**
     * 获取长链  new long
     */
    @GET("space-{entId}/api2/widget/sysshorturl")
    Observable<String> getNewLongQRCode(
            @Path("entId") String entId,
            @Query("short") String shortStr
    );

    /**
     * 生成UUID
     */
    @FormUrlEncoded
    @PUT("sapi/sysuser/oauth/scanlogin/uuid")
    @Headers("qy-ctl-version: beta")
    Observable<String> getQRcode(
            @Field("uuid") String uuid
    );

    /**
     * 获取二维码扫码之后的 字段信息
     * shortCode
     */
    @GET("space-{entId}/api/datacenter/table/simpleSchema/{tableId}")
    Observable<String> getQRcodeFields(
            @Path("entId") String entId,
            @Path("tableId") String tableId
    );

    /**
     * 获取表单字段的状态
     */
    @POST("space-{entId}/api/form/fieldStatus")
    Observable<String> getFieldsValue(
            @Path("entId") String entId,
            @Body RequestBody body
    );

    /**
     * 根据codeId获取非表单的数据信息
     */
    @GET
    Observable<String> getInfoByQrcode(
            @Url String codeOrUrlId
    );

    /***
     * 请求 app 数据
     */
    @GET
    Observable<String> getAppInfoByQrcode(
            @Url String codeId
    );

    /**
     * 确认  电脑端登陆
     */
    @FormUrlEncoded
    @POST("sapi/sysuser/scanlogin/confirm")
    @Headers("qy-ctl-version: beta")
    Observable<String> submit(
            @Field("uuid") String newUuid
    );
}
