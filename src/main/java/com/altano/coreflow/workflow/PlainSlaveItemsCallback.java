/*
 * Receives one page of sub-form search items. A fresh load clears the activity's item stack, while
 * an append adds to it. It then points the slave's items at the stack and tells the list whether
 * more pages exist.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.List;

public class PlainSlaveItemsCallback extends AyResponseCallback<Object[]> {

    public final FlowSearchSlaveItemActivity activity;
    public final boolean append;

    public PlainSlaveItemsCallback(FlowSearchSlaveItemActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }

    @Override
    public void onSuccess(Object[] response) {
        // append false means a refresh, so the old results are dropped first.
        if (!append) {
            this.activity.itemStack.clear();
        }
        // The response is {total count, page list}; both casts fail on any other shape.
        int total = (int) response[0];
        List list = (List) response[1];
        this.activity.itemStack.addAll(list);
        // slaveItems refers to the same stack object, so later clears and appends show up there
        // too.
        this.activity.slave.slaveItems = this.activity.itemStack;
        // More pages exist while the loaded count is below the total. For example, 40 loaded of 45
        // gives true, and 45 of 45 gives false.
        activity.binding.recyclerView.onFinishRequest(
                false,
                activity.itemStack.size() < total
        );
    }

    @Override
    public void onFail(ApiException e) {
        this.activity.binding.recyclerView.onFinishRequest(true, false);
    }
}
