/*
 * Handles one page of the batch slave-operation list. The reply array carries the total count, the
 * page rows and the operation definitions. Rows are merged into the activity's selected list,
 * which the slave also refers to. The operations decide which of the two bottom buttons show. The
 * recycler view is then told whether more rows remain.
 */
package com.altano.coreflow.info;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.StringRes;
import com.galveza.flowbase.model.Operate;

import java.util.List;

public class BatchOperationCallback extends AyResponseCallback<Object[]> {

    public final InfoBatchSlaveOperationActivity activity;
    /**
     * True when this reply extends the rows already shown instead of replacing them.
     */
    public final boolean loadMore;

    public BatchOperationCallback(InfoBatchSlaveOperationActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(Object[] data) {
        // 总数与本页数据
        int count = (Integer) data[0];
        // Index 2 of the reply is not read here; index 3 holds the operation array.
        List dataList = (List) data[1];

        // 非加载更多时先清空
        if (!loadMore) {
            activity.selectedItems.clear();
        }
        activity.selectedItems.addAll(dataList);
        // The slave refers to this same list object, so later appends reach it too.
        activity.slave.slaveItems = activity.selectedItems;

        JSONArray pageOperate = (JSONArray) data[3];
        // The list is cleared before the size check. With an empty array the list stays empty and
        // both buttons are hidden.
        activity.operates.clear();
        // Button layout by operation count. None hides both buttons. One uses only the second
        // button. Two label both buttons. Three or more show the first operation, with the "more"
        // label on the second button.
        if (pageOperate.size() != 0) {
            String pageItemJson = pageOperate.toJSONString();
            activity.operates = JSON.parseArray(pageItemJson, Operate.class);
            if (activity.operates.size() == 0) {
                activity.binding.firstOperateButton.setVisibility(View.GONE);
                activity.binding.secondOperateButton.setVisibility(View.GONE);
            } else if (activity.operates.size() == 1) {
                activity.binding.firstOperateButton.setVisibility(View.GONE);
                activity.binding.secondOperateButton.setVisibility(View.VISIBLE);
                activity.binding.secondOperateButton.setText(activity.operates.get(0).title);
            } else if (activity.operates.size() == 2) {
                activity.binding.firstOperateButton.setVisibility(View.VISIBLE);
                activity.binding.secondOperateButton.setVisibility(View.VISIBLE);
                activity.binding.firstOperateButton.setText(activity.operates.get(0).title);
                activity.binding.secondOperateButton.setText(activity.operates.get(1).title);
            } else {
                activity.binding.firstOperateButton.setVisibility(View.VISIBLE);
                activity.binding.secondOperateButton.setVisibility(View.VISIBLE);
                activity.binding.firstOperateButton.setText(activity.operates.get(0).title);
                activity.binding.secondOperateButton.setText(StringRes.moreOperate);
            }
        } else {
            activity.binding.firstOperateButton.setVisibility(View.GONE);
            activity.binding.secondOperateButton.setVisibility(View.GONE);
        }

        if (!loadMore) {
            // Only a fresh load resets the selection and redraws everything; appended pages skip
            // both.
            activity.adapter.resetSelection();
            activity.adapter.notifyDataSetChanged();
        }

        // Example: count 40 with two pages of 15 loaded gives 30 < 40, so hasMore is true; a third
        // page that reaches 40 makes it false.
        boolean hasMore = activity.selectedItems.size() < count;
        activity.binding.recyclerView.onFinishRequest(false, hasMore);
    }

    @Override
    public void onFail(ApiException e) {
        // Failure sets the error flag and reports that no further rows remain.
        activity.binding.recyclerView.onFinishRequest(true, false);
    }
}
