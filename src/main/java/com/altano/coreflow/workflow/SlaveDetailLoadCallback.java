/*
 * Handles one page of slave detail items: it stores the page count, tags each item with the
 * slave's id, name and key column, appends the items to the activity's list and refreshes the
 * pager; a failure shows the server message.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.List;

public class SlaveDetailLoadCallback extends AyResponseCallback<Object[]> {

    public final FlowSlaveDetailActivity activity;

    public SlaveDetailLoadCallback(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object[] objects) {
        // objects is [page count, item list]; the count is stored even when the list is null or
        // empty, and the pager is refreshed in both cases.
        activity.pageCount = (int) objects[0];
        List<SlaveItem> items = (List<SlaveItem>) objects[1];
        if (items != null && items.size() > 0) {
            for (SlaveItem item : items) {
                item.slaveId = activity.slave.slaveId;
                item.slaveName = activity.slave.slaveName;
                item.slaveKeyColumn = activity.slave.slave_key;
            }
            activity.slaveItems.addAll(items);
        }
        activity.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(ApiException exception) {
        ToastUtil.getInstance().showShortToast(exception.message);
    }
}
