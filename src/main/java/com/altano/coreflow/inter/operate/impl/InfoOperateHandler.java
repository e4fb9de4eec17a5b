/*
 * Carries out the action buttons of one information record, choosing the action by the operate's
 * type string. The record is named by entId, appId, tableId and recordId, which callers set before
 * handleOperate runs. Most actions also need activity, because they build intents or dialogs from
 * it. Requests go through FlowRequestApi with callbacks that get this object as their progress
 * hook, and results come back through the on* methods, which do nothing here and can be
 * overridden. Link-app buttons either create a record in another app from the current node's field
 * values, or open that app prefilled with them.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.AppUrlCard;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.TimeFormatUtil;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.detail.listener.impl.DetailDataListener;
import com.altano.coreflow.entity.SlaveAddErrorEntity;
import com.altano.coreflow.info.AssociatedDataActivity;
import com.altano.coreflow.info.InfoAccessDetailActivity;
import com.altano.coreflow.info.InfoHistoryActivity;
import com.altano.coreflow.info.InfoShareActivity;
import com.altano.coreflow.inter.NodeProvider;
import com.altano.coreflow.inter.operate.OperateListener;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.PrintServiceImpl;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.view.dialog.PrintTemplateDialog;
import com.altano.coreflow.workflow.CheckRepeatActivity;
import com.galveza.component.print.api.IPrintService;
import com.galveza.component.print.api.util.PrintServiceUtil;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.appbutton.InfoFieldGroup;
import com.galveza.flowbase.model.appbutton.InfoLinkApp;
import com.galveza.flowbase.model.appbutton.InfoLinkTable;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.util.DateTimeUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.SchemaUtil;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoOperateHandler implements OperateListener, ProgressDialogCallBack {
    /**
     * Host screen for every dialog, intent and progress indicator; most actions dereference it, so
     * it must be set before handleOperate is called.
     */
    public FragmentActivity activity;
    public String entId;
    /**
     * These default to empty strings, while entId has no default and stays null until assigned.
     */
    public String appId = "";
    public String tableId = "";
    public String recordId = "";
    /**
     * Record title, used as the edit page title and as the label of the chat share card.
     */
    public String label = "";

    /**
     * Progress hook for the request callbacks built here; a null activity, or one that is neither
     * BaseActivity nor BaseActivity2, gets no indicator.
     */
    @Override
    public void hideProgressDialog() {
        if (activity != null) {
            if (activity instanceof BaseActivity)
                ((BaseActivity) activity).hideProgress();
            if (activity instanceof BaseActivity2)
                ((BaseActivity2) activity).hideProgress();
        }
    }

    @Override
    public void showProgressDialog() {
        if (activity != null) {
            if (activity instanceof BaseActivity)
                ((BaseActivity) activity).showProgress();
            if (activity instanceof BaseActivity2)
                ((BaseActivity2) activity).showProgress();
        }
    }

    /**
     * When true, link-app buttons build a confirm AlertDialog with click listeners instead of
     * acting at once.
     */
    public boolean needConfirm = false;

    /**
     * Source of field values for link-app buttons, used only when activity is not a NodeProvider.
     */
    public Node node;

    /**
     * Supplies the MMKV id that holds the print templates; when null, printing goes straight to
     * the default print service.
     */
    public DetailDataListener listener;

    public void onReload() {

    }

    /**
     * Tag values seen in this class are 1 after an edit page returns OK, 2 after a successful
     * transfer, and 10 after a linked information or workflow page returns OK.
     */
    public void onRequestDone(int tag) {

    }

    public void onPay() {

    }

    public void onSave() {

    }

    /**
     * Called after a successful delete, right after onCompleted.
     */
    public void onRemoved() {

    }

    public void onCompleted() {

    }

    public void onComment() {

    }

    /**
     * A null operate is ignored, and so is any type that matches no case; the match is exact and
     * case-sensitive, so "SAVE" and "save" are different types.
     */
    @Override
    public void handleOperate(Operate operate) {
        if (operate == null) {
            return;
        }
        switch (operate.type) {
            case "UNFOLLOW":
                // Follow and unfollow pass the operate on to their callbacks, with this handler as
                // both host and progress hook.
                FlowRequestApi.unfollowRecord(entId, appId, tableId, recordId, null, new UnfollowOperateCallback(this, this, operate));
                break;
            case "FOLLOW":
                FlowRequestApi.followRecord(entId, appId, tableId, recordId, null, new FollowOperateCallback(this, this, operate));
                break;
            case "COMMENT":
                onComment();
                break;
            case "EDIT":
                editRecord();
                break;
            case "DELETE":
                confirmDelete();
                break;
            case "TRANSFER":
                transferRecord();
                break;
            case "READED":
                postReaded();
                break;
            case "RIGHT":
                showAccessDetail();
                break;
            case "ASSOCIATED":
                associatedData();
                break;
            case "HISTORY":
                showHistory();
                break;
            case "PRINT":
                printRecord();
                break;
            case "SHARE":
                shareRecord();
                break;
            case "SHAREQCHAT":
                shareRecordQChat();
                break;
            case "default":
                String operateId = operate.id;
                // The server call takes a list, so the one record id is wrapped; this local
                // shadows the field, which is why the field is read as this.recordId.
                ArrayList<String> recordId = new ArrayList<>();
                recordId.add(this.recordId);
                FlowRequestApi.runButtonOperate(entId, appId, tableId, operateId, recordId, new DuplicateCheckCallback(this, this));
                break;
            case "repeat":
                checkRepeat();
                break;
            case "SAVE":
                onSave();
                break;
            case "app":
                // A link-app button needs both a link app and a link table; if either is missing
                // it does nothing.
                InfoAppButtonBean detail = operate.detail;
                InfoLinkApp infoLinkApp = detail.getLinkApp();
                InfoLinkTable infoLinkTable = detail.getLinkTable();
                if (infoLinkApp == null || infoLinkTable == null) {
                    return;
                }
                // Targets for which isSlaveTable is true get a linked record created from this
                // record's fields; any other target opens the linked app prefilled.
                if (infoLinkTable.isSlaveTable()) {
                    if (needConfirm) {
                        AlertDialog alertDialog = new AlertDialog(activity);
                        alertDialog.setMessage(ResourceIdTableA.confirmOperateMessage);
                        alertDialog.setNegativeButton(activity.getString(ResourceIdTableA.cancel), new DialogCancelListener(this, alertDialog));
                        alertDialog.setPositiveButton(activity.getString(ResourceIdTableA.confirm), new ButtonClickListener(this, alertDialog, detail));
                    } else {
                        submitInfoOperate(detail);
                    }
                } else {
                    if (needConfirm) {
                        AlertDialog alertDialog = new AlertDialog(activity);
                        alertDialog.setMessage(ResourceIdTableA.confirmOperateMessage);
                        alertDialog.setNegativeButton(activity.getString(ResourceIdTableA.cancel), new LinkAppDialogCancelListener(this, alertDialog));
                        alertDialog.setPositiveButton(activity.getString(ResourceIdTableA.confirm), new LinkAppClickListener(this, alertDialog, detail, infoLinkApp));
                    } else {
                        navigateToLinkedApp(detail, infoLinkApp);
                    }
                }
                break;
            case "link":
                // The configured link goes to the router with an empty second argument.
                RouterServiceUtil.getAppCenterJumpService().activityJump(operate.detail.getLink(), "");
                break;
            case "pay":
                onPay();
                break;
            default:
                break;
        }
    }

    private void postReaded() {
        // Marks the record read; ReloadCallback gets this handler as both host and progress hook.
        FlowRequestApi.markRead(entId, appId, tableId, recordId, null, new ReloadCallback(this, this));
    }

    /**
     * The positive button is labelled cancel and only dismisses, while the negative button,
     * labelled delete, sends the request. Both labels are read from activity.
     */
    public void confirmDelete() {
        AlertDialog alertDialog = new AlertDialog(activity);
        alertDialog.setTipTextGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        alertDialog.setMessage(ResourceIdTableA.deleteConfirmMessage);
        alertDialog.setPositiveButton(activity.getString(ResourceIdTableA.cancel), view -> alertDialog.dismiss());
        alertDialog.setNegativeButton(activity.getString(ResourceIdTableA.delete), view -> sendDeleteRequest(alertDialog, view));
    }

    private void associatedData() {
        // Passes entId, appId and recordId but not tableId, unlike the history screen.
        Intent intent = new Intent(activity, AssociatedDataActivity.class);
        intent.putExtra("entId", entId);
        intent.putExtra("appId", appId);
        intent.putExtra("recordId", recordId);
        activity.startActivity(intent);
    }

    private void showHistory() {
        Intent intent = new Intent(activity, InfoHistoryActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("tableId", tableId);
        intent.putExtra("recordId", recordId);
        intent.putExtra("entId", entId);
        activity.startActivity(intent);
    }

    private void shareRecord() {
        ArrayList<String> recordIdList = new ArrayList<>();
        recordIdList.add(recordId);
        Intent intent = new Intent(activity, InfoShareActivity.class);
        intent.putExtra("entId", entId);
        intent.putExtra("appId", appId);
        intent.putExtra("recordIds", recordIdList);
        // Started through RxResult so that ShareResultListener receives the share screen's result;
        // the ids go as one list under recordIds.
        RxResult.in(activity).start(intent, new ShareResultListener(this));
    }

    private void shareRecordQChat() {
        // The card names the record as an information record of appId, with an empty node. It is
        // sent as a message of type 14, and every other chat-navigation argument is null apart
        // from one true flag.
        AppUrlCard appUrlCard = new AppUrlCard();
        appUrlCard.setAppType("information");
        appUrlCard.setAppId(appId);
        appUrlCard.setFormId(recordId);
        appUrlCard.setNode("");
        appUrlCard.setLabel(label);
        appUrlCard.setDataEntId(entId);
        ShareMsgEntity msgEntity = new ShareMsgEntity();
        msgEntity.setmType(14);
        msgEntity.setShareObject(appUrlCard);
        ChatServiceUtil.navigateChatAddress(null, msgEntity, null, null, null, null, null, null, true, null, null, null);
    }

    /**
     * Templates come from the JSON list stored under wordTemplate in the listener's MMKV store.
     * With no listener, or a missing or empty list, the record's print data is fetched and handed
     * to the print service, or a warning toast appears if no service is registered. Otherwise the
     * user picks a template in PrintTemplateDialog.
     */
    private void printRecord() {
        List<String> templateList = null;
        if (listener != null) {
            MMKV mmkv = MMKV.mmkvWithID(listener.getMmkvId());
            String wordTemplate = mmkv.decodeString("wordTemplate");
            templateList = JsonUtil.jsonToList(wordTemplate);
        }
        if (CollectionUtil.isEmpty(templateList)) {
            IPrintService printService = PrintServiceUtil.getPrintService();
            if (printService != null) {
                // PrintCallback gets the service so it can print once the data arrives.
                PrintServiceImpl.dFDetailPrint(entId, appId, tableId, recordId).subscribe(new PrintCallback(this, this, printService));
            } else {
                ToastUtil.getInstance().showToast(ResourceIdTableA.printServiceMissing, ToastUtil.TOAST_TYPE.WARNING);
            }
        } else {
            PrintTemplateDialog printTemplateDialog = new PrintTemplateDialog(activity, templateList, new AttachDownloadListener(this));
            android.app.AlertDialog dialog = printTemplateDialog.dialog;
            // The dialog is shown only if it was built and is not already visible.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void showAccessDetail() {
        Intent intent = new Intent(activity, InfoAccessDetailActivity.class);
        intent.putExtra("tableId", tableId);
        intent.putExtra("recordId", recordId);
        intent.putExtra("entId", entId);
        activity.startActivity(intent);
    }

    /**
     * Opens the record with action 0 and a callback requested, so onEditResult can report tag 1
     * when the page returns OK.
     */
    public void editRecord() {
        InfoParam infoParam = new InfoParam(activity, appId);
        infoParam.setEntId(entId);
        infoParam.setInstanceId(recordId);
        infoParam.setInfoTitle(label);
        infoParam.setAction(0);
        infoParam.setNeedCallback(true);

        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, this::onEditResult);
    }

    /**
     * Opens the org picker for entId with these flags as given; the picked list comes back to
     * onWhiteListResult.
     */
    public void transferRecord() {
        OrgServiceUtil.navigateOrgPage(activity, null, null, null, null, false, true,
                false, false, true, false, true, true, entId, this::onWhiteListResult);
    }

    private void checkRepeat() {
        Intent intent = new Intent(activity, CheckRepeatActivity.class);
        intent.putExtra("entId", entId);
        intent.putExtra("appId", appId);
        intent.putExtra("tableId", tableId);
        intent.putExtra("recordId", recordId);
        activity.startActivity(intent);
    }

    /**
     * Opens the linked app with action 1, prefilled from the button's field groups. Information
     * apps get the values as qrcode fields and workflow apps get them as fields; the unwrite field
     * list is set only when there are values. Link types other than information and workflow do
     * nothing.
     */
    public final void navigateToLinkedApp(InfoAppButtonBean detail, InfoLinkApp linkApp) {
        if ("information".equals(linkApp.getType())) {
            InfoParam infoParam = new InfoParam(activity, linkApp.getId());
            infoParam.setEntId(entId);
            infoParam.setInfoTitle(linkApp.getText());
            infoParam.setAction(1);
            infoParam.setNeedCallback(true);

            JSONObject json = buildFieldParams(detail.getFieldGroup());
            if (json != null && !json.isEmpty()) {
                infoParam.setQrcode_fields(json.toJSONString());
                infoParam.setUnwriteField(FlowOperateUtil.getUnwriteField(detail.getFieldGroup()));
            }
            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, this::onRefreshResult);
        } else if ("workflow".equals(linkApp.getType())) {
            FlowParam flowParam = new FlowParam(activity, linkApp.getId());
            flowParam.setEntId(entId);
            flowParam.setTitle(linkApp.getText());
            flowParam.setAction(1);

            JSONObject json = buildFieldParams(detail.getFieldGroup());
            if (json != null && !json.isEmpty()) {
                flowParam.setFields(json.toJSONString());
                flowParam.setUnwriteField(FlowOperateUtil.getUnwriteField(detail.getFieldGroup()));
            }
            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, this::onFlowResult);
        }
    }

    /**
     * Maps each field group's target field id to a value. Values come from the current node and
     * are keyed by schema id; custom-source groups write their fixed source value, and other
     * groups copy the value of their source field. Returns null when there are no groups, and an
     * empty object when the node gives no values.
     */
    public final JSONObject buildFieldParams(List<InfoFieldGroup> fieldGroups) {
        if (fieldGroups == null || fieldGroups.isEmpty()) {
            return null;
        }

        Map<String, String> fieldMap = new HashMap<>();
        // The activity's node, when it provides one, takes precedence over the node field.
        Node currentNode = (activity instanceof NodeProvider) ?
                ((NodeProvider) activity).getNode() : node;

        if (currentNode != null && currentNode.fields != null) {
            for (Field field : currentNode.fields) {
                String value = FieldUtil.getFieldValue(field);
                // Non-datasource datetime values are parsed with the field's own format and
                // written as yyyy-MM-dd HH:mm:ss, so every linked app receives one date layout.
                if (!SchemaUtil.isDatasource(field.getSchema()) && "datetime".equals(field.getSchema().getType())) {
                    value = TimeFormatUtil.format("yyyy-MM-dd HH:mm:ss",
                            TimeFormatUtil.parse(DateTimeUtil.getTimeFormat(field), value));
                }
                fieldMap.put(field.getSchema().getId(), value);
            }
        }

        JSONObject json = new JSONObject();
        // Because this check comes first, a node with no values writes nothing at all, not even
        // custom-source values.
        if (!fieldMap.isEmpty()) {
            for (InfoFieldGroup group : fieldGroups) {
                if ("custom-source".equals(group.getSourceValType())) {
                    json.put(group.getTargetField().getId(), group.getSourceVal());
                } else {
                    String fieldId = group.getSourceField().getId();
                    // A source field missing from the node is skipped, so its target is left out
                    // of the result.
                    if (fieldMap.containsKey(fieldId)) {
                        String val = fieldMap.get(fieldId);
                        // A value such as ["a","b"] is stored as a two-element JSONArray; if
                        // parsing throws, the plain string is stored instead.
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = JSON.parseArray(val);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonArray != null) {
                            json.put(group.getTargetField().getId(), jsonArray);
                        } else {
                            json.put(group.getTargetField().getId(), val);
                        }
                    }
                }
            }
        }

        return json;
    }

    /**
     * Sends the button's assignments, built from the current node's fields, to create a record in
     * the linked app tied to this record. The new record then opens for editing with back-delete
     * set. Only information and workflow link types send a request.
     */
    public final void submitInfoOperate(InfoAppButtonBean button) {
        ArrayList<List<Field>> list = new ArrayList<>();
        Node currentNode = (activity instanceof NodeProvider) ?
                ((NodeProvider) activity).getNode() : node;
        // With no node fields an empty list is passed on.
        if (currentNode != null && currentNode.fields != null) {
            list.add(currentNode.fields);
        }
        Map<String, List<List<Map>>> operateAssignmentData =
                FlowOperateUtil.getInfoOperateAssignmentData(button, list);

        // The server call takes a list, so the one record id is wrapped.
        ArrayList<String> recordIds = new ArrayList<>();
        recordIds.add(recordId);
        InfoLinkApp linkApp = button.getLinkApp();
        if ("information".equals(linkApp.getType())) {
            FlowRequestApi.createLinkedInformation(entId, linkApp.getId(), operateAssignmentData, tableId, recordIds)
                    .subscribe(new AyResponseCallback<Object[]>(this) {

                        @Override
                        public void onFail(ApiException e) {
                            boolean needIntercept = e.code == 1006;
                            if (needIntercept) {
                                // needIntercept 表示特殊提交错误，需要弹出提示语提示用户
                                FormDialogUtil.showProhibitedSubmit(activity, e.message);
                            } else {
                                ToastUtil.getInstance().showShortToast(e.message);
                            }
                        }

                        @Override
                        public void onSuccess(Object[] response) {
                            // response[0] is the success flag. On success response[1] is the new
                            // record id; otherwise it is a SlaveAddErrorEntity.
                            if ((Boolean) response[0]) {
                                InfoParam infoParam = new InfoParam(activity, linkApp.getId());
                                infoParam.setEntId(entId);
                                infoParam.setInstanceId((String) response[1]);
                                infoParam.setAction(0);
                                infoParam.setBackNeedDelete(true);
                                infoParam.setNeedCallback(true);
                                // The same unwrite field list used for prefill is sent to the edit
                                // page of the new record.
                                String unwriteField = FlowOperateUtil.getUnwriteField(button.getFieldGroup());
                                infoParam.setUnwriteField(unwriteField);
                                AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, this::handleResult);
                            } else {
                                // 从表提交错误提示弹窗
                                SlaveAddErrorEntity addErrorEntity = (SlaveAddErrorEntity) response[1];
                                FormDialogUtil.showSlaveRepeat(activity, addErrorEntity);
                            }
                        }

                        private void handleResult(RxResultInfo data) {
                            // Cancelled or empty results are ignored.
                            if (data != null && Activity.RESULT_OK == data.getResultCode()) {
                                InfoOperateHandler.this.onRequestDone(10);
                            }
                        }

                    });
        } else if ("workflow".equals(linkApp.getType())) {
            // For workflows the reply is the new instance id, which opens with action 0 and
            // back-delete set.
            FlowRequestApi.createLinkedWorkflow(entId, linkApp.getId(), operateAssignmentData, tableId, recordIds, new AyResponseCallback<String>(this) {
                @Override
                public void onSuccess(String data) {
                    FlowParam flowParam = new FlowParam(activity, linkApp.getId());
                    flowParam.setEntId(entId);
                    flowParam.setTitle(linkApp.getText());
                    flowParam.setInstanceId(data);
                    flowParam.setAction(0);
                    String unwriteField = FlowOperateUtil.getUnwriteField(button.getFieldGroup());
                    flowParam.setUnwriteField(unwriteField);
                    flowParam.setBackNeedDelete(true);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, this::handleResult);
                }

                @Override
                public void onFail(ApiException e) {
                    // The base failure handling runs first, then the message is shown as a toast.
                    super.onFail(e);
                    ToastUtil.getInstance().showShortToast(e.message);
                }

                private void handleResult(RxResultInfo data) {
                    if (data != null && Activity.RESULT_OK == data.getResultCode()) {
                        InfoOperateHandler.this.onRequestDone(10);
                    }
                }
            });
        }
    }

    /**
     * Returns from a linked information page; only an OK result reports tag 10.
     */
    private void onRefreshResult(RxResultInfo data) {
        if (data != null && Activity.RESULT_OK == data.getResultCode()) {
            onRequestDone(10);
        }
    }

    /**
     * Returns from a linked workflow page; only an OK result reports tag 10.
     */
    private void onFlowResult(RxResultInfo data) {
        if (data != null && Activity.RESULT_OK == data.getResultCode()) {
            onRequestDone(10);
        }
    }

    /**
     * Returns from the edit page; only an OK result reports tag 1.
     */
    private void onEditResult(RxResultInfo data) {
        if (data != null && Activity.RESULT_OK == data.getResultCode()) {
            onRequestDone(1);
        }
    }

    /**
     * The dialog is dismissed as soon as the request call returns, without waiting for a reply. On
     * success the hooks run in the order onCompleted, then onRemoved.
     */
    private void sendDeleteRequest(AlertDialog dialog, View view) {
        ArrayList<String> recordIds = new ArrayList<>();
        recordIds.add(recordId);
        FlowRequestApi.deleteRecords(entId, appId, tableId, recordIds, new AyResponseCallback<String>(this) {
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String data) {
                ToastUtil.getInstance().showToast(ResourceIdTableA.deleteSuccess, ToastUtil.TOAST_TYPE.SUCCESS);
                InfoOperateHandler.this.onCompleted();
                InfoOperateHandler.this.onRemoved();
            }
        });

        dialog.dismiss();
    }

    /**
     * Only the first picked colleague's id is sent as the target user, and an empty or missing
     * list stops here; a successful transfer reports tag 2.
     */
    private void onWhiteListResult(RxResultInfo data) {
        if (data != null && data.getResultCode() == Activity.RESULT_OK) {
            // The picker returns its selection as a parcelable list under whiteList.
            ArrayList<OrgColleaguesEntity> whiteList = data.getData().getParcelableArrayListExtra("whiteList");
            if (CollectionUtil.isEmpty(whiteList)) {
                return;
            }
            String userId = whiteList.get(0).getId();
            ArrayList<String> recordList = new ArrayList<>();
            recordList.add(recordId);
            FlowRequestApi.transferRecords(entId, appId, tableId, userId, recordList, new AyResponseCallback<String>(this) {

                @Override
                public void onFail(ApiException e) {
                    ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                }

                @Override
                public void onSuccess(String data) {
                    ToastUtil.getInstance().showToast(ResourceIdTableA.transferSuccess, ToastUtil.TOAST_TYPE.SUCCESS);
                    InfoOperateHandler.this.onRequestDone(2);
                }
            });
        }
    }

}
