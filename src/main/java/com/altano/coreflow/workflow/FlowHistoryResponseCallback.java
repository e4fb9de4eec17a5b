/*
 * Receives the flow history reply. A failure shows the error message as a toast. A success appends
 * the returned list to the activity's history items and notifies the adapter of the inserted rows.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import java.util.List;

public class FlowHistoryResponseCallback extends AyResponseCallback {
    public final FlowHistoryActivity activity;

    public FlowHistoryResponseCallback(FlowHistoryActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        activity.showToast(e.message);
    }

    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        activity.historyItems.addAll(list);
        activity.adapter.notifyItemRangeInserted(0, list.size());
    }
}
