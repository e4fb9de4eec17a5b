/*
 * Applies one page of slave items from a response array to the batch operation screen. Index 0
 * holds the total count, 1 the items, 2 the display fields and 4 the operate definitions. Unless
 * appending, the held items are cleared first, and afterwards the adapter's selection is reset and
 * redrawn. The number of operates decides which of the two action buttons show, and the list is
 * told whether more items remain.
 */
package com.altano.coreflow.workflow;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.Strings;
import com.galveza.flowbase.model.Operate;

import java.util.List;

public class BatchSlaveItemsCallback extends AyResponseCallback<Object[]> {

    public final FlowBatchSlaveOperationActivity activity;
    /**
     * Holds the constructor's refresh argument; when false, the items already held are replaced
     * rather than extended.
     */
    public final boolean append;

    public BatchSlaveItemsCallback(FlowBatchSlaveOperationActivity activity, boolean refresh) {
        this.activity = activity;
        append = refresh;
    }

    @Override
    public void onSuccess(Object[] array) {
        if (!append) {
            activity.selectedItems.clear();
        }
        int count = (int) (array[0]);
        List list = (List) (array[1]);
        List fields = (List) (array[2]);

        activity.slave.showFields = fields;
        activity.selectedItems.addAll(list);

        // The slave's item list is set to the same list object the activity holds, so later
        // additions appear in both.
        activity.slave.slaveItems = activity.selectedItems;
        JSONArray operatesJsonList = (JSONArray) (array[4]);
        // Operates are cleared first. An empty operates array hides the buttons.
        activity.operates.clear();
        if (operatesJsonList.size() != 0) {
            List<Operate> operates = JSON.parseArray(operatesJsonList.toJSONString(), Operate.class);
            // The parsed list replaces the cleared one, so the size checks below see only this
            // response's operates.
            activity.operates = operates;
            if (activity.operates.size() == 0) {
                activity.binding.firstOperateView.setVisibility(View.GONE);
                activity.binding.operateView.setVisibility(View.GONE);
            }
            else if (activity.operates.size() == 1) {
                activity.binding.firstOperateView.setVisibility(View.GONE);
                activity.binding.operateView.setVisibility(View.VISIBLE);
                activity.binding.operateView.setText(activity.operates.get(0).title);
            }
            else if (activity.operates.size() == 2) {
                activity.binding.firstOperateView.setVisibility(View.VISIBLE);
                activity.binding.operateView.setVisibility(View.VISIBLE);
                activity.binding.firstOperateView.setText(activity.operates.get(0).title);
                activity.binding.operateView.setText(activity.operates.get(1).title);

            }
            else {
                // Three or more operates: the first keeps its own button and the second button
                // shows the more label instead of a title.
                activity.binding.firstOperateView.setVisibility(View.VISIBLE);
                activity.binding.operateView.setVisibility(View.VISIBLE);
                activity.binding.firstOperateView.setText(activity.operates.get(0).title);
                activity.binding.operateView.setText(Strings.more);
            }
        }
        else {
            activity.binding.firstOperateView.setVisibility(View.GONE);
            activity.binding.operateView.setVisibility(View.GONE);
        }

        if (!append) {

            activity.slaveAdapter.resetSelection();
            activity.slaveAdapter.notifyDataSetChanged();
        }
        // Reports more to load until held items reach count; for example 20 held of 35 still
        // reports more, while 35 of 35 does not.
        activity.binding.recyclerView.onFinishRequest(false, activity.selectedItems.size() >= count ? false : true);
    }
}
