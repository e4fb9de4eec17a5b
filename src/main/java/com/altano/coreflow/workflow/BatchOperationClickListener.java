/*
 * Handles taps on the batch-operation button of the batch sub-table screen. Nothing happens beyond
 * a hint toast until at least one record is selected. After that, the chosen records are either
 * submitted at once or a scrollable list of further operations is opened.
 */
package com.altano.coreflow.workflow;

import android.view.View;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.ResourceIdTable;
import com.altano.coreflow.view.ScrollTabAdapter;

public class BatchOperationClickListener implements View.OnClickListener {
    public final FlowBatchSlaveOperationActivity activity;

    public BatchOperationClickListener(FlowBatchSlaveOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty selection only shows the hint and returns, so a submit is never sent with zero
        // records.
        if (activity.slaveAdapter.getSelectedIds().size() == 0) {
            ToastUtil.getInstance().showShortToast(ResourceIdTable.selectRecordTip);
            return;
        }
        if (activity.operates.size() == 1) {
            FlowBatchSlaveOperationActivity.submitSlaveRecords(activity, activity.operates.get(0).id);
        } else if (activity.operates.size() == 2) {
            // With exactly two operations, the second one (index 1) is the one submitted.
            FlowBatchSlaveOperationActivity.submitSlaveRecords(activity, activity.operates.get(1).id);
        } else {
            // For any other count, every operation but the first is copied into the activity's
            // shared secondaryOperates list and shown in a ScrollTabAdapter. Clicks on that list
            // go to BatchOperateClickListener.
            activity.secondaryOperates.clear();
            activity.secondaryOperates.addAll(activity.operates);
            activity.secondaryOperates.remove(0);
            ScrollTabAdapter adapter = new ScrollTabAdapter(activity);
            adapter.operates = activity.secondaryOperates;
            adapter.onOperateClickListener = new BatchOperateClickListener(activity);
            adapter.initView();
            adapter.show();
        }
    }
}
