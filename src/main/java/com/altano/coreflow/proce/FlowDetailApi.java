package com.altano.coreflow.proce;

import java.util.Map;

import x.a0.t_2;
import x.a0.u_2;
import x.a0.y_2;

/**
 * Every path except getRealHandler's starts with "space-{entId}/" followed by a NetApi constant,
 * so each of those methods must receive entId for that placeholder.
 */
public interface FlowDetailApi {

    /**
     * 获取是否显示之前的版本
     */
    @x.a0.f("space-{entId}/" + NetApi.DETAIL_HISTORY_OLD_VERSION_SWITCH)
    p.a.s_2<String> getHistorySwitch(@x.a0.s_2("entId") String entId);

    /**
     * 流程自定义选项字段读取详情
     */
    @x.a0.e
    @x.a0.o_2("space-{entId}/" + NetApi.RICHTEXT_STORAGE_DILATATION)
    p.a.s_2<String> dilatateFields(@x.a0.s_2("entId") String entId,
                                   @x.a0.c("fields") String dataIds);

    /**
     * 获取权限
     */
    @x.a0.f("space-{entId}/" + NetApi.REQ_INFO_DATA_ACCESS + "/{tableId}/{recordId}")
    p.a.s_2<String> getDataflowAccess(@x.a0.s_2("entId") String entId,
                                      @x.a0.s_2("tableId") String type,
                                      @x.a0.s_2("recordId") String dataID);

    /**
     * 获取dataflow操作历史
     */
    @x.a0.f("space-{entId}/" + NetApi.REQ_DATAFLOW_HISTORY + "/{appId}/{tableId}/{recordId}")
    p.a.s_2<String> getDataflowHistory(@x.a0.s_2("entId") String entId,
                                       @x.a0.s_2("appId") String appId,
                                       @x.a0.s_2("tableId") String tableId,
                                       @x.a0.s_2("recordId") String recordId);

    /**
     * 获取dataflow历史记录
     */
    @x.a0.f("space-{entId}/" + NetApi.DETAIL_HISTORY_FILTER + "/{appType}/{appId}/{instanceId}")
    p.a.s_2<String> getHistorySearch(@x.a0.s_2("entId") String entId,
                                     @x.a0.s_2("appType") String appType,
                                     @x.a0.s_2("appId") String appId,
                                     @x.a0.s_2("instanceId") String instanceId,
                                     @t_2("tableId") String tableId);

    /**
     * 获取dataflow历史记录
     */
    @x.a0.f("space-{entId}/" + NetApi.DETAIL_HISTORY + "/{appType}/{appId}/{instanceId}")
    p.a.s_2<String> getHistoryDetail(@x.a0.s_2("entId") String entId,
                                     @x.a0.s_2("appType") String appType,
                                     @x.a0.s_2("appId") String appId,
                                     @x.a0.s_2("instanceId") String instanceId,
                                     @u_2 Map<String, Object> params);

    /**
     * 请求本地数据源接口
     */
    @x.a0.f("space-{entId}/" + NetApi.GET_CHOOSE_ATTACH_DATASOURCE)
    p.a.s_2<String> getLocalSource(@x.a0.s_2("entId") String entId, @u_2 Map<String, String> params);

    /**
     * app的其他特殊设置
     */
    @x.a0.f("space-{entId}/" + NetApi.GET_APP_DESIGNER_CONFIG)
    p.a.s_2<String> getAllAppConfig(@x.a0.s_2("entId") String entId,
                                    @t_2("appId") String appId);



    /**
     * 获取表单实际的handler
     */
    @x.a0.f
    p.a.s_2<String> getRealHandler(@y_2 String url,
                                   @t_2("ismobile") String ismobile,
                                   @t_2("real_handler") String realHandler);

    /**
     * 关联应用的配置项查询
     */
    @x.a0.f("space-{entId}/" + NetApi.FORM_APP_SETTING + "/{appType}/{appId}/{version}/{tableId}")
    p.a.s_2<String> getAppSettingConfig(@x.a0.s_2("entId") String entId,
                                        @x.a0.s_2("appType") String appType,
                                        @x.a0.s_2("appId") String appId,
                                        @x.a0.s_2("version") String version,
                                        @x.a0.s_2("tableId") String tableId);

    /**
     * 获取对比历史字段记录
     */
    @x.a0.f("space-{entId}/" + NetApi.DETAIL_HISTORY_RECORD + "/{appType}/{appId}/{instanceId}/{historyId}")
    p.a.s_2<String> getHistoryField(@x.a0.s_2("entId") String entId,
                                    @x.a0.s_2("appType") String appType,
                                    @x.a0.s_2("appId") String appId,
                                    @x.a0.s_2("instanceId") String instanceId,
                                    @x.a0.s_2("historyId") String historyId,
                                    @t_2("tableId") String tableId,
                                    @u_2 Map<String, String> params);

    /**
     * 获取字段对应的数据
     */
    @x.a0.f("space-{entId}/" + NetApi.RICHTEXT_STORAGE)
    p.a.s_2<String> getDatacenterField(@x.a0.s_2("entId") String entId,
                                       @t_2("fields") String dataIds);

    /**
     * 更新埋点
     */
    @x.a0.f("space-{entId}/" + NetApi.DETAIL_HISTORY_BURY + "/{appType}/{appId}")
    p.a.s_2<String> getHistoryBury(@x.a0.s_2("entId") String entId,
                                   @x.a0.s_2("appType") String appType,
                                   @x.a0.s_2("appId") String appId);

    /**
     * 拉取ui引擎
     */
    @x.a0.f("space-{entId}/" + NetApi.UIENGINE_CONFIG + "/{appType}/{appId}")
    p.a.s_2<String> getUIEngineConfig(@x.a0.s_2("entId") String entId,
                                      @x.a0.s_2("appType") String appType,
                                      @x.a0.s_2("appId") String appId,
                                      @t_2("use") String use);

}
