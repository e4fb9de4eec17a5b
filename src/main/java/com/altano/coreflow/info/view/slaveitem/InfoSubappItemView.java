/*
 * Renders one sub-application row inside a flow node and handles the user's actions on it. Rows
 * whose child type is "workflow" only open the child flow's detail page. Other rows offer a popup
 * with modify and delete when the node is current and the permissions allow. Modify first saves
 * the node's data, and SubappDetailCallback then opens the child record in a dialog. Delete asks
 * for confirmation before calling the delete API. Results from child pages come back through
 * onDetailResult and onDialogResult.
 */
package com.altano.coreflow.info.view.slaveitem;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.info.view.OperatePopupWindow;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.core.view.SlaveItemView;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.slave.SlaveItemField;
import com.galveza.flowbase.util.FlowUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.view.AlertDialog;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

public class InfoSubappItemView extends SlaveItemView {


    public InfoSubappItemView(Context context) {
        super(context);
    }

    public InfoSubappItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoSubappItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBind() {
        List<SlaveItemField> fieldList = new ArrayList<>();
        // Workflow children take their values from flowData and other children from their own
        // fields. Either way, the disabled flag is disable != DEFAULT_VALUE.
        if ("workflow".equals(slave.childType)) {
            fieldList.addAll(FlowNodeViewUtil.buildSlaveItemFields(getContext(), slaveItem.flowData,this.fieldList, slaveItem.disable != DEFAULT_VALUE ));
        } else {
            fieldList.addAll(FlowNodeViewUtil.buildFieldItems(getContext(), slaveItem.fields,this. fieldList, slaveItem.disable != DEFAULT_VALUE));
        }

        // The trailing icon appears only when shouldShowMoreIcon allows, and tapping it opens the
        // operate menu. A plain tap on the row shows the cf_subapp_in_detail_page warning, and
        // FastClickUtil drops a quick second tap so only one toast appears.
        FlowNodeViewUtil.renderItemViews(container, fieldList, shouldShowMoreIcon() ? FontIconUtil.getInstance().getIcon("更多横") : "", this::showOperateMenu, v -> {
            if (!FastClickUtil.isFastDoubleClick()) {
                ToastUtil.getInstance().showToast(R.string.cf_subapp_in_detail_page, ToastUtil.TOAST_TYPE.WARNING);
            }
        });
    }

    @Override
    public void onItemClick() {
        // The hosting context must implement EntIdProvider, or this cast throws
        // ClassCastException.
        String entId = ((EntIdProvider)getContext()).getEntId();

        if ("workflow".equals(slave.childType)) {
            FlowData flowData = slaveItem.flowData;
            // Workflow children open with the child flow's ids, type, status, node and step data,
            // plus this node as the master record. The page closes into onDetailResult.
            FlowParam param = new FlowParam(activity, flowData.getWorkflow_id());
            param.setEntId(entId);
            param.setTitle(PrimaryKeyUtils.getFlowPrimaryKey(flowData.getKey_column_value()));
            param.setInstanceId(flowData.getInstance_id());
            param.setMasterTableId(node.node_id);
            param.setMasterRecordId(node.instance_id);
            param.setTableIds(slave.wf_tables);
            param.setType(flowData.getType());
            param.setStatus(flowData.getStatus());
            param.setScId(flowData.getSc_id());
            param.setLabelName(flowData.getType());
            param.setNodeId(FlowUtil.getNodeId(flowData));
            param.setNodeTitle(FlowUtil.getNodeTitle(flowData));
            param.setNodeIds(FlowUtil.getAllNodeIds(flowData));
            param.setStepId(FlowUtil.getStepId(flowData));
            AppCenterServiceUtil.getAppConfigManagerService().navigateChildDetailPage(param, this::onDetailResult);
        } else {
            // Other children open with action 2 and their own record id. The dialog path in
            // SubappDetailCallback uses action 0 instead.
            InfoParam param = new InfoParam(activity, slave.childAppId);
            param.setEntId(entId);
            param.setAction(2);
            param.setInstanceId(slaveItem.id);
            param.setMasterTableId(node.node_id);
            param.setMasterRecordId(node.instance_id);
            AppCenterServiceUtil.getAppConfigManagerService().navigateChildDetailPage(param, this::onDialogResult);
        }
    }

    /**
     * Workflow rows never get the icon. Other rows need the node to be current and either edit or
     * delete allowed. For example, a non-workflow row on the current node with only delete allowed
     * returns true.
     */
    public boolean shouldShowMoreIcon() {
        return !"workflow".equals(slave.childType) && node.is_current_node && (canEdit() || canDelete());
    }

