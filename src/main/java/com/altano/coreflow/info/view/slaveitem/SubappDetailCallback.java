/*
 * Callback for the node-data save that runs before a sub-app row is modified. On success it hides
 * the progress and, for non-workflow rows, opens the child record in a dialog page filled with the
 * row's built field values. The page's result goes to the item view's handleResult. On failure it
 * hides the progress and shows either a prohibited-submit dialog or a toast.
 */
package com.altano.coreflow.info.view.slaveitem;

import android.app.Activity;
import android.content.Context;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.model.slave.SlaveItemField;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

public class SubappDetailCallback extends AyResponseCallback<String> {

    public final InfoSubappItemView itemView;

    public SubappDetailCallback(InfoSubappItemView itemView) {
        this.itemView = itemView;
    }


    @Override
    public void onSuccess(String response) {
        openChildDialog();
    }

    /**
     * Only a RESULT_OK result is forwarded, and its data is passed on even when null.
     */
    private void handleResult(RxResultInfo rxResultInfo){
        if (rxResultInfo == null || rxResultInfo.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        itemView.handleResult(rxResultInfo.getData());
    }

    public void openChildDialog(){

        itemView.activity.hideProgress();

        // Workflow rows open nothing here; only the progress is hidden.
        if (!"workflow".equals(itemView.slave.childType)) {

            Context context = itemView.getContext();
            List<SlaveItemField> slaveItemValueList = new ArrayList<>();
            if ("workflow".equals(itemView.slave.childType)) {
                slaveItemValueList.addAll(FlowNodeViewUtil.buildSlaveItemFields(context, itemView.slaveItem.flowData,itemView.fieldList, itemView.slaveItem.disable != 0));
            } else {
                slaveItemValueList.addAll(FlowNodeViewUtil.buildFieldItems(context, itemView.slaveItem.fields, itemView.fieldList, itemView.slaveItem.disable != 0));
            }
            String entId = ((EntIdProvider)context).getEntId();
            InfoParam param = new InfoParam(itemView.activity, itemView.slave.childAppId);
            param.setEntId(entId);
            // Unlike the detail-page path, this uses action 0, sets delete-button visibility from
            // canDelete, passes the prebuilt field values, and uses the dialog enter animation
            // with exit animation 0.
            param.setAction(0);
            param.setInstanceId(itemView.slaveItem.id);
            param.setDeleteBtnVisible(itemView. canDelete());
            param.setMasterTableId(itemView.node.node_id);
            param.setMasterRecordId(itemView.node.instance_id);
            param.setSlaveItemValueList(slaveItemValueList);
            param.setCustomAnim(true);
            param.setEnterAnim(AnimRes.dialogEnter);
            param.setExitAnim(0);
            AppCenterServiceUtil.getAppConfigManagerService().navigateChildDetailDialogPage(param, this::handleResult);
        }


    }

    @Override
    public void onFail(ApiException err) {
        itemView.activity.hideProgress();
        // Error code 1006 shows FormDialogUtil's prohibited-submit dialog with the server message.
        // Any other code shows the message as a toast.
        if (err.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(itemView.getContext(), err.message);
        } else {
            itemView.activity.showToast(err.message);
        }
    }
}
