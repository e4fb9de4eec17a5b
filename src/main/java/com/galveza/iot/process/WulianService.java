/*
 * Declares the Retrofit endpoints for the IoT category, sensor and video services, each returning
 * the raw response body as an Observable<String>; parsing and status checks happen in
 * WulianServiceImpl. Endpoints under space-{entId}/napi take the space key as a path segment,
 * while those under api/iot take only query, form or no parameters. Paths have no leading slash,
 * so Retrofit resolves them against the base URL of the Retrofit instance that creates the proxy.
 */
package com.galveza.iot.process;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations; arguments bind by
 * position, so callers must follow this parameter order, not the names of their own variables.
 */
public interface WulianService {

    @GET("space-{entId}/napi/iot/getMbCategoryTree")
    Observable<String> getCategoryList(@Path("entId") String db_key,
                                       @Query("type") String type,
                                       @Query("container_id") String key,
                                       @Query("pageNum") String pageNum,
                                       @Query("pageSize") String pageSize,
                                       @Query("search") String search);


    /**
     * Same space-scoped paging as the category call, narrowed by category_id instead of type.
     */
    @GET("space-{entId}/napi/iot/getMbSensorList")
    Observable<String> getSensorList(@Path("entId") String db_key,
                                     @Query("container_id") String key,
                                     @Query("category_id") String category_id,
                                     @Query("pageNum") String pageNum,
                                     @Query("pageSize") String pageSize,
                                     @Query("search") String search);


    @GET("space-{entId}/napi/iot/getMbVideoList")
    Observable<String> getVideoList(@Path("entId") String db_key,
                                    @Query("container_id") String key,
                                    @Query("category_id") String category_id,
                                    @Query("pageNum") String pageNum,
                                    @Query("pageSize") String pageSize,
                                    @Query("search") String search);


    /**
     * Unlike the other space calls, the query travels as a request body, which the caller builds
     * as JSON text.
     */
    @POST("space-{entId}/napi/iot/getMbRealData")
    Observable<String> getSensorRealData(@Path("entId") String db_key, @Body RequestBody postData);


    /**
     * startTime and endTime pass through as plain strings; no format is enforced here.
     */
    @GET("space-{entId}/napi/iot/getMbHositoryData")
    Observable<String> getSensorHistoryData(@Path("entId") String db_key,
                                            @Query("code") String code,
                                            @Query("startTime") String startTime,
                                            @Query("endTime") String endTime);


    @GET("api/iot/category/tree")
    Observable<String> getIotTree(@Query("type") String type);

    /**
     * Variant of the category tree filtered by typeParam as well as type.
     */
    @GET("api/iot/category/custom/tree")
    Observable<String> getIotCustomTree(@Query("type") String type, @Query("typeParam") String typeParam);

    @GET("api/iot/config/uni/system/videoCustom")
    Observable<String> getSystemVideoCustom();

    /**
     * 树形图传感器列表
     *
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/iot/item")
    Observable<String> getTreeSensorList(@Field("categoryId") String categoryId,
                                         @Field("pageNum") String pageNum,
                                         @Field("pageSize") String pageSize,
                                         @Field("search") String search
    );

    /**
     * 树形图视频列表
     *
     * @return Observable
     */
    @GET("api/iot/media/v1/video")
    Observable<String> getTreeVideoList(@Query("categoryId") String categoryId,
                                        @Query("pageNum") String pageNum,
                                        @Query("pageSize") String pageSize,
                                        @Query("typeParamFilter") String typeParamFilter
    );


    /**
     * 树形图视频预览
     *
     * @return Observable
     */
    @GET("api/iot/video/preview")
    Observable<String> getVideoPreviewUrl(@Query("code") String code);


}