    /**
     * Called by the popup with the chosen Operate. Delete goes to the confirmation dialog. The
     * modify type saves the node's fields with empty workflow and instance ids, and
     * SubappDetailCallback then hides the progress and opens the child dialog or reports the
     * error.
     */
    public final void onOperateClick(int position, Object operateItem) {
        Operate operate = (Operate) operateItem;
        switch (operate.type) {
            case "DELETE":
                showDeleteConfirm();
                break;
            case "\u7f16\u8f913":
                String entId = ((EntIdProvider)getContext()).getEntId();
                String instanceId = "";
                String workflowId = "";
                activity.showProgress();
                FlowRequestApi.saveNodeData(entId, node.node_id, node.instance_id, node.workflow_id, workflowId, instanceId, node.fields, "")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SubappDetailCallback(this));
                break;
            default:
                break;
        }
    }

    public final void showOperateMenu(View anchorView) {
        if ("workflow".equals(slave.childType)) {
            return;
        }
        // Modify is added before delete, each only when its permission check passes.
        List<Operate> operateList = new ArrayList<>();
        if (canEdit()) {
            operateList.add(new Operate("\u7f16\u8f913", getResources().getString(R.string.cf_modify)));
        }
        if (canDelete()) {
            operateList.add(new Operate("DELETE", getResources().getString(R.string.cf_delete)));
        }
        OperatePopupWindow popupWindow = new OperatePopupWindow(activity, operateList, this::onOperateClick);

        // The popup is anchored at the top-end, 10dp in from the edge, at the anchor's screen y
        // plus 25dp. For example, an anchor at y=400px on a density-2 screen puts it at 450px.
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.END, DensityUtil.dip2px(popupWindow.activity, 10), location[1] + DensityUtil.dip2px(popupWindow.activity, 25));
        } else {
            popupWindow.dismiss();
        }
    }

    public final void onDetailResult(RxResultInfo info) {
        // Anything other than RESULT_OK with data is ignored, so leaving the child page without a
        // result changes nothing.
        if (info == null || info.getResultCode() != Activity.RESULT_OK || info.getData() == null) {
            return;
        }

        // Workflow rows are reported as changed as a whole, while other rows pass the returned
        // data to handleOperateResult.
        if ("workflow".equals(slave.childType)) {
            slaveItemChangeListener.onItemChanged(slaveItem);
        } else {
            handleOperateResult(info.getData());
        }
    }

    /**
     * A disable value of 0 marks an enabled row; any other value makes onBind build the fields as
     * disabled.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Same filtering and dispatch as onDetailResult; it serves as the result handler for
     * non-workflow child pages.
     */
    public final void onDialogResult(RxResultInfo info) {

        if (info == null || info.getResultCode() != Activity.RESULT_OK || info.getData() == null) {
            return;
        }

        if ("workflow".equals(slave.childType)) {
            slaveItemChangeListener.onItemChanged(slaveItem);
        } else {
            handleOperateResult(info.getData());
        }


    }

    /**
     * The positive button is labelled cancel and only closes the dialog. The negative button,
     * labelled confirm, runs deleteItem.
     */
    public final void showDeleteConfirm() {
        AlertDialog alertDialog = new AlertDialog(this.activity);
        alertDialog.setTipTextGravity(Gravity.CENTER);
        alertDialog.setMessage(R.string.cf_delete_confirm);
        alertDialog.setPositiveButton(getContext().getString(R.string.cf_cancel), v -> alertDialog.dismiss());
        alertDialog.setNegativeButton(getContext().getString(R.string.cf_confirm), v -> {
            deleteItem(alertDialog, v);
        });
    }

        /**
         * Sends a one-element id list, so only this row is deleted. The dialog closes at once,
         * while progress stays up until the callback, which on success reports the row as deleted
         * to the listener.
         */
        private void deleteItem(AlertDialog alertDialog, View v) {


            String entId = ((EntIdProvider)getContext()).getEntId();
            List<String> ids = new ArrayList<>();
            ids.add(slaveItem.id);
            activity.showProgress();
            FlowRequestApi.deleteSlaveItems(entId, node.workflow_id, slave.slaveId, ids, new AyResponseCallback<String>() {
                @Override
                public void onFail(ApiException err) {
                    activity.hideProgress();
                }

                @Override
                public void onSuccess(String response) {
                    activity.hideProgress();
                    slaveItemChangeListener.onItemDeleted(slaveItem);
                }
            });
            alertDialog.dismiss();
    }
}
