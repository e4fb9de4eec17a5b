/*
 * Handles a tap on a batch operation tab: with no slave rows selected it shows a short toast,
 * otherwise it passes the operation's id to the activity's batch submit.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.StringIds;
import com.altano.coreflow.view.ScrollTabAdapter;
import com.galveza.flowbase.model.Operate;

public class BatchOperateClickListener implements ScrollTabAdapter.OnOperateClickListener {
	public final FlowBatchSlaveOperationActivity activity;

	public BatchOperateClickListener(FlowBatchSlaveOperationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOperateClick(Operate operate) {
		// The selection is read from the adapter when the tap happens, so rows picked after this
		// listener was created still count.
		if (activity.slaveAdapter.getSelectedIds().size() == 0) {
			ToastUtil.getInstance().showShortToast(StringIds.noSlaveSelectedTip);
		} else {
			FlowBatchSlaveOperationActivity.submitSlaveRecords(activity, operate.id);
		}
	}
}
