/*
 * Renders one record linked from another app inside a workflow node and routes taps on it. onBind
 * builds EDIT and DELETE operations, but only on the current node and only when permitted, then
 * draws the record's shown fields with those buttons. showDeleteConfirm prepares a dialog whose
 * confirm button calls deleteRecord. deleteRecord sends the associate request, and
 * AssociateRequestCallback hides progress and reports the deletion. Taps and edits open a detail
 * page through the app center service, and each result handler passes a RESULT_OK intent on to
 * handleResult.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.core.view.SlaveItemView;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.model.Operate;
import com.galveza.view.AlertDialog;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class FlowAssociateAppItemView extends SlaveItemView implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;

    public FlowAssociateAppItemView(Context context) {
        super(context);
    }

    public FlowAssociateAppItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowAssociateAppItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBind() {
        ArrayList<Operate> operateList = new ArrayList<>();

        // Operations are offered only on the node that is currently active. On any other node the
        // list stays empty and is passed to renderOperateButtons as it is.
        if (node.is_current_node) {
            if (canEdit()) {
                operateList.add(new Operate("EDIT", getResources().getString(ResourceIdTableA.operateEdit)));
            }
            if (canDelete()) {
                operateList.add(new Operate("DELETE", getResources().getString(ResourceIdTableA.operateDelete)));
            }
        }

        InfoOperateHandler handler = new InfoOperateHandler() {
            @Override
            public void confirmDelete() {
                // A tap that FastClickUtil reports as a fast double click is dropped, so a quick
                // double tap does not repeat the action.
                if (!FastClickUtil.isFastDoubleClick()) {
                    showDeleteConfirm();
                }
            }

            @Override
            public void editRecord() {
                if (!FastClickUtil.isFastDoubleClick()) {
                    openEditPage();
                }
            }
        };
        handler.activity = activity;
        // The hosting activity must implement EntIdProvider, otherwise this cast throws
        // ClassCastException.
        handler.entId = ((EntIdProvider) handler.activity).getEntId();

        // The display strings come from the record's associateData, limited by the slave's
        // associateShowFieldList.
        List<String> fields = FlowNodeViewUtil.buildAssociateItems(slaveItem.associateData, slave.associateShowFieldList);
        FlowNodeViewUtil.renderOperateButtons(container, fields , operateList, handler);
    }

    /**
     * All three result handlers behave alike. A null result or any code other than RESULT_OK is
     * ignored; otherwise the returned intent, which may be null, goes to handleResult.
     */
    private void onFormResult(RxResultInfo result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            handleResult(data);
        }
    }

    private void onWorkflowResult(RxResultInfo result) {
        if (result != null && Activity.RESULT_OK == result.getResultCode()) {
            Intent data = result.getData();
            handleResult(data);
        }
    }

    private void onInfoResult(RxResultInfo result) {
        if (result != null && Activity.RESULT_OK == result.getResultCode()) {
            Intent data = result.getData();
            handleResult(data);
        }
    }

    /**
     * Dismisses the confirm dialog and shows progress before the request starts.
     * AssociateRequestCallback then hides progress on both success and failure.
     */
    public final void deleteRecord(AlertDialog dialog, View v) {
        dialog.dismiss();
        activity.showProgress();

        // The view's context must implement EntIdProvider for this cast to succeed.
        String entId = ((EntIdProvider) getContext()).getEntId();
        List<String> childRecordIdList = new ArrayList<>();
        // The list holds only this record's id, so one request covers exactly one record.
        childRecordIdList.add(slaveItem.id);

        String workflowId = node.workflow_id;
        String masterRecordId = node.getMasterRecordId();
        String masterInstanceId = node.instance_id;
        String childAppId = slave.childAppId;
        String childType = slave.childType;
        String masterNodeId = node.node_id;
        // The second argument is the fixed string "workflow". The master ids all come from the
        // bound node, and the child app id and type come from the slave.
        Observable<String> submit = FlowRequestApi.submitAssociate(entId, "workflow", workflowId, masterRecordId, masterInstanceId, childAppId, childType, masterNodeId, childRecordIdList);
        submit.subscribe(new AssociateRequestCallback(this));
    }

    /**
     * Cancel is placed on the positive button and only dismisses. Confirm is placed on the
     * negative button and passes this dialog to deleteRecord, which dismisses it.
     */
    public final void showDeleteConfirm() {
        AlertDialog alertDialog = new AlertDialog(activity);
        alertDialog.setTipTextGravity(Gravity.CENTER);
        alertDialog.setMessage(ResourceIdTableA.deleteConfirmTip);
        alertDialog.setPositiveButton(getResources().getString(ResourceIdTableA.cancel), v -> alertDialog.dismiss());
        alertDialog.setNegativeButton(getResources().getString(ResourceIdTableA.confirm), v -> deleteRecord(alertDialog, v));
    }


    /**
     * Opens the child app's detail page for this record with action 0 and a callback requested.
     * The result comes back through onFormResult.
     */
    public final void openEditPage() {
        String entId = ((EntIdProvider) getContext()).getEntId();
        InfoParam param = new InfoParam(activity, slave.childAppId);
        param.setEntId(entId);
        param.setInstanceId(slaveItem.id);
        param.setAction(0);
        param.setNeedCallback(true);
        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, result -> onFormResult(result));
    }

    @Override
    public void onItemClick() {
        String entId = ((EntIdProvider) getContext()).getEntId();
        // A child type of "workflow" opens a flow detail page titled with the slave name. Any
        // other type opens an info detail page with action 2 and a callback requested. Each path
        // returns through its own result handler.
        if ("workflow".equals(slave.childType)) {
            FlowParam param = new FlowParam(activity, slave.childAppId);
            param.setEntId(entId);
            param.setTitle(slave.slaveName);
            param.setInstanceId(slaveItem.id);
            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, result -> onWorkflowResult(result));
        } else {
            InfoParam param = new InfoParam(activity, slave.childAppId);
            param.setEntId(entId);
            param.setInstanceId(slaveItem.id);
            param.setAction(2);
            param.setNeedCallback(true);
            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, result -> onInfoResult(result));
        }
    }
}
