/*
 * Declares the workflow and info app calls that other modules reach through ARouter, because
 * ICoreFlowService extends IProvider; callers get the implementation from
 * CoreFlowServiceUtil.getFlowService(). Ten of the thirteen methods return RxJava Observables.
 * directSkipUrlForDetail, getCCAssigned and getCCBlackListAssigned return their value directly.
 */
package com.galveza.flowbase.api;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.sort.InfoSort;

import java.util.List;

import io.reactivex.Observable;

/**
 * Workflow/info app services offered by the coreflow module ("/coreflow/api/flowService").
 */
public interface ICoreFlowService extends IProvider {

    Observable<Object[]> appDefaultOpenType(String entId, String appId, String entType);

    Observable<JSONObject> appNewDesignerConfig(String entId, String appId, String entType, String baseId);

    String directSkipUrlForDetail(String url, String formId, String nodeId);

    Observable<AppBaseConfig> getBaseAppInfo(String entId, String appId, String baseId, String recordId, String source, String target);

    Observable<AppBaseConfig> getBaseAppInfoForWF(String entId, String appId, String baseId, String recordId, String source, String target, String workFlowId);

    /**
     * Takes a raw List and returns a StringBuffer, as does getCCBlackListAssigned below.
     */
    StringBuffer getCCAssigned(List cc);

    StringBuffer getCCBlackListAssigned(List cc);

    /**
     * Takes paging as ints and emits the raw JSON page. The overload at the end of the interface
     * has no appId parameter, takes title and content field names, and emits a List of FlowData
     * instead.
     */
    Observable<JSONObject> getFlowList(String entId, String appId, String labelId, int perPage, int startPage, InfoSort sort);

    /**
     * Unlike getFlowList, paging here is passed as Strings (perPage, start).
     */
    Observable<JSONObject> getInfoList(String entId, String appId, String tableId, String labelId, String perPage, String start, InfoSort sort);

    Observable<JSONObject> getUIEngineConfig(String entId, String baseId, String projectId, @NonNull String instanceId);

    Observable<List<String[]>> searchInfo(String entId, String perPage, String start, String tableId, String appId, String colId, String colType, String keyword);

    /**
     * Takes the same arguments as the seven-argument getInfoList, with two search field arguments
     * appended at the end.
     */
    Observable<JSONObject> getInfoList(String entId, String appId, String tableId, String labelId, String perPage, String start, InfoSort sort, String searchFiled0, String searchField1);

    Observable<List<FlowData>> getFlowList(String entId, String labelId, int perPage, int startPage, InfoSort sort, String titleField, String contentField);
}
