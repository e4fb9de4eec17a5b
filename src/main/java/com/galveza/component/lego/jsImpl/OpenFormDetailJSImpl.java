/*
 * Handles the JS call "openFormDetail" by opening a workflow or information record page, either as
 * a plain detail page or as a sub page of a master record. openFormDetailJS reads the payload from
 * jsEntity, picks the page kind and action code, and passes a result handler. Each handler answers
 * JS through refreshH5 only when the page returns RESULT_OK, so a cancelled page never calls back.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.text.TextUtils;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class OpenFormDetailJSImpl extends JsTemplateAbsImpl {

    /**
     * The six result handlers differ only in which page they serve: RESULT_OK sends a refresh
     * request to JS, and anything else is dropped. This one and the next also ignore a null
     * result.
     */
    private void onSubAppDetailResult(JsBridgeNativeCallBack callback, RxResultInfo data) {
        if (data != null && data.getResultCode() == Activity.RESULT_OK) {
            refreshH5(callback, true);
        }
    }

    private void onSubInfoDetailResult(JsBridgeNativeCallBack callback, RxResultInfo data) {
        if (data != null && data.getResultCode() == Activity.RESULT_OK) {
            refreshH5(callback, true);
        }
    }

    private void onLinkInfoDetailResult(JsBridgeNativeCallBack callback, RxResultInfo rxActivityResult) {
        if (rxActivityResult.getResultCode() == Activity.RESULT_OK) {
            refreshH5(callback, true);
        }
    }

    private void onLinkFlowDetailResult(JsBridgeNativeCallBack callback, RxResultInfo rxActivityResult) {
        if (rxActivityResult.getResultCode() == Activity.RESULT_OK) {
            refreshH5(callback, true);
        }
    }

    private void onInfoDetailResult(JsBridgeNativeCallBack callBack, RxResultInfo rxActivityResult) {
        if (rxActivityResult.getResultCode() == Activity.RESULT_OK) {
            refreshH5(callBack, true);
        }
    }

    private void onFlowDetailResult(JsBridgeNativeCallBack callBack, RxResultInfo rxActivityResult) {
        if (rxActivityResult.getResultCode() == Activity.RESULT_OK) {
            refreshH5(callBack, true);
        }
    }

    /**
     * Without jsEntity nothing is opened and JS gets no answer.
     */
    private void openFormDetailJS() {
        String subPageType = "";
        if (jsEntity == null) {
            return;
        }
        JsBridgeNativeCallBack callBack = jsEntity.getCallBack();

        JSONObject jsonObject = jsEntity.getData();
        // Workflow pages take instanceId and information pages take recordId; appType decides
        // which kind is meant.
        String appId = jsonObject.optString("appId");
        String entId = jsonObject.optString("entId");
        String id = jsonObject.optString("instanceId");
        String info_id = jsonObject.optString("recordId");
        String formId = jsonObject.optString("appType");
        String title = jsonObject.optString("title");
        boolean isSubPage = false;
        String status = "";
        String masterTableId = "";
        String masterRecordId = "";
        ArrayList<String> tableIds = new ArrayList<>();
        // isSubPage is set only after tableIds is read. A subPageInfo without a tableIds array
        // therefore throws, is caught, and falls through to the plain detail branch, even though
        // status and the master ids were already read.
        try {
            if (jsonObject.has("subPageInfo")) {
                JSONObject subPageInfo = jsonObject.getJSONObject("subPageInfo");
                subPageType = subPageInfo.optString("type");
                status = subPageInfo.optString("status");
                masterTableId = subPageInfo.optString("masterTableId");
                masterRecordId = subPageInfo.optString("masterRecordId");
                JSONArray tableIdArr = subPageInfo.getJSONArray("tableIds");
                for (int tableIdArrIndex = 0; tableIdArrIndex < tableIdArr.length(); tableIdArrIndex++) {
                    tableIds.add(tableIdArr.optString(tableIdArrIndex));
                }
                isSubPage = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isSubPage) {
            int action;
            // Status maps to the action code: "add" gives 1, "edit" gives 0, and "read" or
            // anything else gives 2.
            switch (status) {
                case "add":
                    action = 1;
                    break;
                case "edit":
                    action = 0;
                    break;
                case "read":
                default:
                    action = 2;
                    break;
            }
            if ("subapp".equals(subPageType)) {
                if ("workflow".equals(formId)) {
                    // Sub-app pages are built with jsEntity's context, while link and plain pages
                    // use the inherited context.
                    FlowParam param = new FlowParam(jsEntity.getContext(), appId);
                    param.setEntId(entId);
                    param.setTitle(title);
                    param.setInstanceId(id);
                    param.setSubPageType(subPageType);
                    param.setAction(action);
                    param.setMasterTableId(masterTableId);
                    param.setMasterRecordId(masterRecordId);
                    param.setTableIds(tableIds);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateChildDetailPage(param, rxResultInfo -> onSubAppDetailResult(callBack, rxResultInfo));
                } else {
                    // Information sub pages never receive action 0, because an edit is sent as 2,
                    // the same as read.
                    InfoParam param = new InfoParam(jsEntity.getContext(), appId);
                    param.setEntId(entId);
                    param.setInstanceId(info_id);
                    param.setSubPageType(subPageType);
                    param.setMasterTableId(masterTableId);
                    param.setMasterRecordId(masterRecordId);
                    if (action == 0) {
                        param.setAction(2);
                    } else {
                        param.setAction(action);
                    }
                    AppCenterServiceUtil.getAppConfigManagerService().navigateChildDetailPage(param, rxResultInfo -> onSubInfoDetailResult(callBack, rxResultInfo));
                }
            }
            // Only one of the two sub-page checks can match. Any other sub-page type, or a link
            // app whose appType is neither information nor workflow, opens nothing.
            if ("linkapp".equals(subPageType)) {
                if ("information".equals(formId)) {
                    InfoParam param = new InfoParam(context, appId);
                    param.setEntId(entId);
                    param.setInfoTitle(title);
                    param.setAction(action);
                    param.setInstanceId(info_id);
                    param.setNeedCallback(true);
                    param.setSubPageType(subPageType);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, rxResultInfo -> onLinkInfoDetailResult(callBack, rxResultInfo));
                } else if ("workflow".equals(formId)) {
                    FlowParam param = new FlowParam(context, appId);
                    param.setEntId(entId);
                    param.setTitle(title);
                    param.setAction(action);
                    param.setInstanceId(id);
                    param.setSubPageType(subPageType);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, rxResultInfo -> onLinkFlowDetailResult(callBack, rxResultInfo));
                }
            }
        } else {
            // Plain detail page: action is 2 when a record id is given and 1 when it is empty. For
            // example, recordId "" opens an information page with action 1. Any appType other than
            // "information" is opened as a workflow.
            if ("information".equals(formId)) {
                int action;
                if (!TextUtils.isEmpty(info_id)) {
                    action = 2;
                }else{
                    action = 1;
                }
                InfoParam param = new InfoParam(context, appId);
                param.setEntId(entId);
                param.setInfoTitle(title);
                param.setAction(action);
                param.setInstanceId(info_id);
                param.setNeedCallback(true);
                AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, rxResultInfo -> onInfoDetailResult(callBack, rxResultInfo));
            } else {
                int action;
                if (!TextUtils.isEmpty(id)) {
                    action = 2;
                }else{
                    action = 1;
                }
                FlowParam param = new FlowParam(context, appId);
                param.setEntId(entId);
                param.setTitle(title);
                param.setAction(action);
                param.setInstanceId(id);
                AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, rxResultInfo -> onFlowDetailResult(callBack, rxResultInfo));
            }
        }
    }

    /**
     * Sends {"isNeedRefresh": 1} or 0 to JS, and every caller here passes true. A null callback
     * skips the answer.
     */
    private void refreshH5(JsBridgeNativeCallBack callback, boolean isNeedRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isNeedRefresh", isNeedRefresh ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallback(jsonObject);
        }
    }

    @Override
    public void jsToNative() {
        openFormDetailJS();
    }

    @Override
    public String getJSName() {
        return "openFormDetail";
    }
}
