/*
 * Declares Retrofit endpoints that drive workflow instances. They cover creating instances,
 * submitting nodes and master or sub-table data, temporary saves, repulse and rollback, status and
 * node queries, search, duplicate checks and custom button triggers. Each method returns
 * Observable<String>. With Retrofit's RxJava 2 adapter, the HTTP request is made when the
 * Observable is subscribed, and each new subscription sends it again. The methods share no state;
 * only the space-{entId} prefix ties them together.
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
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface WorkflowApi {
    /**
     * 获取评论配置
     */
    @GET("space-{entId}/api/comments/config/{path}")
    Observable<String> getWorkflowCommentsConfig(@Path("entId") String entId, @Path("path") String path);

    /**
     * 应用使用次数
     */
    @FormUrlEncoded
    @POST("space-{entId}/api/app/usecount")
    Observable<String> getAppUsageCount(@Path("entId") String entId, @Field("appId") String appId, @Field("appType") String appType);

    /**
     * 驳回流程实例
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/workflow/instance_repulse")
    Observable<String> repulseInstance(@Path("entId") String entId, @Field("appId") String appId, @Field("instanceId") String instanceId, @Field("toNodeKey") String toNodeKey);

    /**
     * 提交节点
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/data/workflow/submitnode")
    Observable<String> submitNode(@Path("entId") String entId, @Field("data") String data, @Field("verifyCode") String verifyCode, @Field("real_handler") String realHandler, @Field("password") String password);

    /**
     * 判断是否有子表单添加或删除权限
     */
    @GET("space-{entId}/napi/form/workflow/slave/access")
    Observable<String> getSlaveAccess(@Path("entId") String entId, @Query("app") String app, @Query("form") String form, @Query("node") String node, @Query("table_id") String tableId, @Query("record_id") String recordId);

    /**
     * 获取可编辑的子表单列表
     */
    @GET("space-{entId}/api/form/workflow/detailslavelist")
    Observable<String> getDetailSlaveList(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 创建流程实例
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/workflow/create")
    Observable<String> createWorkflow(@Path("entId") String entId, @Field("params") String params);

    /**
     * 删除流程
     */
    @DELETE("space-{entId}/api2/workflow/instance/{workFlowId}/{instanceId}")
    Observable<String> deleteWorkflowInstance(@Path("entId") String entId, @Path("workFlowId") String workFlowId, @Path("instanceId") String instanceId);

    /**
     * 用于流程回退，获取要回退的节点
     */
    @GET("space-{entId}/api2/superadmin/getrollbacknode")
    Observable<String> getRollbackNode(@Path("entId") String entId, @Query("appId") String appId, @Query("instanceId") String instanceId, @Query("versionId") String versionId);

    /**
     * 获取日历应用count
     */
    @GET("space-{entId}/api2/data/workflow/getinstance/GetCalendarCount")
    Observable<String> getCalendarCountWorkflow(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 获取验证码
     */
    @GET("space-{entId}/api2/workflow/safety_sms")
    Observable<String> getSafetySms(@Path("entId") String entId, @Query("mobile") String mobile);

    /**
     * 获取回退列表
     */
    @GET("space-{entId}/api2/workflow/rollbacklist")
    Observable<String> getRollbackList(@Path("entId") String entId, @Query("instanceId") String instanceId, @Query("appId") String appId, @Query("versionId") String versionId);

    /**
     * 保存数据，同步到子表单
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/data/workflow/submitslave")
    Observable<String> submitSlave(@Path("entId") String entId, @FieldMap Map<String, String> params);

    /**
     * 获取回退通知
     */
    @GET("space-{entId}/api2/workflow/rollback_notice")
    Observable<String> getRollbackNotice(@Path("entId") String entId, @Query("appId") String appId);

    /**
     * 查询子表数据
     */
    @GET("space-{entId}/api2/data/workflow/getnodeslavelist")
    Observable<String> getNodeSlaveList(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 创建流程实例
     */
    @GET("space-{entId}/api2/data/workflow/newflowinstance")
    Observable<String> createFlowInstance(@Path("entId") String entId, @Query("workflowId") String workflowId);

    /**
     * 删除子表数据
     */
    @DELETE("space-{entId}/api2/data/workflow/deleteslave")
    Observable<String> deleteSlave(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 保存
     */
    @FormUrlEncoded
    @PUT("space-{entId}/api2/app/data")
    Observable<String> saveAppData(@Path("entId") String entId, @Field("param") String param);

    /**
     * 获取流程状态
     */
    @GET("space-{entId}/api2/workflow/instancenodestatus")
    Observable<String> getInstanceNodeStatus(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 获取子流程
     */
    @GET("space-{entId}/api2/workflow/subworkflow")
    Observable<String> getSubWorkflow(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 暂存表单
     */
    @FormUrlEncoded
    @POST("space-{entId}/napi/form/workflow/save/temp")
    Observable<String> saveTempForm(@Path("entId") String entId, @FieldMap Map<String, String> params);

    /**
     * 获取子表字段
     */
    @GET("space-{entId}/api2/data/workflow/getslavefields")
    Observable<String> getSlaveFields(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 搜索流程
     */
    @GET("space-{entId}/api2/view/data/workflow/search")
    Observable<String> searchWorkflowData(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 查重
     */
    @GET("space-{entId}/api2/app/duplicatechecking")
    Observable<String> checkDuplicate(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 编辑数据，同步到子表单
     */
    @FormUrlEncoded
    @PUT("space-{entId}/api2/data/workflow/editslave")
    Observable<String> editSlave(@Path("entId") String entId, @FieldMap Map<String, String> params);

    /**
     * 保存主表数据
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/data/workflow/submitmaster")
    Observable<String> submitMaster(@Path("entId") String entId, @FieldMap Map<String, String> params);

    /**
     * 获取流程视图数据
     */
    @GET("space-{entId}/api2/view/data/workflow")
    Observable<String> getWorkflowViewData(@Path("entId") String entId, @QueryMap Map<String, String> params);

    /**
     * 获取流程实例的节点
     */
    @GET("space-{entId}/api2/workflow/instancenodes")
    Observable<String> getInstanceNodes(@Path("entId") String entId, @Query("workflowId") String workflowId, @Query("instanceId") String instanceId);

    /**
     * 超级管理员回退
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/superadmin/rollback")
    Observable<String> superRollback(@Path("entId") String entId, @Field("instanceId") String instanceId, @Field("appId") String appId, @Field("toNodeKey") String rollbackId);

    /**
     * Runs a custom node button on instances; data is a JSON list of {instanceId, btnId, nodeKey}.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/workflow/triggerbutton")
    Observable<String> triggerButton(@Path("entId") String entId, @Field("data") String data);
}
