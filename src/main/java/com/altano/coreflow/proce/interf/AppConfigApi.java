/*
 * Declares Retrofit endpoints for app-level configuration and data calls. These cover comment and
 * field-monitor settings, calendar and board views with their labels, app home-card settings,
 * label saving, deletion and defaults, auto-import, associated and sub-table data, and the
 * edit-page calculate button. Retrofit builds the implementation from the annotations. It fills
 * each {placeholder} in the relative URL from the matching @Path argument and resolves the result
 * against the instance's base URL. Every method returns an Observable<String>, so callers get the
 * response body as one string to parse. The methods share no state; only the space-{entId} prefix
 * is common to all of them.
 */
package com.altano.coreflow.proce.interf;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AppConfigApi {
    /**
     * 获取评论配置
     */
    @GET("space-{entId}/api/comments/config/{path}")
    Observable<String> getCommentsConfig(@Path("entId") String entId, @Path("path") String path);

    /**
     * 获取字段监听配置
     */
    @GET("space-{entId}/api2/datacenter/field/monitor/{module}/{appId}")
    Observable<String> getFieldMonitor(@Path("entId") String entId, @Path("module") String module, @Path("appId") String appId);

    /**
     * 获取日历应用视图和所有标签
     */
    @GET("space-{entId}/api2/uiengine/view/calendarapp/{appType}/{appId}")
    Observable<String> getCalendarAppView(@Path("entId") String entId, @Path("appType") String appType, @Path("appId") String appId, @Query("labelId") String labelId);

    /**
     * 刷码获取二维码记录
     */
    @GET("space-{entId}/api/form/information/data/qrRecord/{tableId}/{recordId}/{appId}/{entId1}")
    Observable<String> getQrRecord(@Path("entId") String entId, @Path("tableId") String tableId, @Path("recordId") String recordId, @Path("appId") String appId, @Path("entId1") String qrEntId);

    /**
     * 保存自定义标签
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/uiengine/label/custom/{appType}/{appId}")
    Observable<String> saveCustomLabel(@Path("entId") String entId, @Path("appType") String appType, @Path("appId") String appId, @FieldMap Map<String, String> fields);

    /**
     * 自动取值
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/data/autoimport/batch")
    Observable<String> batchAutoImport(@Path("entId") String entId, @FieldMap Map<String, String> params);

    /**
     * 创建信息数据流程
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/dataflow/data/create")
    Observable<String> createData(@Path("entId") String entId, @Field("params") String params);

    /**
     * 获取应用主页显示配置
     */
    @GET("space-{entId}/api2/uiengine/config/appcard/{appType}/{appId}")
    Observable<String> getAppCardConfig(@Path("entId") String entId, @Path("appType") String appType, @Path("appId") String appId);

    /**
     * 获取看板应用视图和所有标签
     */
    @GET("space-{entId}/api2/uiengine/view/boardapp/{appType}/{appId}")
    Observable<String> getBoardAppView(@Path("entId") String entId, @Path("appType") String appType, @Path("appId") String appId, @Query("labelId") String labelId);

    /**
     * 获取identifier数据
     */
    @GET("space-{entId}/api/information/data/identifier/{tableId}/{appId}")
    Observable<String> getIdentifierData(@Path("entId") String entId, @Path("tableId") String tableId, @Path("appId") String appId, @Query("identifier[field]") String field, @Query("identifier[value]") String value);

    /**
     * 创建子表数据
     */
    @FormUrlEncoded
    @POST("space-{entId}/napi/form/slave/create")
    Observable<String> createSlaveRecord(@Path("entId") String entId, @FieldMap Map<String, String> params);

    /**
     * 获取提醒应用
     */
    @GET("space-{entId}/api2/dataflow/remind_app/{appId}")
    Observable<String> getRemindApp(@Path("entId") String entId, @Path("appId") String appId);

    /**
     * 获取应用主页初始化数据
     */
    @GET("space-{entId}/api2/uiengine/config/appcarddefault/{module}/{appId}")
    Observable<String> getAppCardDefault(@Path("entId") String entId, @Path("module") String module, @Path("appId") String appId, @Query("type") String type);

    /**
     * 自动取值
     */
    @GET("space-{entId}/api2/data/autoimport")
    Observable<String> autoImportData(@Path("entId") String entId, @QueryMap Map<String, Object> params);

    /**
     * 删除标签
     */
    @DELETE("space-{entId}/api2/uiengine/label/{labelId}")
    Observable<String> deleteLabel(@Path("entId") String entId, @Path("labelId") String labelId);

    /**
     * 获取人员应用所有标签
     */
    @GET("space-{entId}/api2/uiengine/label/user")
    Observable<String> getUserLabels(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 获取日历应用count
     */
    @GET("space-{entId}/api/information/data/GetCalendarCount/label/isMobile/android")
    Observable<String> getCalendarCount(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 获取信息应用所有标签下数据
     */
    @GET("space-{entId}/api2/view/data/information/label/isMobile/android")
    Observable<String> getInformationLabelMobile(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 保存应用主页配置
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/uiengine/config/saveappcard")
    Observable<String> saveAppCard(@Path("entId") String entId, @FieldMap Map<String, String> params);

    /**
     * 获取应用链接
     */
    @GET("space-{entId}/napi/form/app/link")
    Observable<String> getAppLink(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 子表数据显示
     */
    @GET("space-{entId}/api/information/data/slave/{masterTableId}/isMobile/android")
    Observable<String> getSlaveDataByMaster(@Path("entId") String entId, @Path("masterTableId") String masterTableId, @QueryMap Map<String, String> params);

    /**
     * 获取关联应用数据
     */
    @GET("space-{entId}/api2/app/associated_data/{appType}/{appId}/{recordId}")
    Observable<String> getAssociatedData(@Path("entId") String entId, @Path("appType") String appType, @Path("appId") String appId, @Path("recordId") String recordId);

    /**
     * 自定义信息详情页视图保存
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/uiengine/pageview/customSave/{appType}/{appId}")
    Observable<String> saveCustomPageView(@Path("entId") String entId, @Path("appType") String appType, @Path("appId") String appId, @FieldMap Map<String, String> params);

    /**
     * 编辑页计算
     */
    @POST("space-{entId}/api2/app/calculatebutton/{module}/{appId}")
    Observable<String> calculateButton(@Path("entId") String entId, @Path("module") String module, @Path("appId") String appId, @Body RequestBody body);

    /**
     * 设置/取消默认标签 (default "1" sets the label as the default one, "0" cancels it)
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/uiengine/label/default")
    Observable<String> setLabelDefault(@Path("entId") String entId, @FieldMap Map<String, String> params);
}
