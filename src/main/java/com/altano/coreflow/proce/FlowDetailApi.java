/*
 * Declares Retrofit endpoints that return the raw response body as an Observable<String>. Each
 * relative path starts with "space-{entId}/", followed by a NetApi constant and, for some methods,
 * further {name} segments filled by name from @Path arguments. The parser Functions in this
 * package take such a String as their input. Every method is a GET except dilatateFields, which is
 * a form-encoded POST carrying a single fields value, and getRealHandler takes a full @Url in
 * place of a base-relative path, with ismobile and real_handler added as query parameters.
 */
package com.altano.coreflow.proce;

import java.util.Map;

import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FlowDetailApi {

    /**
     * 获取是否显示之前的版本
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.DETAIL_HISTORY_OLD_VERSION_SWITCH)
    io.reactivex.Observable<String> getHistorySwitch(@retrofit2.http.Path("entId") String entId);

    /**
     * 流程自定义选项字段读取详情
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("space-{entId}/" + NetApi.RICHTEXT_STORAGE_DILATATION)
    io.reactivex.Observable<String> dilatateFields(@retrofit2.http.Path("entId") String entId,
                                   @retrofit2.http.Field("fields") String dataIds);

    /**
     * 获取权限
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.REQ_INFO_DATA_ACCESS + "/{tableId}/{recordId}")
    io.reactivex.Observable<String> getDataflowAccess(@retrofit2.http.Path("entId") String entId,
                                      @retrofit2.http.Path("tableId") String type,
                                      @retrofit2.http.Path("recordId") String dataID);

    /**
     * 获取dataflow操作历史
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.REQ_DATAFLOW_HISTORY + "/{appId}/{tableId}/{recordId}")
    io.reactivex.Observable<String> getDataflowHistory(@retrofit2.http.Path("entId") String entId,
                                       @retrofit2.http.Path("appId") String appId,
                                       @retrofit2.http.Path("tableId") String tableId,
                                       @retrofit2.http.Path("recordId") String recordId);

    /**
     * 获取dataflow历史记录
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.DETAIL_HISTORY_FILTER + "/{appType}/{appId}/{instanceId}")
    io.reactivex.Observable<String> getHistorySearch(@retrofit2.http.Path("entId") String entId,
                                     @retrofit2.http.Path("appType") String appType,
                                     @retrofit2.http.Path("appId") String appId,
                                     @retrofit2.http.Path("instanceId") String instanceId,
                                     @Query("tableId") String tableId);

    /**
     * 获取dataflow历史记录
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.DETAIL_HISTORY + "/{appType}/{appId}/{instanceId}")
    io.reactivex.Observable<String> getHistoryDetail(@retrofit2.http.Path("entId") String entId,
                                     @retrofit2.http.Path("appType") String appType,
                                     @retrofit2.http.Path("appId") String appId,
                                     @retrofit2.http.Path("instanceId") String instanceId,
                                     @QueryMap Map<String, Object> params);

    /**
     * 请求本地数据源接口
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.GET_CHOOSE_ATTACH_DATASOURCE)
    io.reactivex.Observable<String> getLocalSource(@retrofit2.http.Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * app的其他特殊设置
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.GET_APP_DESIGNER_CONFIG)
    io.reactivex.Observable<String> getAllAppConfig(@retrofit2.http.Path("entId") String entId,
                                    @Query("appId") String appId);



    /**
     * 获取表单实际的handler
     */
    @retrofit2.http.GET
    io.reactivex.Observable<String> getRealHandler(@Url String url,
                                   @Query("ismobile") String ismobile,
                                   @Query("real_handler") String realHandler);

    /**
     * 关联应用的配置项查询
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.FORM_APP_SETTING + "/{appType}/{appId}/{version}/{tableId}")
    io.reactivex.Observable<String> getAppSettingConfig(@retrofit2.http.Path("entId") String entId,
                                        @retrofit2.http.Path("appType") String appType,
                                        @retrofit2.http.Path("appId") String appId,
                                        @retrofit2.http.Path("version") String version,
                                        @retrofit2.http.Path("tableId") String tableId);

    /**
     * 获取对比历史字段记录
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.DETAIL_HISTORY_RECORD + "/{appType}/{appId}/{instanceId}/{historyId}")
    io.reactivex.Observable<String> getHistoryField(@retrofit2.http.Path("entId") String entId,
                                    @retrofit2.http.Path("appType") String appType,
                                    @retrofit2.http.Path("appId") String appId,
                                    @retrofit2.http.Path("instanceId") String instanceId,
                                    @retrofit2.http.Path("historyId") String historyId,
                                    @Query("tableId") String tableId,
                                    @QueryMap Map<String, String> params);

    /**
     * 获取字段对应的数据
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.RICHTEXT_STORAGE)
    io.reactivex.Observable<String> getDatacenterField(@retrofit2.http.Path("entId") String entId,
                                       @Query("fields") String dataIds);

    /**
     * 更新埋点
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.DETAIL_HISTORY_BURY + "/{appType}/{appId}")
    io.reactivex.Observable<String> getHistoryBury(@retrofit2.http.Path("entId") String entId,
                                   @retrofit2.http.Path("appType") String appType,
                                   @retrofit2.http.Path("appId") String appId);

    /**
     * 拉取ui引擎
     */
    @retrofit2.http.GET("space-{entId}/" + NetApi.UIENGINE_CONFIG + "/{appType}/{appId}")
    io.reactivex.Observable<String> getUIEngineConfig(@retrofit2.http.Path("entId") String entId,
                                      @retrofit2.http.Path("appType") String appType,
                                      @retrofit2.http.Path("appId") String appId,
                                      @Query("use") String use);

}
