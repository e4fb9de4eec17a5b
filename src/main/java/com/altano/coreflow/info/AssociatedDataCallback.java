/*
 * Handles the associated-data reply. On success the activity and its adapter both take the
 * returned list, the adapter redraws, and the title shows the item count. On failure only a toast
 * with the error message appears.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.info.adapter.AssociatedDataAdapter;

import java.util.List;

public class AssociatedDataCallback extends AyResponseCallback<List> {
    public final AssociatedDataActivity activity;

    public AssociatedDataCallback(AssociatedDataActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List data) {
        activity.dataList = data;
        AssociatedDataAdapter adapter = activity.adapter;
        // The adapter and the activity are given the same list object, so both always see the same
        // rows.
        adapter.items = data;
        adapter.notifyDataSetChanged();
        // The count comes from the list just stored, so an empty reply shows a count of 0.
        activity.binding.titleText.setText(activity.getString(StringRes.associatedDataCount, activity.dataList.size()));
    }

    @Override
    public void onFail(ApiException e) {
        activity.showToast(e.message);
    }
}
