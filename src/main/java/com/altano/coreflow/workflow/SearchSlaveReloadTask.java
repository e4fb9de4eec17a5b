/*
 * Runnable that restarts the search slave item screen's list load from its first page.
 */
package com.altano.coreflow.workflow;

public class SearchSlaveReloadTask implements Runnable{

    public final FlowSearchSlaveItemActivity activity;


    public SearchSlaveReloadTask(FlowSearchSlaveItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.binding.recyclerView.startLoadFirst();
    }
}
