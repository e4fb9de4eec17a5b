/*
 * Dispatches the operate buttons of one workflow record by their type string to confirm dialogs,
 * picker screens and server requests. The record context lives in public fields that the
 * constructor fills only in part: activity, entId, title, realHandler, rollbackId and
 * detailListener are assigned by the caller or by callback classes, and most branches need
 * activity set before handleOperate runs. Static helpers take the handler as an argument so dialog
 * and response callbacks can reuse them. The handler also serves as the ProgressDialogCallBack for
 * those callbacks, showing and hiding progress on its activity.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.AppUrlCard;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.ShareMsgEntity;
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
import com.altano.coreflow.R;
import com.altano.coreflow.detail.listener.impl.DetailDataListener;
import com.altano.coreflow.history.HistoryActivity;
import com.altano.coreflow.inter.operate.OperateListener;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.InstanceNodeMapper;
import com.altano.coreflow.proce.interfImpl.PrintServiceImpl;
import com.altano.coreflow.proce.interfImpl.RollbackNodeListMapper;
import com.altano.coreflow.proce.interfImpl.StatusTrueMapper;
import com.altano.coreflow.proce.interfImpl.TriggerButtonMapper;
import com.altano.coreflow.util.FlowCCUtil;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.view.NodeSelectDialog;
import com.altano.coreflow.view.dialog.PrintTemplateDialog;
import com.altano.coreflow.workflow.CheckRepeatActivity;
import com.altano.coreflow.workflow.FlowBatchSubmitDetailActivity;
import com.altano.coreflow.workflow.FlowSuperEditActivity;
import com.galveza.component.print.api.IPrintService;
import com.galveza.component.print.api.util.PrintServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.util.JsonUtil;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the operate buttons of a workflow record.
 */
public class FlowOperateHandler implements OperateListener, ProgressDialogCallBack {



    /**
     * Hosts dialogs and started screens; progress is shown only when it is a BaseActivity or
     * BaseActivity2.
     */
    public androidx.fragment.app.FragmentActivity activity;
    /**
     * Passed as the first argument of every server request made here; the constructor leaves it
     * unset.
     */
    public String entId;
    /**
     * Written by DialogCallbackAdapter with the picked node's key and read by
     * requestSuperRollback; the SUPERADMINROLLBACK branch also sends its current value when
     * listing nodes, which may still be null then.
     */
    public String rollbackId;
    /**
     * Set by handleOperate only from a non-empty operate title, so an empty one keeps the previous
     * value; dialogs and toasts fall back to fixed strings when it is empty.
     */
    public String title;
    /**
     * Sent as the real_handler extra to the super edit and history screens.
     */
    public String realHandler;
    public String pendingNote;
    /**
     * Supplies the MMKV id of the cached print templates; when null, PRINT goes straight to the
     * print service.
     */
    public DetailDataListener detailListener;
    public String label;
    public String workflowId;
    public String instanceId;
    public String nodeId;
    public ArrayList<String> nodeIds;
    /**
     * GETBACK does nothing unless this is non-empty.
     */
    public String getBackTarget;
    /**
     * Stored under select0 in a fresh MMKV store for the batch screen.
     */
    public FlowData flowData;
    /**
     * Passed to every NodeSelectDialog built here.
     */
    public String flowType;
    public String appVersion;

    /**
     * nodeIds may be null. FlowUrgeDialogClick then falls back to the single nodeId.
     */
    public FlowOperateHandler(String label, String workflowId, String instanceId, String nodeId,
                       ArrayList<String> nodeIds, String getBackTarget, String flowType,FlowData flowData){

        // Only the record ids, target and flow data are taken here; the caller must assign
        // activity, entId and the other context fields before any operate runs.
        this.label = label;
        this.workflowId = workflowId;
        this.instanceId = instanceId;
        this.nodeId = nodeId;
        this.nodeIds = nodeIds;
        this.getBackTarget = getBackTarget;
        this.flowData=flowData;
        this.flowType=flowType;

    }

