/*
 * When the loading view calls onLoading, this requests more slave rows. The request uses the
 * activity's node, slave and field settings, and the reply goes to a SlaveDetailPageCallback for
 * the same activity.
 */
package com.altano.coreflow.info;

import com.altano.appresource.LoadingFragment;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

public class SlaveDetailLoadingListener implements LoadingFragment.OnLoadingListener {

    public final InfoSlaveDetailActivity activity;

    public SlaveDetailLoadingListener(InfoSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoading() {
        // The count of rows already held is passed as a string next to the fixed "15"; with 30
        // rows loaded, the call sends "30" and "15".
        FlowRequestApi.loadSlaveData(
                activity.mainAppInfo.getEntId(),
                activity.node.node_id,
                String.valueOf(activity.slaveItems.size()),
                "15",
                activity.slave.slaveId,
                activity.node.instance_id,
                activity.node.workflow_id,
                "",
                activity.slave.slaveName,
                activity.slave.slave_key,
                activity.slave.getSortField(),
                activity.node.fields,
                new SlaveDetailPageCallback(activity)
        );
    }
}
