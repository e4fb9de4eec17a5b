/*
 * Receives access records for the access detail screen. On success the records are appended to the
 * activity's accessList, the adapter items are rebuilt from the whole list and the view is
 * refreshed. On failure the progress indicator is hidden and the error message is shown.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.List;

public class InfoAccessCallback extends AyResponseCallback {

    public final InfoAccessDetailActivity activity;

    public InfoAccessCallback(InfoAccessDetailActivity infoAccessDetailActivity) {
        this.activity = infoAccessDetailActivity;
    }

    @Override
    public void onFail(ApiException apiException) {
        super.onFail(apiException);
        this.activity.hideProgress();
        this.activity.showToast(apiException.message);
    }

    @Override
    public void onSuccess(Object o) {
        List datas = (List) o;
        this.activity.hideProgress();
        // Records are appended, not replaced: a response of 3 after one of 5 leaves 8 in
        // accessList.
        this.activity.accessList.addAll(datas);
        activity.adapter.items =
                InfoAccessDetailActivity.buildAccessItems(this.activity, this.activity.accessList);
        this.activity.adapter.notifyDataSetChanged();
    }

}