    /**
     * If the operate title is empty, the record name in the tip falls back to
     * aypf_flow_dialog_tip_2. The INVALID branch of handleOperate uses aypf_flow_app_name instead.
     * FlowInterruptDialogClick handles confirmation.
     */
    public static void showInterruptDialog(FlowOperateHandler handler) {
        String tip = handler.activity.getString(R.string.aypf_flow_handle_dialog_tip_2,
                TextUtils.isEmpty(handler.title) ? handler.activity.getString(R.string.aypf_flow_dialog_tip_2) :
                        handler.title);
        FormDialogUtil.showFlowOperateDialog(handler.activity, tip, true, new FlowInterruptDialogClick(handler));

    }

    /**
     * The "message" key is added only for a non-empty message, so an empty opinion sends no
     * message at all. handler is passed twice: once as owner and once as the ProgressDialogCallBack,
     * whose hideProgressDialog ends the progress shown here.
     */
    public static void sendWithMessage(FlowOperateHandler handler, RequestParams params, String toast, String message) {
        if (!TextUtils.isEmpty(message)) {
            params.add("message", message);
        }
        handler.showProgressDialog();
        FlowRequestApi.sendOperate(handler.entId, params, new ProcessResultCallback(handler, handler, toast));
    }

    /**
     * flag is handed unchanged to RollBackListener. An empty title falls back to the generic
     * node-selection title.
     */
    public static void showNodeDialog(FlowOperateHandler handler, List list, boolean flag, NodeSelectDialog.Type type) {
        NodeSelectDialog dialog = new NodeSelectDialog(handler.activity,
                TextUtils.isEmpty(handler.title) ? handler.activity.getString(R.string.aypf_flow_operate_node_title) : handler.title,
                list, type, handler.flowType, new RollBackListener(handler, flag));
        dialog.show();
    }

