/*
 * Renders one associated-app record inside a slave list and handles its actions. onBind builds
 * text rows from the record's associateData and adds EDIT or DELETE buttons, depending on whether
 * the node is current, on the child type and on permissions. A tap on the row opens the child
 * record's detail page through the app-center service. Delete goes through a confirm dialog and
 * then a server call whose result goes to InfoAssociateAppCallback. Results from pages this view
 * opens reach handleResult only when their result code is RESULT_OK. The context and activity must
 * implement EntIdProvider.
 */
package com.altano.coreflow.info.view.slaveitem;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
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

public class InfoAssociateAppItemView extends SlaveItemView {
    public static final int DEFAULT_POSITION = 0;

    public InfoAssociateAppItemView(Context context) {
        super(context);
    }

    public InfoAssociateAppItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoAssociateAppItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Receives the result of the page opened by openDetail; any result code other than RESULT_OK
     * is ignored.
     */
    private void onViewResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo.getResultCode() != RESULT_OK) {
            return;
        }
        handleResult(rxResultInfo.getData());
    }

    /**
     * Receives the result of the workflow detail page opened on a tap of a workflow-type child.
     */
    private void onWorkflowResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo.getResultCode() != RESULT_OK) {
            return;
        }
        handleResult(rxResultInfo.getData());
    }

    /**
     * Receives the result of the info page opened with action 2 on a tap of a non-workflow child.
     */
    private void onEditResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo.getResultCode() != RESULT_OK) {
            return;
        }
        handleResult(rxResultInfo.getData());
    }


    @Override
    public void onBind() {
        // 创建操作按钮列表
        ArrayList<Operate> operateList = new ArrayList<>();
        // Buttons are offered only on the current node; otherwise the list stays empty and the row
        // renders with no operate buttons.
        if (node.is_current_node) {
            // Workflow children can get only DELETE. Other children get EDIT then DELETE, so with
            // both permissions the list is [EDIT, DELETE].
            if ("workflow".equals(slave.childType)) {
                // 删除
                if (canDelete()) {
                    operateList.add(new Operate("DELETE", getResources().getString(ResourceIdTableA.operate_delete)));
                }
            } else {
                // 修改
                if (canEdit()) {
                    operateList.add(new Operate("EDIT", getResources().getString(ResourceIdTableA.operate_edit)));
                }
                // 删除
                if (canDelete()) {
                    operateList.add(new Operate("DELETE", getResources().getString(ResourceIdTableA.operate_delete)));
                }
            }
        }
        // Both handler methods drop a call during a fast double tap, so a quick second tap does
        // not open a second dialog or page.
        InfoOperateHandler handler = new InfoOperateHandler() {

            @Override
            public void confirmDelete() {
                if (FastClickUtil.isFastDoubleClick()) return;

                showDeleteDialog();
            }

            @Override
            public void editRecord() {
                if (FastClickUtil.isFastDoubleClick()) return;

                // The EDIT button opens the page through openDetail with action 0, not the action
                // 2 used by onItemClick.
                openDetail();
            }
        };
        handler.activity = activity;
        // The activity must implement EntIdProvider, or the cast throws ClassCastException.
        handler.entId = ((EntIdProvider) handler.activity).getEntId();
        // 绑定所有字段
        List<String> normalTextList = FlowNodeViewUtil.buildAssociateItems(
                slaveItem.associateData,
                slave.associateShowFieldList
        );

        // The container receives both the text rows and the buttons; taps on the buttons are
        // routed to the handler above.
        FlowNodeViewUtil.renderOperateButtons(
                container, normalTextList, operateList, handler
        );
    }


    @Override
    public void onItemClick() {
        String entId = ((EntIdProvider) getContext()).getEntId();
        if ("workflow".equals(slave.childType)) {
            // A workflow child opens the flow detail page keyed by this record's id as the
            // instance id.
            FlowParam param = new FlowParam(activity, slave.childAppId);
            param.setEntId(entId);
            param.setTitle(slave.slaveName);
            param.setInstanceId(slaveItem.id);
            AppCenterServiceUtil.getAppConfigManagerService()
                    .navigateDetailPage(param, this::onWorkflowResult);
        } else {
            InfoParam infoParam = new InfoParam(activity, slave.childAppId);
            infoParam.setEntId(entId);
            infoParam.setInstanceId(slaveItem.id);
            // Action 2 with needCallback set; the result comes back through onEditResult.
            infoParam.setAction(2);
            infoParam.setNeedCallback(true);
            AppCenterServiceUtil.getAppConfigManagerService()
                    .navigateDetailPage(infoParam, this::onEditResult);
        }
    }



    public final void openDetail() {
        String entId = ((EntIdProvider) getContext()).getEntId();

        InfoParam infoParam = new InfoParam(activity, slave.childAppId);
        infoParam.setEntId(entId);
        infoParam.setInstanceId(slaveItem.id);
        // Action 0 with needCallback set; the result comes back through onViewResult.
        infoParam.setAction(0);
        infoParam.setNeedCallback(true);

        AppCenterServiceUtil.getAppConfigManagerService()
                .navigateDetailPage(infoParam, this::onViewResult);
    }


    /**
     * 显示删除弹窗
     */
    public final void showDeleteDialog() {
        AlertDialog dialog = new AlertDialog(activity);
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.setMessage(ResourceIdTableA.confirm_delete_message);
        // The positive slot carries the cancel label and only dismisses the dialog; the negative
        // slot carries the confirm label and starts the delete.
        dialog.setPositiveButton(
                activity.getString(ResourceIdTableA.cancel),
                view -> dialog.dismiss()
        );
        dialog.setNegativeButton(
                activity.getString(ResourceIdTableA.confirm),
                view -> onDeleteConfirmed(dialog, view)
        );
    }


    public final void onDeleteConfirmed(AlertDialog dialog, View view) {
        // The dialog is dismissed before the progress indicator shows, so only the progress stays
        // on screen.
        dialog.dismiss();
        activity.showProgress();
        String entId = ((EntIdProvider) getContext()).getEntId();
        // The request deletes exactly one id, this row's record.
        ArrayList<String> recordsId = new ArrayList<>();
        recordsId.add(slaveItem.id);
        // 处理删除逻辑
        FlowRequestApi.deleteSlaveRecords(
                entId,
                "information",
                node.workflow_id,
                node.instance_id,
                "",
                slave.childAppId,
                slave.childType,
                node.node_id,
                recordsId
        ).subscribe(new InfoAssociateAppCallback(this));
    }
}
