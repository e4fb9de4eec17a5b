/*
 * Handles the batch button on the batch slave screen. If no slave rows are selected it shows a
 * hint toast. Otherwise it submits the selected records with the id of the activity's first
 * operation.
 */
package com.altano.coreflow.workflow;

import android.view.View;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.R;

public class BatchSlaveClickListener implements View.OnClickListener {

    public final FlowBatchSlaveOperationActivity activity;

    public BatchSlaveClickListener(FlowBatchSlaveOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Checks the adapter's selected ids before submitting, so an empty selection never reaches
        // the submit call.
        if (activity.slaveAdapter.getSelectedIds().size() == 0) {
            ToastUtil.getInstance().showShortToast(R.string.flow_select_slave_tip);
            return;
        }
        // Reads only the first entry of operates, so operates must hold at least one operation
        // when this runs.
        FlowBatchSlaveOperationActivity.submitSlaveRecords(activity, activity.operates.get(0).id);
    }
}
