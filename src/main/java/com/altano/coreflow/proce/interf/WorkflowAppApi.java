/*
 * Declares Retrofit endpoints used while opening and filling in a workflow app. They cover layout
 * and default-view lookups, app designer checks, node assertion, field defaults, organization
 * parents, full user data, detail node lists and attachment deletion. Every path starts with the
 * space-{entId} prefix, and every method returns the response body as an Observable<String>.
 */
package com.altano.coreflow.proce.interf;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface WorkflowAppApi {
    /**
     * 获取流程应用布局设置信息
     */
    @GET("space-{entId}/api/app/uiengine/config/workflow/{appId}")
    Observable<String> getWorkflowConfig(@Path("entId") String entId, @Path("appId") String appId);

    /**
     * 获取应用默认视图
     */
    @GET("space-{entId}/api2/view/defaultopen/{appType}/{appId}")
    Observable<String> getDefaultOpenView(@Path("entId") String entId, @Path("appType") String appType, @Path("appId") String appId);

    /**
     * 查询是否为新版应用设计器
     */
    @GET("space-{entId}/api2/app/appinfo/isNewAppDesigner/{module}/{appId}/{dataId}")
    Observable<String> getNewAppDesignerInfo(@Path("entId") String entId, @Path("module") String module, @Path("appId") String appId, @Path("dataId") String dataId);

    /**
     * 删除附件
     */
    @DELETE("space-{entId}/api/datacenter/attach/0/{tableId}/{fieldId}/{recordId}/{fieldName}")
    Observable<String> deleteAttachment(@Path("entId") String entId, @Path("tableId") String tableId, @Path("fieldId") String fieldId, @Path("recordId") String recordId, @Path("fieldName") String fieldName);

    /**
     * 节点断言
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/workflow/instance_node_assert/{workFlowId}/{instanceId}/{nodeId}")
    Observable<String> submitNodeAssert(@Path("entId") String entId, @Path("workFlowId") String workFlowId, @Path("instanceId") String instanceId, @Path("nodeId") String nodeId, @Field("form_data") String formData, @Field("real_handler") String realHandler);

    /**
     * 获取应用布局信息(带查询参数)
     */
    @GET("space-{entId}/api2/app/appInfoV2/{module}/{appId}/{client}")
    Observable<String> getAppInfoWithQuery(@Path("entId") String entId, @Path("module") String module, @Path("appId") String appId, @Path("client") String client, @Query("use") String use, @Query("queryParams[recordId]") String recordId, @Query("queryParams[node]") String node, @Query("queryParams[realHandler]") String realHandler, @Query("queryParams[formType]") String formType);

    /**
     * 保存字段默认参数
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/datacenter/field_default/{tableId}/{fieldId}")
    Observable<String> saveFieldDefault(@Path("entId") String entId, @Path("tableId") String tableId, @Path("fieldId") String fieldId, @FieldMap Map<String, String> fields);

    /**
     * 获取组织父节点
     */
    @FormUrlEncoded
    @POST("space-{entId}/service_org/organization/popups/parents")
    Observable<String> getOrgParents(@Path("entId") String entId, @FieldMap Map<String, String> params);

    /**
     * 获取人员完整信息
     */
    @GET("space-{entId}/api2/user/data/full/{userId}")
    Observable<String> getUserFullData(@Path("entId") String entId, @Path("userId") String userId);

    /**
     * 删除附件(应用)
     */
    @DELETE("space-{entId}/api/datacenter/attach/0/{tableId}/{fieldId}/{recordId}/{fieldName}/{appId}/{nodeId}")
    Observable<String> deleteAttachmentForApp(@Path("entId") String entId, @Path("tableId") String tableId, @Path("fieldId") String fieldId, @Path("recordId") String recordId, @Path("fieldName") String fieldName, @Path("appId") String appId, @Path("nodeId") String nodeId);

    /**
     * 获取流程详情节点列表
     */
    @GET("space-{entId}/api/form/workflow/detailnodelist")
    Observable<String> getDetailNodeList(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 获取应用布局信息根据formType
     */
    @GET("space-{entId}/api2/app/appInfoV2/{module}/{appId}/{client}")
    Observable<String> getAppInfoByFormType(@Path("entId") String entId, @Path("module") String module, @Path("appId") String appId, @Path("client") String client, @Query("use") String use, @Query("queryParams[recordId]") String recordId, @Query("queryParams[formType]") String formType);
}
