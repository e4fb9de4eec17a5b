/*
 * Runnable that restarts the batch-operation screen's list load from its first page.
 */
package com.altano.coreflow.workflow;

public class BatchSlaveReloadTask implements Runnable{

    public final FlowBatchSlaveOperationActivity activity;


    public BatchSlaveReloadTask(FlowBatchSlaveOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.binding.recyclerView.startLoadFirst();
    }
}
