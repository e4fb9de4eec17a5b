/*
 * Builds ARouter navigations into the coreflow module so other modules can reach it by path alone.
 * The two service getters look up IProvider implementations. goFlow and goInfo start list pages at
 * once, while the detail methods only return a Postcard filled from a FlowParam or InfoParam,
 * leaving the caller to add extras or call navigation. Each extra key written here must stay in
 * step with the key the target page reads.
 */
package com.galveza.flowbase.api.util;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.flowbase.api.ICoreFlowService;
import com.galveza.flowbase.api.IDataSourceService;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;

import java.util.ArrayList;

/**
 * Entry to the coreflow module for other modules: its services, and the postcards that open its
 * list and detail pages with the extras those pages read.
 */
public class CoreFlowServiceUtil {

    /**
     * Route strings that ARouter resolves. Each must equal the path the coreflow page or provider
     * is registered under.
     */
    private static final String PATH_FLOW_SERVICE = "/coreflow/api/flowService";
    private static final String PATH_DATASOURCE_SERVICE = "/coreflow/api/dataSourceService";
    private static final String PATH_FLOW = "/coreflow/flow";
    private static final String PATH_INFO = "/coreflow/info";
    private static final String PATH_FLOW_DETAIL = "/coreflow/flow/detail";
    private static final String PATH_FLOW_CHILD_DETAIL = "/coreflow/flow/child/detail";
    private static final String PATH_INFO_DETAIL = "/coreflow/info/detail";
    private static final String PATH_INFO_CHILD_DETAIL = "/coreflow/info/child/detail";
    private static final String PATH_INFO_CHILD_DETAIL_DIALOG = "/coreflow/info/child/detail/dialog";

    /**
     * navigation() without a context returns the provider object registered at the path, which is
     * then cast to the service interface.
     */
    public static ICoreFlowService getFlowService() {
        return (ICoreFlowService) ARouter.getInstance().build(PATH_FLOW_SERVICE).navigation();
    }

    public static IDataSourceService getDataSourceService() {
        return (IDataSourceService) ARouter.getInstance().build(PATH_DATASOURCE_SERVICE).navigation();
    }

    /**
     * Opens the list of a workflow app on the given label.
     */
    public static void goFlow(Context context, String entId, String appId, String labelId, boolean isNeedLoadAppInfo) {
        // Starts the list page immediately from the given context, with four extras.
        ARouter.getInstance().build(PATH_FLOW)
                .withString("entId", entId)
                .withString("appId", appId)
                .withString("labelId", labelId)
                .withBoolean("isNeedLoadAppInfo", isNeedLoadAppInfo)
                .navigation(context);
    }

    /**
     * Opens the list of an info app on the given label; params are extra list parameters (JSON).
     */
    public static void goInfo(Context context, String entId, String appId, String labelId, String params, boolean isNeedLoadAppInfo) {
        // Same as goFlow, plus the params string under "params".
        ARouter.getInstance().build(PATH_INFO)
                .withString("entId", entId)
                .withString("appId", appId)
                .withString("labelId", labelId)
                .withString("params", params)
                .withBoolean("isNeedLoadAppInfo", isNeedLoadAppInfo)
                .navigation(context);
    }

    public static Postcard getFlowDetail(FlowParam param) {
        // appId goes out as "workflowId" and stepId as "stepid". nodeIds is handed over without
        // copying. The caller still has to call navigation on the returned Postcard.
        return ARouter.getInstance().build(PATH_FLOW_DETAIL)
                .withString("workflowId", param.getAppId())
                .withString("entId", param.getEntId())
                .withInt("action", param.getAction())
                .withString("instanceId", param.getInstanceId())
                .withString("nodeId", param.getNodeId())
                .withStringArrayList("nodeIds", param.getNodeIds())
                .withString("stepid", param.getStepId())
                .withString("scId", param.getScId())
                .withString("labelId", param.getLabelId())
                .withString("labelName", param.getLabelName())
                .withString("real_handler", param.getReal_handler())
                .withString("subPageType", param.getSubPageType())
                .withString("fields", param.getFields())
                .withString("unwriteField", param.getUnwriteField())
                .withBoolean("backNeedDelete", param.isBackNeedDelete())
                .withBoolean("nodeJudge", param.isNodeJudge());
    }

