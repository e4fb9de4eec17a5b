/*
 * Fills the sub-table item search list from one page of results. Index 0 of the result array is
 * the total count, and index 1 is the page's FlowData rows. Each row becomes a SlaveItem tagged
 * with the sub-table's id and name. When append is false, itemStack is cleared first, so the page
 * replaces the list instead of extending it.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.List;

public class SlaveItemsCallback extends AyResponseCallback<Object[]> {
    public final FlowSearchSlaveItemActivity activity;
    public final boolean append;

    public SlaveItemsCallback(FlowSearchSlaveItemActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }

    @Override
    public void onFail(ApiException e) {
        // A failed request only reports to the list view; itemStack is not touched.
        activity.binding.recyclerView.onFinishRequest(true, false);
    }

    @Override
    public void onSuccess(Object[] result) {
        if (!append) {
            activity.itemStack.clear();
        }
        int count = (int) result[0];
        //noinspection unchecked
        List<FlowData> flowDatas = (List<FlowData>) result[1];
        if (flowDatas != null && flowDatas.size() > 0) {
            for (int i = 0; i < flowDatas.size(); i++) {
                SlaveItem slaveItem = new SlaveItem();
                slaveItem.slaveId = activity.slave.slaveId;
                slaveItem.slaveName = activity.slave.slaveName;
                slaveItem.flowData = flowDatas.get(i);
                activity.itemStack.add(slaveItem);
            }
            // slave.slaveItems is pointed at itemStack itself, so later clears and adds show up
            // there too.
            activity.slave.slaveItems = activity.itemStack;
            // The second flag is true while fewer items are held than the total: for example, 20
            // of 45 gives true, and 45 of 45 gives false.
            activity.binding.recyclerView.onFinishRequest(false, !(activity.itemStack.size() >= count));
        } else {
            // A null or empty page reports false for the second flag; when append is false,
            // itemStack has already been cleared.
            activity.binding.recyclerView.onFinishRequest(false, false);
        }
    }
}