    /**
     * Loads the nodes of this instance off the main thread, maps them with InstanceNodeMapper and
     * delivers them on the main thread to InstanceNodeCallback; unlike requestSuperRollback it
     * does not open the progress dialog itself.
     */
    public static void loadInstanceNodes(FlowOperateHandler handler) {
        WorkflowApi aPIService = RetrofitManager.create(WorkflowApi.class);
        Rx.reqInBack(aPIService.getInstanceNodes(handler.entId, handler.workflowId, handler.instanceId))
                .map(new InstanceNodeMapper())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new InstanceNodeCallback(handler, handler));
    }

    /**
     * Opens the get-back node dialog with no list of its own; WithdrawNodeListener receives the
     * choice, and an empty title falls back to the get-back title.
     */
    public static void showGetBackDialog(FlowOperateHandler handler) {
        String title = TextUtils.isEmpty(handler.title) ? handler.activity.getString(R.string.aypf_flow_operate_get_back_title) : handler.title;
        new NodeSelectDialog(handler.activity, title, null, NodeSelectDialog.Type.GET_BACK, handler.flowType,
                new WithdrawNodeListener(handler)).show();
    }

    /**
     * Needs rollbackId set first, as DialogCallbackAdapter does; the progress dialog opens before
     * the request, and BooleanResponseCallback, holding the handler as ProgressDialogCallBack,
     * gets the StatusTrueMapper result on the main thread.
     */
    public static void requestSuperRollback(FlowOperateHandler handler) {
        handler.showProgressDialog();
        WorkflowApi aPIService = RetrofitManager.create(WorkflowApi.class);
        Rx.reqInBack(aPIService.superRollback(handler.entId, handler.instanceId, handler.workflowId, handler.rollbackId))
                .map(new StatusTrueMapper())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BooleanResponseCallback(handler, handler));
    }

    @Override
    public void handleOperate(Operate operate) {
        // A non-empty operate title replaces title before dispatch, so the dialogs below can name
        // the button.
        if (operate!=null){
            if (!TextUtils.isEmpty(operate.title)){
                title=operate.title;
            }
        }
        // Type strings must match exactly, case included: link and pay are lower case while most
        // are upper case. The string default is a real button type that triggers a server button,
        // unlike the default label, which ignores unknown types.
        switch (operate.type) {
            case "RECIEVEENTRUST": {
                // Accepting a commission asks for confirmation first; FlowAcceptCommissionedClick
                // does the work.
                String tip = activity.getString(R.string.aypf_flow_detail_enroust_accept_tip);
                FormDialogUtil.showFlowOperateDialog(activity, tip, false, new FlowAcceptCommissionedClick(this));
            }
            break;
            case "INVALID": {
                String tip = activity.getString(R.string.aypf_flow_handle_dialog_tip_2,
                        TextUtils.isEmpty(title) ? activity.getString(R.string.aypf_flow_app_name) : title);
                FormDialogUtil.showFlowOperateDialog(activity, tip, true, new FlowInvalidDialogClick(this));
            }
            break;
            case "SHAREQCHAT": {
                // Packs the record's ids, label and entId into an AppUrlCard and hands it to the
                // chat picker; no server request happens here.
                AppUrlCard appUrlCard = new AppUrlCard();
                appUrlCard.setAppType("workflow");
                appUrlCard.setAppId(workflowId);
                appUrlCard.setFormId(instanceId);
                appUrlCard.setNode(nodeId);
                appUrlCard.setLabel(label);
                appUrlCard.setDataEntId(entId);
                ShareMsgEntity msgEntity = new ShareMsgEntity();
                msgEntity.setmType(14);
                msgEntity.setShareObject(appUrlCard);
                ChatServiceUtil.navigateChatAddress(null, msgEntity, null, null, null, null,
                        null, null, true, null, null, null);
            }
            break;
            case "BREAKWORKFOLW": {
                // Checks the flow state first, and BreakFlowCallback gets the result on the main
                // thread; BACKSPACE, DELETEWORKFLOW and GETBACK follow the same check with their
                // own callbacks.
                FlowRequestApi.checkFlowState(entId, workflowId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new BreakFlowCallback(this, this));
            }
            break;
            case "repeat": {
                // CheckRepeatActivity takes the ids under appId and recordId, not workflowId and
                // instanceId.
                Intent intent = new Intent(activity, CheckRepeatActivity.class);
                intent.putExtra("entId", entId);
                intent.putExtra("appId", workflowId);
                intent.putExtra("recordId", instanceId);
                activity.startActivity(intent);
            }
            break;
            case "ENTRUST": {
                openCommissionSelector();
            }
            break;
            case "SUPERADMINEDIT": {
                Intent intent = new Intent(activity, FlowSuperEditActivity.class);
                intent.putExtra("entId", entId);
                intent.putExtra("workflowId", workflowId);
                intent.putExtra("instanceId", instanceId);
                intent.putExtra("real_handler", realHandler);
                intent.putExtra("nodeId", nodeId);
                // Started through RxResult so SuperEditResultListener receives the screen's
                // result.
                RxResult.in(activity)
                        .start(intent, new SuperEditResultListener(this));
            }
            break;
            case "SUPERADMINROLLBACK": {
                // OptionListCallback receives the mapped node list; DialogCallbackAdapter, working
                // through an OptionListCallback's presenter, sets rollbackId from the pick and
                // calls requestSuperRollback.
                WorkflowApi aPIService = RetrofitManager.create(WorkflowApi.class);
                Rx.reqInBack(aPIService.getRollbackNode(entId, workflowId, instanceId, rollbackId))
                        .map(new RollbackNodeListMapper())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new OptionListCallback(this, this));
            }
            break;
            case "BEYONDTIME": {
                // Only shows a warning toast; nothing is sent.
                ToastUtil.getInstance().showToast(R.string.aypf_flow_operate_beyond_time_tip, ToastUtil.TOAST_TYPE.WARNING);
            }
            break;
            case "CCWORKFLOW": {
                openCcSelector();
            }
            break;
            case "BACKSPACE": {
                FlowRequestApi.checkFlowState(entId, workflowId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new BackspaceCallback(this, this));
            }
            break;
            case "pay": {
                openPay();
            }
            break;
            case "URGE": {
                // FlowUrgeDialogClick refuses to send without an opinion.
                FormDialogUtil.showFlowOperateDialog(activity,
                        activity.getString(R.string.aypf_flow_detail_dialog_tip_2),
                        true, new FlowUrgeDialogClick(this));
            }
            break;
            case "link": {
                // The link comes from the operate detail, not from handler fields, and goes to the
                // app center jump with an empty second argument.
                String url = operate.detail.getLink();
                RouterServiceUtil.getAppCenterJumpService().activityJump(url, "");
            }
            break;
            case "next": {
                openNext();
            }
            break;
            case "save": {
                save(null);
            }
            break;
            case "RECOVERWORKFLOW":{
                // The tip names the fixed resume-flow text, not the operate title.
                String tip = activity.getString(R.string.aypf_flow_handle_dialog_tip_2,
                        activity.getString( R.string.aypf_flow_detail_resume_flow));
                FormDialogUtil.showFlowOperateDialog(activity, tip, true, new FlowResumeDialogClick(this));
            }
            break;
            case "DELETEWORKFLOW": {
               FlowRequestApi.checkFlowState(entId,workflowId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ConfirmDialogCallback(this,this));
            }
            break;
            case "PRINT": {
                // Templates are cached as a JSON list under "wordTemplate" in the MMKV store named
                // by detailListener.getMmkvId(). With no listener, temps stays null.
                List<String> temps = null;
                if (null != detailListener) {
                    MMKV mmkv = MMKV.mmkvWithID(detailListener.getMmkvId());
                    String templateStr = mmkv.decodeString("wordTemplate");
                    temps = JsonUtil.jsonToList(templateStr);
                }
                // An empty or missing template list takes the server print path, which needs a
                // print service from PrintServiceUtil; otherwise the user picks a template in
                // PrintTemplateDialog.
                if (CollectionUtil.isEmpty(temps)) {

                    IPrintService printService = PrintServiceUtil.getPrintService();
                    if (null != printService) {
                        PrintServiceImpl.wFDetailPrint(entId, workflowId, instanceId, nodeId, new PrintResponseCallback(this, this, printService));
                    } else {
                        ToastUtil.getInstance().showToast(R.string.aypf_print_not_found, ToastUtil.TOAST_TYPE.WARNING);
                    }

                } else {
                    final PrintTemplateDialog templateDialog = new PrintTemplateDialog(activity, temps, new ExportDownloadListener(this));
                    // Shows the template dialog only if it built an AlertDialog that is not
                    // already showing.
                    if (null != templateDialog.alertDialog && !templateDialog.alertDialog.isShowing()) {
                        templateDialog.alertDialog.show();
                    }
                }
            }
            break;
            case "batch": {


                // The key is flowBatch followed by the current time in milliseconds, so each batch
                // run gets its own store; the screen finds flowData through the cacheKey extra.
                String sessionKey = "flowBatch" + System.currentTimeMillis();
                MMKV mmkv = MMKV.mmkvWithID(sessionKey);
                mmkv.encode("select0",flowData);
                Intent intent = new Intent(activity, FlowBatchSubmitDetailActivity.class);
                intent.putExtra("title", operate.title);
                intent.putExtra("entId", entId);
                intent.putExtra("appId", workflowId);
                // The node id comes from the operate detail's node info, not from the handler's
                // nodeId.
                intent.putExtra("nodeId", operate.detail.getNodeInfo().getId());
                intent.putExtra("cacheKey", sessionKey);
                RxResult.in(activity)
                        .start(intent, new BatchResultListener(this));
            }
            break;
            case "GETBACK": {
                // Without a get-back target the button does nothing; otherwise
                // SubmitResultCallback gets the flow state check.
                if (!TextUtils.isEmpty(getBackTarget)) {
                    FlowRequestApi.checkFlowState(entId, workflowId)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new SubmitResultCallback(this, this));
                }
            }
            break;
            case "REFUSEENTRUST": {
                // Rejecting and cancelling a commission each confirm first, with their own click
                // classes.
                String tip = activity.getString(R.string.aypf_flow_detail_enroust_reject_tip);
                FormDialogUtil.showFlowOperateDialog(activity, tip, false, new RejectCommissionClick(this));
            }
            break;
            case "CANCELENTRUST": {
                String tip = activity.getString(R.string.aypf_flow_detail_enroust_cancel_tip);
                FormDialogUtil.showFlowOperateDialog(activity, tip, false, new CancelCommissionClick(this));
            }
            break;
            case "default": {
                // Builds a one-element list holding a map with instanceId, btnId from the operate
                // id and nodeKey, sent as a JSON array such as
                // [{"instanceId":"i1","btnId":"b1","nodeKey":"n1"}], with key order left to
                // HashMap.
                String btnId = operate.id;

                ArrayList buttons = new ArrayList<>();
                HashMap button = new HashMap<>();
                button.put("instanceId", instanceId);
                button.put("btnId", btnId);
                button.put("nodeKey", nodeId);
                buttons.add(button);
                String postRecordInfo = JSON.toJSONString(buttons);
                WorkflowApi aPIService = RetrofitManager.create(WorkflowApi.class);
                // TriggerButtonMapper gets the same buttons list; this request uses Rx.req without
                // observeOn, and OperateResultCallback receives only the handler.
                Rx.req(aPIService.triggerButton(entId, postRecordInfo), new TriggerButtonMapper(buttons))
                        .subscribe(new OperateResultCallback(this));
            }break;
            case "HISTORY": {
                // History opens with appType workflow and the real handler, with no result
                // expected.
                Intent intent = new Intent(activity, HistoryActivity.class);
                intent.putExtra("entId", entId);
                intent.putExtra("appId", workflowId);
                intent.putExtra("instanceId", instanceId);
                intent.putExtra("appType", "workflow");
                intent.putExtra("real_handler", realHandler);
                activity.startActivity(intent);
            }
            break;
            case "COMMENT": {
                openComment();
            }
            break;
            // Unknown types are ignored.
            default:
                break;
        }
    }

    public void refresh() {
        finishAndRefresh();
    }

    @Override
    public void hideProgressDialog() {
        // BaseActivity is checked before BaseActivity2; any other activity shows no progress, so
        // hide and show stay no-ops together.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        } else if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).hideProgress();
        }
    }

    public final void openCcSelector() {
        // Opens the org picker; cancel, a null result or missing data leaves everything as is.
        OrgServiceUtil.navigateOrgPage(activity, null, null, null, null,
                false, true, true, true, true, false, false, true, entId, info -> {
                    if (info != null && info.getResultCode() == Activity.RESULT_OK && info.getData() != null) {
                        Intent intent = info.getData();

                        ArrayList whiteArray = intent.getParcelableArrayListExtra("whiteList");
                        ArrayList blackArray = intent.getParcelableArrayListExtra("blackList");
                        // Missing white or black lists become empty lists so the service calls
                        // below get no null list.
                        whiteArray = whiteArray == null ? new ArrayList<>() : whiteArray;
                        blackArray = blackArray == null ? new ArrayList<>() : blackArray;
                        OrgServiceUtil.getOrgStructureService().putIntoWhiteList(null, whiteArray, blackArray);
                        // The assigned value is built from the white list only; the black list
                        // goes only to putIntoWhiteList.
                        String assign = FlowCCUtil.getCCAssigned(whiteArray).toString();
                        RequestParams postParams = new RequestParams();
                        postParams.add("assigned", assign);
                        postParams.add("instanceId", instanceId);
                        postParams.add("workflowId", workflowId);
                        postParams.add("type", "CC");

                        // The handler is the progress callback for this submit.
                        FlowRequestApi.submitAssigned(entId, postParams, new AyResponseCallback(this) {
                            @Override
                            public void onFail(ApiException e) {
                                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                            }

                            @Override
                            public void onSuccess(Object baseEntity) {
                                String data = (String) baseEntity;
                                // Only the exact string true counts as success; it toasts the
                                // title or the CC label and ends with finishAndRefresh, while any
                                // other reply is ignored.
                                if ("true".equals(data)) {
                                    String toast = activity.getString(R.string.aypf_flow_handle_toast_success_tip_1,
                                            TextUtils.isEmpty(title) ? activity.getString(R.string.aypf_flow_operate_cc) : title);
                                    ToastUtil.getInstance().showToast(toast, ToastUtil.TOAST_TYPE.SUCCESS);
                                    finishAndRefresh();
                                }
                            }
                        });
                    }
                }
        );
    }

    public final void openCommissionSelector() {
        // Opens the org picker to choose one colleague to commission the node to.
        OrgServiceUtil.navigateOrgPage(activity, null, null, null, null,
                false, true, false, false, true, false, true, true, entId, info -> {
                    if (info != null && info.getResultCode() == Activity.RESULT_OK && info.getData() != null) {
                        Intent intent = info.getData();
                        ArrayList<OrgColleaguesEntity> whiteArray = intent.getParcelableArrayListExtra("whiteList");
                        if (CollectionUtil.isEmpty(whiteArray)) {
                            return;
                        }
                        // Only the first picked colleague is used.
                        OrgColleaguesEntity orgColleaguesEntity = whiteArray.get(0);

                        User user = (User) Cache.get("CacheKey_USER");
                        // Commissioning to oneself is refused by comparing against the cached
                        // user.
                        if (user.getUserId().equals(orgColleaguesEntity.getId())) {
                            ToastUtil.getInstance().showShortToast(R.string.aypf_flow_enroust_not_myself);
                            return;
                        }

                        // A colleague with no name entries stops silently.
                        if(CollectionUtil.isEmpty(orgColleaguesEntity.getName())){
                            return;
                        }

                        List<String> nameList = orgColleaguesEntity.getName();
                        // The last name entry is shown in the tip and sent as name; for example, a
                        // three-entry list gives the third.
                        String name = nameList.get(nameList.size() - 1);
                        String tip = activity.getString(R.string.aypf_flow_detail_enroust_tip, name);

                        FormDialogUtil.showFlowOperateDialog(activity, tip, true, dialog -> {

                                String message = dialog.getMsg();
                                // The assigned value is a one-member JSON array built by string
                                // concatenation from the id and name.
                                String assignedInfo = "[{\"id\":\"" + orgColleaguesEntity.getId() + "\",\"type\":\"member\",\"blacklist\":[],\"name\":\"" + name + "\"}]";
                                RequestParams postParams = new RequestParams();
                                postParams.add("action", "doCommissioned");
                                postParams.add("workflowid", workflowId);
                                postParams.add("instantid", instanceId);
                                postParams.add("nodeid", nodeId);
                                postParams.add("assigned", assignedInfo);
                                postParams.add("message", message);
                                // The message is already in postParams, so an empty message is
                                // passed here to keep sendWithMessage from adding it again; the
                                // progress toast is the mission-sending text.
                                sendWithMessage(this, postParams, activity.getString(R.string.aypf_flow_detail_mission_sending), "");

                        });
                    }
                });
    }

    @Override
    public void showProgressDialog() {
        // Same activity checks as hideProgressDialog, so only BaseActivity and BaseActivity2 hosts
        // show progress.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        } else if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).showProgress();
        }
    }

    public void save(Handler.Callback callback){

    }

    public void openSetDisplay() {

    }

    public void reset() {

    }

    public void clear() {

    }

    public void openComment() {

    }

    public void finishAndRefresh() {
        throw null;
    }

    public void openPay() {

    }

    public void openNext() {

    }



}
