package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class InfoHistoryCallback extends AyResponseCallback<String> {
    public final InfoHistoryActivity activity;

    public InfoHistoryCallback(InfoHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
    }

    @Override
    public void onSuccess(String s) {
        // AppendListHandler announced the entries as it added them. The string result is not used.
    }
}
