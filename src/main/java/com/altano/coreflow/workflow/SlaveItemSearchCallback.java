/*
 * Applies one page of slave item search results to the activity. It stamps each item with the
 * slave's id, name and key column, appends the items to the shared item stack, and points the
 * slave at that stack. It then tells the recycler view whether more pages remain.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.List;

public class SlaveItemSearchCallback extends AyResponseCallback<Object[]> {
        public final boolean refresh;
        public final FlowSearchSlaveItemActivity activity;

        public SlaveItemSearchCallback(FlowSearchSlaveItemActivity activity, boolean refresh) {
            this.activity = activity;
            this.refresh = refresh;
        }

        @Override
        public void onFail(ApiException e) {
            // A failure is reported to the recycler view as an error with no further pages.
            activity.binding.recyclerView.onFinishRequest(true, false);
        }

        @Override
        public void onSuccess(Object[] objects) {
            // When refresh is false, the stack is emptied first so the results replace the list.
            // When it is true, they are appended.
            if (!refresh) {
                activity.itemStack.clear();
            }

            // The reply array holds, in order, the total count, the items and the fields to show.
            int total = (int) objects[0];
            List<SlaveItem> items = (List<SlaveItem>) objects[1];
            activity.slave.showFields = (List) objects[2];
            if (items != null && items.size() > 0) {
                for (SlaveItem item : items) {
                    item.slaveId = activity.slave.slaveId;
                    item.slaveName = activity.slave.slaveName;
                    item.slaveKeyColumn = activity.slave.slave_key;
                }
                activity.itemStack.addAll(items);
                activity.slave.slaveItems = activity.itemStack;
                // More pages remain while fewer items are held than the total. For example,
                // holding 20 of 45 keeps loading enabled.
                activity.binding.recyclerView.onFinishRequest(false, activity.itemStack.size() < total);
            } else {
                // A null or empty page ends loading without an error and with no further pages.
                activity.binding.recyclerView.onFinishRequest(false, false);
            }
        }
    }
