/*
 * Carries out the actions chosen on a batch of information records held in the InfoDataCache
 * singleton list, which every case reads at call time. handleOperate dispatches on the operate
 * type: some types send one request for the ids of all cached records, others open a screen for
 * the first record, and delete first shows a dialog that splits records into deletable and not.
 * Screens opened for a result and the transfer request end in onActionDone with a code: 1 after
 * edit, 2 after transfer, 10 after a linked app. The handler also serves as the progress-dialog
 * callback for its own requests.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.TimeFormatUtil;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.info.AssociatedDataActivity;
import com.altano.coreflow.info.InfoAccessDetailActivity;
import com.altano.coreflow.info.InfoHistoryActivity;
import com.altano.coreflow.info.InfoShareActivity;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.inter.NodeProvider;
import com.altano.coreflow.inter.operate.OperateListener;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FlowOperateUtil;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.appbutton.InfoFieldGroup;
import com.galveza.flowbase.model.appbutton.InfoLinkApp;
import com.galveza.flowbase.model.appbutton.InfoLinkTable;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.util.DateTimeUtil;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;
import com.galveza.view.AlertDialog;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InfoBatchOperateHandler implements OperateListener, ProgressDialogCallBack {
   /**
    * Must be set before handleOperate runs; it supplies intents, strings and dialogs, and the
    * share path casts it to FragmentActivity.
    */
   public Context context;
   public String entId;
   /**
    * appId and tableId start empty rather than null, so requests and intent extras carry "" until
    * they are set.
    */
   public String appId = "";
   public String tableId = "";

   /**
    * Result of the linked information screen; code 10 is shared with onWorkflowResult, so
    * onActionDone cannot tell which link type finished.
    */
   private void onDetailNavigated(RxResultInfo info) {
      // Cancelled or failed screens report nothing.
      if (info.getResultCode() == Activity.RESULT_OK) {
         this.onActionDone(10);
      }
   }

   /**
    * Only RESULT_OK reports back; a null result or any other code is ignored.
    */
   private void onWorkflowResult(RxResultInfo info) {
      if (info != null && info.getResultCode() == Activity.RESULT_OK) {
         this.onActionDone(10);
      }
   }

   /**
    * Reached from navigateEdit; code 1 marks a finished edit, unlike the 10 used for linked apps.
    */
   private void onInfoDetailResult(RxResultInfo rxResultInfo) {
      if (rxResultInfo != null && Activity.RESULT_OK == rxResultInfo.getResultCode()) {
         this.onActionDone(1);
      }
   }

   /**
    * Types not listed fall to the default label and do nothing. Cases that take get(0) throw
    * IndexOutOfBoundsException when the cache list is empty, so it must hold the current selection
    * first.
    */
   @Override
   public void handleOperate(Operate operate) {
      String type = operate.type;
      switch (type) {
         case "READED": {
            List<InfoData> infoDataList = InfoDataCache.getInstance().infoDataList;
            ArrayList<String> recordIds = new ArrayList<>();
            for (InfoData infoData : infoDataList) {
               recordIds.add(infoData.getId());
            }
            FlowRequestApi.markRead(this.entId, this.appId, this.tableId, "", recordIds, new ProcessResponseCallback(this, this));
            break;
         }
         case "ASSOCIATED": {
            // Associated data is shown for the first cached record only, even when several are
            // selected.
            String recordId = InfoDataCache.getInstance().infoDataList.get(0).getId();
            Intent intent = new Intent(this.context, AssociatedDataActivity.class);
            intent.putExtra("entId", this.entId);
            intent.putExtra("appId", this.appId);
            intent.putExtra("recordId", recordId);
            this.context.startActivity(intent);
            break;
         }
         case "app": {
            InfoAppButtonBean detail = operate.detail;
            InfoLinkApp linkApp = detail.getLinkApp();
            InfoLinkTable linkTable = detail.getLinkTable();
            List<InfoFieldGroup> fieldGroup = detail.getFieldGroup();
            // Nothing happens unless the button has both a linked app and a linked table.
            if (linkApp != null && linkTable != null) {
               // For a slave table, records are created on the server from every selected record's
               // fields; otherwise the linked app is opened for the user, pre-filled from the
               // first record.
               if (linkTable.isSlaveTable()) {
                  ArrayList<List<Field>> fieldsList = new ArrayList<>();
                  for (InfoData infoData : InfoDataCache.getInstance().infoDataList) {
                     Node infoNode = infoData.getInfoNode();
                     if (infoNode != null) {
                        List<Field> fields = infoNode.fields;
                        // Records without an info node or without fields are skipped, so
                        // fieldsList can be shorter than the selection.
                        if (fields != null) {
                           fieldsList.add(fields);
                        }
                     }
                  }
                  Map<String, List<List<Map>>> assignmentData = FlowOperateUtil.getInfoOperateAssignmentData(detail, fieldsList);
                  List<InfoData> infoDataList = InfoDataCache.getInstance().infoDataList;
                  ArrayList<String> recordIds = new ArrayList<>();
                  for (InfoData infoData : infoDataList) {
                     recordIds.add(infoData.getId());
                  }
                  InfoLinkApp targetApp = detail.getLinkApp();
                  // Only the "information" and "workflow" link types send a request; any other
                  // type does nothing.
                  if ("information".equals(targetApp.getType())) {
                     FlowRequestApi.createLinkedInformation(this.entId, targetApp.getId(), assignmentData, this.tableId, recordIds)
                           .subscribe(new InfoLinkAppCallback(this, this, targetApp, detail));
                  } else if ("workflow".equals(targetApp.getType())) {
                     FlowRequestApi.createLinkedWorkflow(this.entId, targetApp.getId(), assignmentData, this.tableId, recordIds,
                           new OperateDetailCallback(this, this, targetApp, detail));
                  }
               } else {
                  this.openLinkedApp(fieldGroup, linkApp);
               }
            }
            break;
         }
         case "EDIT":
            this.navigateEdit();
            break;
         case "link":
            RouterServiceUtil.getAppCenterJumpService().activityJump(operate.detail.getLink(), "");
            break;
         // Access details, like history and associated data, are opened for the first cached
         // record only.
         case "RIGHT": {
            String recordId = InfoDataCache.getInstance().infoDataList.get(0).getId();
            Intent intent = new Intent(this.context, InfoAccessDetailActivity.class);
            intent.putExtra("tableId", this.tableId);
            intent.putExtra("recordId", recordId);
            intent.putExtra("entId", this.entId);
            this.context.startActivity(intent);
            break;
         }
         case "SHARE": {
            ArrayList<String> recordIds = new ArrayList<>();
            for (InfoData infoData : InfoDataCache.getInstance().infoDataList) {
               recordIds.add(infoData.getId());
            }
            Intent intent = new Intent(this.context, InfoShareActivity.class);
            intent.putExtra("entId", this.entId);
            intent.putExtra("appId", this.appId);
            intent.putExtra("recordIds", recordIds);
            // The cast requires context to be a FragmentActivity, since RxResult attaches to it to
            // deliver the share screen's result; any other context type throws ClassCastException.
            RxResult.in((FragmentActivity) this.context).start(intent, new ShareResultCallback(this));
            break;
         }
         case "UNFOLLOW": {
            ArrayList<String> recordIds = new ArrayList<>();
            for (InfoData infoData : InfoDataCache.getInstance().infoDataList) {
               recordIds.add(infoData.getId());
            }
            FlowRequestApi.unfollow(this.entId, this.appId, this.tableId, "", recordIds, new InvalidSuccessCallback(this, this));
            break;
         }
         // "default" here is an operate type string, not the switch's default label: it runs a
         // custom operation identified by operate.id on all cached records.
         case "default": {
            String operateId = operate.id;
            List<InfoData> infoDataList = InfoDataCache.getInstance().infoDataList;
            ArrayList<String> recordIds = new ArrayList<>();
            for (InfoData infoData : infoDataList) {
               recordIds.add(infoData.getId());
            }
            FlowRequestApi.executeOperate(this.entId, this.appId, this.tableId, operateId, recordIds,
                  new PrimaryKeyCheckCallback(this, this, infoDataList));
            break;
         }
         case "HISTORY": {
            String recordId = InfoDataCache.getInstance().infoDataList.get(0).getId();
            Intent intent = new Intent(this.context, InfoHistoryActivity.class);
            intent.putExtra("appId", this.appId);
            intent.putExtra("tableId", this.tableId);
            intent.putExtra("recordId", recordId);
            intent.putExtra("entId", this.entId);
            this.context.startActivity(intent);
            break;
         }
         case "DELETE": {
            List<InfoData> infoDataList = InfoDataCache.getInstance().infoDataList;
            // [0]: "none" / "part" / "all", [1]: message, [2]: negative button text
            String[] dialogTexts = new String[3];
            ArrayList<String> undeletableKeys = new ArrayList<>();
            ArrayList<String> deletableIds = new ArrayList<>();
            // Records allowing DELETE are collected by id, the others by their primary key for the message
            for (InfoData infoData : infoDataList) {
               if (OperateUtil.containOperate(infoData.getOperate(), "DELETE")) {
                  deletableIds.add(infoData.getId());
                  continue;
               }
               // A record with no keyColumn field is listed as an empty string; with several such
               // fields, the last one wins.
               String primaryKey = "";
               for (CardFieldValue fieldValue : infoData.getFieldValueList()) {
                  if ("keyColumn".equals(fieldValue.getProperty())) {
                     primaryKey = PrimaryKeyUtils.filterArr(PrimaryKeyUtils.getPrimaryKey(fieldValue.getType(),
                           fieldValue.getValue()));
                  }
               }
               undeletableKeys.add(primaryKey);
            }
            // Worked example: with 3 records, 1 lacking DELETE gives "part", all 3 lacking it
            // gives "none", and none lacking it gives "all".
            if (undeletableKeys.size() > 0) {
               if (undeletableKeys.size() == infoDataList.size()) {
                  dialogTexts[0] = "none";
                  dialogTexts[1] = this.context.getString(ResourceIdTableA.deleteNoneMessage);
                  dialogTexts[2] = this.context.getString(ResourceIdTableA.confirmText);
               } else {
                  dialogTexts[0] = "part";
                  dialogTexts[1] = this.context.getString(ResourceIdTableA.deletePartMessage,
                        undeletableKeys.toString().replace("[", "").replace("]", ""));
                  dialogTexts[2] = this.context.getString(ResourceIdTableA.deletePartConfirmText);
               }
            } else {
               dialogTexts[0] = "all";
               dialogTexts[1] = this.context.getString(ResourceIdTableA.deleteAllMessage);
               dialogTexts[2] = this.context.getString(ResourceIdTableA.confirmText);
            }
            AlertDialog dialog = new AlertDialog(this.context);
            dialog.setTipTextGravity(Gravity.CENTER);
            dialog.setMessage(dialogTexts[1]);
            // When nothing can be deleted only one button is added, labelled with the confirm
            // text; the "part" and "all" outcomes also get a cancel button.
            if (!"none".equals(dialogTexts[0])) {
               dialog.setPositiveButton(this.context.getString(ResourceIdTableA.cancelText), new DeleteCancelListener(this, dialog));
            }
            // The confirm listener receives the outcome in dialogTexts[0] and only the ids of
            // records allowing DELETE.
            dialog.setNegativeButton(dialogTexts[2], new DeleteConfirmListener(this, dialogTexts, deletableIds, dialog));
            break;
         }
         case "TRANSFER":
            this.openOrgPicker();
            break;
         case "FOLLOW": {
            ArrayList<String> recordIds = new ArrayList<>();
            for (InfoData infoData : InfoDataCache.getInstance().infoDataList) {
               recordIds.add(infoData.getId());
            }
            FlowRequestApi.follow(this.entId, this.appId, this.tableId, "", recordIds, new SuccessToastCallback(this, this));
            break;
         }
         default:
            break;
      }
   }

   /**
    * Returns null when fieldGroup is null or empty, and an empty object when no field values were
    * collected. Values are gathered per schema id; each group then copies either its constant
    * (custom-source) or the collected source value into its target field id. Groups whose source
    * field has no collected value are skipped.
    */
   public final JSONObject buildFieldJson(Node node, List<InfoFieldGroup> fieldGroup) {
      if (fieldGroup != null && !fieldGroup.isEmpty()) {
         HashMap fieldValues = new HashMap();
         // When the context supplies its own node, that node replaces the one passed in.
         if (this.context instanceof NodeProvider) {
            node = ((NodeProvider)this.context).getNode();
         }

         if (node != null && node.fields != null) {
            Iterator fieldIterator = node.fields.iterator();

            while (fieldIterator.hasNext()) {
               Field field = (Field)fieldIterator.next();
               String fieldValue = FieldUtil.getFieldValue(field);
               // Non-datasource fields use their raw value with array filtering instead of
               // FieldUtil's value; datetime values are re-rendered as yyyy-MM-dd HH:mm:ss from
               // the field's own time format, and attach values keep the raw value unfiltered.
               if (!SchemaUtil.isDatasource(field.getSchema())) {
                  fieldValue = PrimaryKeyUtils.filterArr(field.getValue().getValue());
                  if ("datetime".equals(field.getSchema().getType())) {
                     fieldValue = TimeFormatUtil.format("yyyy-MM-dd HH:mm:ss", TimeFormatUtil.parse(DateTimeUtil.getTimeFormat(field), fieldValue));
                  } else if ("attach".equals(field.getSchema().getType())) {
                     fieldValue = field.getValue().getValue();
                  }
               }

               fieldValues.put(field.getSchema().getId(), fieldValue);
            }
         }

         JSONObject fieldJson = new JSONObject();
         if (!fieldValues.isEmpty()) {
            Iterator groupIterator = fieldGroup.iterator();

            // The outer loop runs once: the inner loop consumes every group and the return follows
            // it.
            while (true) {
               while (groupIterator.hasNext()) {
                  InfoFieldGroup group = (InfoFieldGroup)groupIterator.next();
                  if ("custom-source".equals(group.getSourceValType())) {
                     fieldJson.put(group.getTargetField().getId(), group.getSourceVal());
                  } else if (fieldValues.containsKey(group.getSourceField().getId())) {
                     String sourceValue = (String)fieldValues.get(group.getSourceField().getId());

                     JSONArray valueArray;
                     try {
                        // Values that parse as JSON arrays, such as ["a","b"], are stored as
                        // arrays; when parsing throws or gives null, the plain string is stored
                        // instead.
                        valueArray = JSON.parseArray(sourceValue);
                     } catch (Exception e) {
                        e.printStackTrace();
                        valueArray = null;
                     }

                     if (valueArray != null) {
                        fieldJson.put(group.getTargetField().getId(), valueArray);
                     } else {
                        fieldJson.put(group.getTargetField().getId(), sourceValue);
                     }
                  }
               }

               return fieldJson;
            }
         } else {
            return fieldJson;
         }
      } else {
         return null;
      }
   }

   public void navigateEdit() {
      // Edit always opens the first cached record, with action 0; needCallback routes the result
      // to onInfoDetailResult.
      InfoData infoData = InfoDataCache.getInstance().infoDataList.get(0);
      InfoParam infoParam = new InfoParam(this.context, this.appId);
      infoParam.setEntId(this.entId);
      infoParam.setInfoTitle("");
      infoParam.setInstanceId(infoData.getId());
      infoParam.setAction(0);
      infoParam.setNeedCallback(true);
      AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, info -> {
         InfoBatchOperateHandler.this.onInfoDetailResult(info);
      });
   }

   public final void openLinkedApp(List<InfoFieldGroup> fieldGroup, InfoLinkApp linkApp) {
      List infoDataList = InfoDataCache.getInstance().infoDataList;
      if ("information".equals(linkApp.getType())) {
         // Pre-filled values come from the first cached record's node, or from the context's node
         // when it is a NodeProvider.
         JSONObject linkedFields = this.buildFieldJson(((InfoData)infoDataList.get(0)).getInfoNode(), fieldGroup);
         InfoParam infoParam = new InfoParam(this.context, linkApp.getId());
         infoParam.setEntId(this.entId);
         infoParam.setInfoTitle(linkApp.getText());
         infoParam.setNeedCallback(true);
         infoParam.setBackNeedDelete(true);
         infoParam.setAction(1);
         // Fields and the unwritable-field list are passed only when the mapping produced values;
         // otherwise neither is set.
         if (linkedFields != null && !linkedFields.isEmpty()) {
            infoParam.setQrcode_fields(linkedFields.toJSONString());
            infoParam.setUnwriteField(FlowOperateUtil.getUnwriteField(fieldGroup));
         }

         AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, info -> {
            InfoBatchOperateHandler.this.onDetailNavigated(info);
         });
      } else if ("workflow".equals(linkApp.getType())) {
         // Same mapping as the information branch, passed as workflow fields; the result goes to
         // onWorkflowResult instead.
         JSONObject jsonFields = this.buildFieldJson(((InfoData)infoDataList.get(0)).getInfoNode(), fieldGroup);
         FlowParam flowParam = new FlowParam(this.context, linkApp.getId());
         flowParam.setEntId(this.entId);
         flowParam.setTitle(linkApp.getText());
         flowParam.setAction(1);
         flowParam.setBackNeedDelete(true);
         if (jsonFields != null && !jsonFields.isEmpty()) {
            flowParam.setFields(jsonFields.toJSONString());
            flowParam.setUnwriteField(FlowOperateUtil.getUnwriteField(fieldGroup));
         }

         AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, info -> {
            InfoBatchOperateHandler.this.onWorkflowResult(info);
         });
      }

   }

   /**
    * The picker's result, including a cancelled pick, is handled in onOrgPicked.
    */
   public final void openOrgPicker() {
      OrgServiceUtil.navigateOrgPage(this.context, null, null, null, null, false, true, false, false, true, false, true, true, this.entId, info -> {
         InfoBatchOperateHandler.this.onOrgPicked(info);
      });
   }

   @Override
   public void hideProgressDialog() {
      // Both activity base types are checked independently; a context of neither type hides
      // nothing.
      Context current = this.context;
      if (current instanceof BaseActivity2) {
         ((BaseActivity2) current).hideProgress();
      }
      Context activity = this.context;
      if (activity instanceof BaseActivity) {
         ((BaseActivity) activity).hideProgress();
      }
   }

   public final void onOrgPicked(RxResultInfo info) {
      if (info != null && info.getResultCode() == Activity.RESULT_OK && info.getData() != null) {
         // Only the first picked colleague is used as the transfer target; a missing or empty list
         // does nothing.
         List whiteList = info.getData().getParcelableArrayListExtra("whiteList");
         if (CollectionUtil.isEmpty(whiteList)) {
            return;
         }

         String userId = ((OrgColleaguesEntity)whiteList.get(0)).getId();
         List infoDataList = InfoDataCache.getInstance().infoDataList;
         ArrayList recordIds = new ArrayList();
         Iterator dataIterator = infoDataList.iterator();

         while (dataIterator.hasNext()) {
            InfoData infoData = (InfoData)dataIterator.next();
            recordIds.add(infoData.getId());
         }

         // Every cached record is transferred to that one user in a single request.
         FlowRequestApi.transfer(this.entId, this.appId, this.tableId, userId, recordIds, new AyResponseCallback<String>(this) {
            @Override
            public void onFail(ApiException exception) {
               ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String result) {
               ToastUtil.getInstance().showToast(ResourceIdTableA.transferSuccessText, ToastUtil.TOAST_TYPE.SUCCESS);
               InfoBatchOperateHandler.this.onActionDone(2);
            }
         });
      }
   }

   @Override
   public void showProgressDialog() {
      // Mirrors hideProgressDialog; a context of neither base type shows no progress.
      Context current = this.context;
      if (current instanceof BaseActivity2) {
         ((BaseActivity2) current).showProgress();
      }
      Context activity = this.context;
      if (activity instanceof BaseActivity) {
         ((BaseActivity) activity).showProgress();
      }
   }

   /**
    * Empty hook, overridden to refresh after an action. It is called with the operate type of the
    * finished operation.
    */
   public void onActionDone(int operateType) {
   }
}