    public static Postcard getFlowChildDetail(FlowParam param) {
        // Carries the child-page subset. It adds tableIds, masterTableId and masterRecordId, and
        // leaves out labelId, real_handler, fields, unwriteField and the two booleans. tableIds is
        // copied into a new ArrayList because the extra needs that type.
        return ARouter.getInstance().build(PATH_FLOW_CHILD_DETAIL)
                .withString("workflowId", param.getAppId())
                .withString("entId", param.getEntId())
                .withInt("action", param.getAction())
                .withString("instanceId", param.getInstanceId())
                .withString("nodeId", param.getNodeId())
                .withStringArrayList("nodeIds", param.getNodeIds())
                .withStringArrayList("tableIds", param.getTableIds() == null ? null : new ArrayList<>(param.getTableIds()))
                .withString("stepid", param.getStepId())
                .withString("scId", param.getScId())
                .withString("labelName", param.getLabelName())
                .withString("masterTableId", param.getMasterTableId())
                .withString("masterRecordId", param.getMasterRecordId())
                .withString("subPageType", param.getSubPageType());
    }

    public static Postcard getInfoDetail(InfoParam param) {
        // jumpToList is written under "isJumpToList"; the other keys match the InfoParam field
        // names.
        return ARouter.getInstance().build(PATH_INFO_DETAIL)
                .withString("appId", param.getAppId())
                .withString("entId", param.getEntId())
                .withInt("action", param.getAction())
                .withString("instanceId", param.getInstanceId())
                .withString("infoTitle", param.getInfoTitle())
                .withString("fields", param.getFields())
                .withString("qrcode_fields", param.getQrcode_fields())
                .withString("unwriteField", param.getUnwriteField())
                .withString("is_remind", param.getIs_remind())
                .withString("subPageType", param.getSubPageType())
                .withBoolean("backNeedDelete", param.isBackNeedDelete())
                .withBoolean("isJumpToList", param.isJumpToList())
                .withBoolean("needCallback", param.isNeedCallback())
                .withBoolean("needCallbackFinish", param.isNeedCallbackFinish())
                .withBoolean("fromScanQRCode", param.isFromScanQRCode());
    }

    public static Postcard getInfoChildDetail(InfoParam param) {
        // withAnim runs first on the new postcard. It only sets the transition, so its order
        // relative to the extras does not matter.
        return withAnim(ARouter.getInstance().build(PATH_INFO_CHILD_DETAIL), param)
                .withString("appId", param.getAppId())
                .withString("entId", param.getEntId())
                .withInt("action", param.getAction())
                .withString("instanceId", param.getInstanceId())
                .withString("masterTableId", param.getMasterTableId())
                .withString("masterRecordId", param.getMasterRecordId())
                .withString("subPageType", param.getSubPageType());
    }

    public static Postcard getInfoChildDetailDialog(InfoParam param) {
        // Adds deleteBtnVisible and a copied ArrayList of the slave item values to the child
        // detail extras, on the dialog route.
        return withAnim(ARouter.getInstance().build(PATH_INFO_CHILD_DETAIL_DIALOG), param)
                .withString("appId", param.getAppId())
                .withString("entId", param.getEntId())
                .withInt("action", param.getAction())
                .withString("instanceId", param.getInstanceId())
                .withString("masterTableId", param.getMasterTableId())
                .withString("masterRecordId", param.getMasterRecordId())
                .withString("subPageType", param.getSubPageType())
                .withBoolean("deleteBtnVisible", param.isDeleteBtnVisible())
                .withParcelableArrayList("slaveItemValueList",
                        param.getSlaveItemValueList() == null ? null : new ArrayList<>(param.getSlaveItemValueList()));
    }

    /**
     * Sets the enter and exit animations only when customAnim is true. Otherwise the postcard
     * comes back unchanged: for example, customAnim false with enterAnim set still leaves the
     * transition untouched.
     */
    private static Postcard withAnim(Postcard postcard, InfoParam param) {
        if (param.isCustomAnim()) {
            postcard.withTransition(param.getEnterAnim(), param.getExitAnim());
        }
        return postcard;
    }
}
