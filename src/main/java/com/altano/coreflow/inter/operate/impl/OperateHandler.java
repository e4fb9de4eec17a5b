/*
 * Dispatches the flow operations a user picks for the records cached in
 * InfoDataCache.flowDataList. Each Operate type does one of four things: it jumps somewhere, opens
 * a confirmation dialog whose click object continues the action, loads the flow config and hands
 * it to a dialog callback, or posts straight to the server. The history, button, batch, CC,
 * entrust, retrieve and rollback paths read that cached list, so it must be filled before an
 * operate is handled. The caller must set activity, entId, appId and flowId first. The click and
 * callback helper classes are built with this handler, which also serves as their
 * ProgressDialogCallBack by forwarding progress calls to its base activity.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.FlowStrings;
import com.altano.coreflow.history.HistoryActivity;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.inter.operate.OperateListener;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.ButtonResultParser;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.RollbackNodesParser;
import com.altano.coreflow.util.FlowCCUtil;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.view.FlowActionListeners;
import com.altano.coreflow.workflow.FlowBatchSubmitDetailActivity;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.MyStepsEntity;
import com.galveza.flowbase.model.NodesEntity;
import com.galveza.flowbase.model.Operate;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程操作处理
 */

public class OperateHandler implements OperateListener, ProgressDialogCallBack {

    /**
     * Title of the last handled operate that had a non-empty one; dialogs and toasts fall back to
     * default titles when it is empty. It is never cleared, so a later operate without a title
     * keeps the earlier value.
     */
    public String operateTitle;
    public String entId;
    /**
     * Used as the app id when loading the flow config, as the action id of the rollback list
     * request, and as an extra for the batch submit page.
     */
    public String appId;
    /**
     * Sent as the flow version when submitFlowData requests the rollback node list.
     */
    public String flowId;

    /**
     * Host for dialogs, string lookups, navigation and progress; most branches of handleOperate
     * dereference it, so it must be set first.
     */
    public FragmentActivity activity;

    /**
     * 请求完成后的回调，子类可重写
     */
    public void onRequestDone() {

    }

    /**
     * 处理工作流点击的各个操作
     */
    @Override
    public void handleOperate(Operate operate) {
        // The operate's title is kept for later dialog titles and toast names, but only when it is
        // non-empty.
        if (operate != null && !TextUtils.isEmpty(operate.title)) {
            operateTitle = operate.title;
        }

        // Each type string selects one action. The "default" case is a string literal matched like
        // any other type; it is not the same as the default label, which ignores unknown types.
        switch (operate.type) {
            case "link":
                RouterServiceUtil.getAppCenterJumpService().activityJump(operate.detail.getLink(), "");
                break;

            case "DELETEWORKFLOW":// 删除
                // Delete, recover, entrust, invalid and urge actions first show a confirmation
                // dialog; the action continues in the click object built with this handler.
                FormDialogUtil.showFlowOperateDialog(activity, activity.getString(FlowStrings.deleteConfirm), false, new DeleteDialogClick(this));
                break;

            case "RECOVERWORKFLOW":// 恢复
                FormDialogUtil.showFlowOperateDialog(activity, activity.getString(FlowStrings.operateConfirmFormat, activity.getString(FlowStrings.recoverTitle)), true, new ResumeDialogClick(this));
                break;

            case "BEYONDTIME":
                ToastUtil.getInstance().showToast(FlowStrings.beyondTimeWarning, ToastUtil.TOAST_TYPE.WARNING);
                break;

            case "REFUSEENTRUST":// 拒绝委托
                FormDialogUtil.showFlowOperateDialog(activity, activity.getString(FlowStrings.refuseEntrustConfirm), false, new RejectCommissionedClick(this));
                break;

            case "RECIEVEENTRUST":// 接收委托
                FormDialogUtil.showFlowOperateDialog(activity, activity.getString(FlowStrings.acceptEntrustConfirm), false, new AcceptCommissionedClick(this));
                break;

            case "CANCELENTRUST":// 取消委托
                FormDialogUtil.showFlowOperateDialog(activity, activity.getString(FlowStrings.cancelEntrustConfirm), false, new CancelCommissionDialogClick(this));
                break;

            case "BACKSPACE":
                // BACKSPACE, BREAKWORKFOLW and GETBACK first load the flow config for entId and
                // appId. They deliver it on the Android main thread so the callback may touch the
                // UI, and this handler is both the callback's owner and its progress callback.
                FlowRequestApi.loadFlowConfig(entId, appId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SlaveSubmitCallback(this, this));
                break;

            case "INVALID":
                // The operate's own title, or the default invalid title when it is empty, is
                // inserted into the confirm format.
                String message = TextUtils.isEmpty(operateTitle) ? activity.getString(FlowStrings.invalidTitle) : operateTitle;
                message = activity.getString(FlowStrings.operateConfirmFormat, message);
                FormDialogUtil.showFlowOperateDialog(activity, message, true, new InvalidDialogClick(this));
                break;

            case "URGE":// 催办
                FormDialogUtil.showFlowOperateDialog(activity, activity.getString(FlowStrings.urgeConfirm), true, new UrgeDialogClick(this));
                break;

            case "HISTORY":// 跳转至历史记录
                // History looks only at the first cached record, so the list must hold at least
                // one entry here.
                FlowData flowData = InfoDataCache.getInstance().flowDataList.get(0);
                Intent historyIntent = new Intent(activity, HistoryActivity.class);
                historyIntent.putExtra("entId", entId);
                historyIntent.putExtra("appId", flowData.getWorkflow_id());
                historyIntent.putExtra("instanceId", flowData.getInstance_id());
                historyIntent.putExtra("appType", "workflow");
                historyIntent.putExtra("real_handler", flowData.getReal_handler());
                // Only records of type current pass a nodeId, taken from their first node; other
                // records open history without one.
                if ("current".equals(flowData.getType())) {
                    // 传第一个节点
                    if (flowData.getNodes() != null && flowData.getNodes().size() > 0) {
                        NodesEntity nodesEntity = flowData.getNodes().get(0);
                        historyIntent.putExtra("nodeId", nodesEntity.getNode_key());
                    }
                }
                activity.startActivity(historyIntent);
                break;

            case "ENTRUST":
                navigateToEntrust();
                break;

            case "BREAKWORKFOLW":// 中止
                FlowRequestApi.loadFlowConfig(entId, appId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new InterruptResultDialogCallback(this, this));
                break;

            case "GETBACK":// 追回
                FlowRequestApi.loadFlowConfig(entId, appId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResultDialogCallback(this, this));
                break;

            case "CCWORKFLOW":// 抄送
                navigateToCcSelect();
                break;

            case "default":
                // Builds one map per cached record with instanceId, btnId and the first node key,
                // which is an empty string when the record has no nodes. For example, two cached
                // records give a JSON array of two maps that share the same btnId.
                String operationId = operate.id;

                List<Map<String, String>> optionArr = new ArrayList<>();

                for (FlowData flowData1 : InfoDataCache.getInstance().flowDataList) {

                    Map<String, String> object = new HashMap<>();
                    object.put("instanceId", flowData1.getInstance_id());
                    object.put("btnId", operationId);

                    String nodeKey = "";
                    List<NodesEntity> nodes = flowData1.getNodes();
                    if (nodes != null && nodes.size() > 0) {
                        NodesEntity nodesEntity = nodes.get(0);
                        nodeKey = nodesEntity.getNode_key();
                    }
                    object.put("nodeKey", nodeKey);
                    optionArr.add(object);
                }

                String optionList = JSON.toJSONString(optionArr);
                // The same option list goes to ButtonResultParser, and ActionResultCallback shows
                // the outcome and calls onRequestDone on success.
                Rx.req(RetrofitManager.create(WorkflowApi.class).triggerButton(entId, optionList), new ButtonResultParser(optionArr)).subscribe(new ActionResultCallback(this));
                break;
            case "batch":
                // Each cached record is written to a new MMKV store named flowBatch plus the
                // current time in milliseconds, under keys select0, select1 and so on. The batch
                // page receives only that store name as cacheKey.
                String cacheKey = "flowBatch" + System.currentTimeMillis();
                com.tencent.mmkv.MMKV mmkv = com.tencent.mmkv.MMKV.mmkvWithID(cacheKey);
                List<com.galveza.flowbase.model.FlowData> flowDataList = com.altano.coreflow.info.util.InfoDataCache.getInstance().flowDataList;
                if (!CollectionUtil.isEmpty(flowDataList)) {
                    for (int i = 0, listLen = flowDataList.size(); i < listLen; i++) {
                        // The cast needs each FlowData to implement Parcelable; otherwise it
                        // throws ClassCastException.
                        mmkv.encode("select" + i, (Parcelable) flowDataList.get(i));
                    }
                }
                Intent intent = new Intent(activity, FlowBatchSubmitDetailActivity.class);
                intent.putExtra("title", operate.title);
                intent.putExtra("entId", entId);
                intent.putExtra("appId", appId);
                // Batch operates must carry a detail with node info, whose id is passed as nodeId.
                intent.putExtra("nodeId", operate.detail.getNodeInfo().getId());
                intent.putExtra("cacheKey", cacheKey);
                // The batch page's result is delivered to a BatchSubmitResultListener built with
                // this handler.
                RxResult.in(activity)
                        .start(intent, new BatchSubmitResultListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the org picker for choosing CC recipients within entId; the boolean flags configure
     * the picker, and onCcResult receives the choice.
     */
    public final void navigateToCcSelect() {
        OrgServiceUtil.navigateOrgPage(activity, null, null, null, null, false, true,
                true, true, true, false,
                false, true, entId, this::onCcResult);
    }

    /**
     * Continues only for RESULT_OK with data. Missing white or black lists are replaced by empty
     * lists, so the calls below never receive null.
     */
    private void onCcResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo != null && rxResultInfo.getResultCode() == Activity.RESULT_OK) {
            Intent data = rxResultInfo.getData();
            if (data != null) {
                ArrayList<OrgColleaguesEntity> whiteList = data.getParcelableArrayListExtra("whiteList");
                ArrayList<OrgColleaguesEntity> blackList = data.getParcelableArrayListExtra("blackList");
                if (whiteList == null) {
                    whiteList = new ArrayList<>();
                }
                if (blackList == null) {
                    blackList = new ArrayList<>();
                }
                OrgServiceUtil.getOrgStructureService().putIntoWhiteList(null, whiteList, blackList);
                // The assigned value is built from the white list alone.
                String cc = FlowCCUtil.getCCAssigned(whiteList).toString();
                RequestParams params = new RequestParams();
                params.add("assigned", cc);
                params.add("type", "CC");
                // CC matches none of the special actions in buildRecordsJson, so each record sends
                // its first node key as nodeId.
                String records = buildRecordsJson("CC");

                params.add("records", records);
                // The response callback uses this handler for progress; a failure only shows the
                // error toast.
                FlowRequestApi.submitCc(entId, params, new AyResponseCallback(this) {
                    @Override
                    public void onFail(ApiException e) {
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String result = (String) t;
                        // The reply is a batch summary; the toast names the operate title, or the
                        // default CC title when that is empty.
                        handleBatchResult(OperateHandler.this, result, TextUtils.isEmpty(operateTitle) ? activity.getString(FlowStrings.ccTitle) : operateTitle);
                    }
                });
            }
        }
    }

    /**
     * Reads a reply shaped like {allSuccess, errors:[{msg}]}. It counts as success only when
     * allSuccess is true and errors is empty. Otherwise the error toast shows the error count, the
     * operate name and the first error's msg; for example, three errors give count 3 with only the
     * first message. onRequestDone runs after either toast, but not when the JSON fails to parse
     * or lacks either key, because getBoolean and getJSONArray throw.
     */
    public static void handleBatchResult(OperateHandler handler, String result, String operateName) {
        try {
            JSONObject json = new JSONObject(result);
            boolean allSuccess = json.getBoolean("allSuccess");
            JSONArray error_list = json.getJSONArray("errors");
            if (!(allSuccess && error_list.length() == 0)) {
                String text = "";
                if (error_list.length() > 0) {
                    JSONObject obj = error_list.getJSONObject(0);
                    text = obj.optString("msg");
                }
                text = handler.activity.getString(FlowStrings.operateFailedFormat, String.valueOf(error_list.length()), operateName, text);
                ToastUtil.getInstance().showToast(text, ToastUtil.TOAST_TYPE.ERROR);
            } else {
                ToastUtil.getInstance().showToast(handler.activity.getString(FlowStrings.operateSuccessFormat, operateName), ToastUtil.TOAST_TYPE.SUCCESS);
            }
            handler.onRequestDone();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装多选数据
     *
     * @param exeAction 签批参数action
     */
    public final String buildRecordsJson(String exeAction) {
        // Builds one record per cached FlowData with workflowId, instanceId and a nodeId whose
        // shape depends on exeAction. quhui sends the step id of the last my_steps entry, or an
        // empty string. urge sends an array of every node key. interrupt sends the first node key
        // for current records, otherwise an array of every key, and no nodeId when there are no
        // nodes. Any other action sends the first node key, or an empty string.
        List<FlowData> flowDataList = InfoDataCache.getInstance().flowDataList;
        JSONArray records = new JSONArray();
        try {
            for (FlowData data : flowDataList) {
                JSONObject record = new JSONObject();
                // The record is added before it is filled; JSONArray keeps the object reference,
                // so the later puts still appear in the output.
                records.put(record);
                record.put("workflowId", data.getWorkflow_id());
                record.put("instanceId", data.getInstance_id());

                JSONArray nodeArray = new JSONArray();

                if ("quhui".equals(exeAction)) {
                    String stepId = "";
                    List<MyStepsEntity> stepsList = data.getMy_steps();
                    if (stepsList != null && stepsList.size() > 0) {
                        int len = data.getMy_steps().size();
                        MyStepsEntity stepsEntity = stepsList.get(len - 1); //获取最后一个
                        stepId = stepsEntity.getStep_id();
                    }

                    record.put("nodeId", stepId);
                } else if ("urge".equals(exeAction)) {
                    List<NodesEntity> nodesEntities = data.getNodes();
                    if (nodesEntities != null && nodesEntities.size() > 0) {
                        for (NodesEntity node : nodesEntities) {
                            nodeArray.put(node.getNode_key());
                        }
                    }

                    record.put("nodeId", nodeArray);
                } else if ("interrupt".equals(exeAction)) {
                    List<NodesEntity> nodesEntities = data.getNodes();
                    if (nodesEntities != null && nodesEntities.size() > 0) {
                        if ("current".equals(data.getType())) {
                            String nodeId = nodesEntities.get(0).getNode_key();
                            record.put("nodeId", nodeId);
                        } else {
                            for (NodesEntity node : nodesEntities) {
                                nodeArray.put(node.getNode_key());
                            }

                            record.put("nodeId", nodeArray);
                        }
                    }

                } else {
                    // 取第一个节点
                    String nodeId = "";
                    if (data.getNodes() != null && data.getNodes().size() > 0) {
                        NodesEntity nodesEntity = data.getNodes().get(0);
                        nodeId = nodesEntity.getNode_key();
                    }
                    record.put("nodeId", nodeId);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but the records built so far, including a partly filled
            // one, are still returned.
            e.printStackTrace();
        }

        return records.toString();
    }

    /**
     * 委托操作
     */
    public final void navigateToEntrust() {

        // Opens the org picker within entId with a different flag set than CC; onCommissionResult
        // handles the pick.
        OrgServiceUtil.navigateOrgPage(activity, null, null, null, null, false, true,
                false, false, true, false, true,
                true, entId, this::onCommissionResult);
    }

    private void onCommissionResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo != null && rxResultInfo.getResultCode() == Activity.RESULT_OK) {
            Intent data = rxResultInfo.getData();
            if (data != null) {
                ArrayList<OrgColleaguesEntity> whiteList = data.getParcelableArrayListExtra("whiteList");
                // Only the first picked colleague is used; an empty or missing white list does
                // nothing.
                if (!CollectionUtil.isEmpty(whiteList)) {
                    OrgColleaguesEntity userInfo = whiteList.get(0);
                    // The current user must be cached under CacheKey_USER. Picking yourself is
                    // rejected with a toast before any dialog appears.
                    User user = (User) Cache.get("CacheKey_USER");
                    String id = user.getUserId();
                    if (id.equals(userInfo.getId())) {
                        // 不能选择自己
                        ToastUtil.getInstance().showShortToast(FlowStrings.entrustSelfError);
                        return;
                    }


                    // The last entry of the colleague's name list is shown in the confirmation and
                    // sent as the name; a colleague with no names gets no dialog.
                    if (!CollectionUtil.isEmpty(userInfo.getName())) {
                        List<String> names = userInfo.getName();
                        String name = names.get(names.size() - 1);

                        String str = activity.getString(FlowStrings.entrustConfirmFormat, name);
                        FormDialogUtil.showFlowOperateDialog(activity, str, true, dialog -> {
                            sendCommission(userInfo, name, dialog);
                        });
                    }
                }
            }
        }
    }

    /**
     * Sends the entrust action for every cached record. doCommissioned is not a special action in
     * buildRecordsJson, so each record sends its first node key.
     */
    public final void sendCommission(OrgColleaguesEntity entity, String name, AlertDialog dialog) {
        String action = "doCommissioned";

        // The assigned value is a hand-built one-element JSON array; JSONObject.quote escapes the
        // id and name so quotes inside them keep the JSON valid.
        String assigned = "[{\"id\":" + JSONObject.quote(entity.getId()) + ",\"type\":\"member\",\"blacklist\":[],\"name\":" + JSONObject.quote(name) + "}]";
        RequestParams params = new RequestParams();
        params.add("action", action);
        params.add("assigned", assigned);
        String records = buildRecordsJson(action);

        params.add("records", records);

        // The text the user typed into the confirm dialog is sent as the message.
        params.add("message", dialog.getMsg());
        String operateName = activity.getString(FlowStrings.entrustTitle);
        if (!TextUtils.isEmpty("")) {
            params.add("message", "");
        }
        // The response callback reports the outcome under the entrust title.
        FlowRequestApi.submitFlowAction(entId, params, new OperateResponseCallback(this, this, operateName));
    }

    /**
     * 选择目标节点弹窗
     *
     * @param instanceId    实例Id
     * @param nodeId        当前节点Id
     * @param nodeList      可选节点
     * @param curDialogType 弹窗类型
     */
    public static void showSelectDialog(OperateHandler handler, String instanceId, String nodeId, List nodeList, String message, FlowActionListeners.DialogType curDialogType) {
        // Shows a node picker built from nodeList and the given dialog type. Its listener is a
        // BackNodeListener holding the handler, instance id and current node id; the title is the
        // operate title, or the default select-node title when that is empty.
        FlowActionListeners flowDialog;

        String title = TextUtils.isEmpty(handler.operateTitle) ? handler.activity.getString(FlowStrings.selectNodeTitle) : handler.operateTitle;
        flowDialog = new FlowActionListeners(handler.activity,
                title,
                nodeList,
                curDialogType,
                message,
                new BackNodeListener(handler, instanceId, nodeId));
        flowDialog.show();
    }

    public static void showInterruptConfirm(OperateHandler handler) {
        // The confirm text puts the operate title, or the default interrupt title, into the
        // confirm format; InterruptDialogClick continues with the handler.
        String message = TextUtils.isEmpty(handler.operateTitle) ? handler.activity.getString(FlowStrings.interruptTitle) : handler.operateTitle;
        message = handler.activity.getString(FlowStrings.operateConfirmFormat, message);
        FormDialogUtil.showFlowOperateDialog(handler.activity, message, true, new InterruptDialogClick(handler));

    }

    public static void showBackDialog(OperateHandler handler) {
        // Returns silently when nothing is cached. Otherwise the first record must have at least
        // one node, because its title is read.
        List<FlowData> flowDataList = InfoDataCache.getInstance().flowDataList;
        if (CollectionUtil.isEmpty(flowDataList)) {
            return;
        }

        FlowData flowData = flowDataList.get(0);

        String nodeName = flowData.getNodes().get(0).getNode_title();

        String title = TextUtils.isEmpty(handler.operateTitle) ? handler.activity.getString(FlowStrings.getBackTitle) : handler.operateTitle;

        // With more than one record the dialog message is empty; with one record it shows that
        // record's first node title.
        FlowActionListeners alertDialog = new FlowActionListeners(handler.activity, title, null, FlowActionListeners.DialogType.GET_BACK, flowDataList.size() > 1 ? "" : nodeName, new RetrieveListener(handler));
        alertDialog.show();
    }

    public static void submitFlowData(OperateHandler handler) {
        // Progress is shown before the request, and the callback below receives the handler as its
        // progress callback.
        handler.showProgressDialog();
        List<FlowData> flowDataList = InfoDataCache.getInstance().flowDataList;
        // Rollback uses only the first cached record, which must exist and have at least one node.
        FlowData flowData = flowDataList.get(0);
        String instanceId = flowData.getInstance_id();
        String nodeName = flowData.getNodes().get(0).getNode_title();
        String entId = handler.entId;
        // appId is sent as the action id and flowId as the flow version.
        String actionId = handler.appId;

        String flowVersion = handler.flowId;

        // The rollback list is fetched in the background, parsed by RollbackNodesParser and
        // delivered on the main thread to RollbackNodesCallback, along with the instance id, the
        // record and the node name.
        Rx.reqInBack(RetrofitManager.create(WorkflowApi.class).getRollbackList(entId, instanceId, actionId, flowVersion)).map(new RollbackNodesParser()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new RollbackNodesCallback(handler, handler, instanceId, flowData, nodeName));
    }

    /**
     * Adds desc as the message only when it is non-empty, then submits with a response callback
     * named after operateName.
     */
    public static void sendWithMessage(OperateHandler handler, RequestParams params, String operateName, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            params.add("message", desc);
        }
        FlowRequestApi.submitFlowAction(handler.entId, params, new OperateResponseCallback(handler, handler, operateName));
    }

    @Override
    public void showProgressDialog() {
        // Only the two base activity types can show progress; with no activity, or any other type,
        // nothing happens.
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgress();
            }

            if (activity instanceof BaseActivity2) {
                ((BaseActivity2) activity).showProgress();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // Mirrors showProgressDialog: only the two base activity types hide progress.
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideProgress();
            }

            if (activity instanceof BaseActivity2) {
                ((BaseActivity2) activity).hideProgress();
            }
        }
    }
}
