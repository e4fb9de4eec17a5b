/*
 * Passes a map reply to InfoListFragment2.applyMarkData for the fragment. Failures are ignored
 * without any message.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.Map;

public class SlaveMapCallback extends AyResponseCallback {
    public final InfoListFragment2 presenter;

    public SlaveMapCallback(InfoListFragment2 presenter) {
        this.presenter = presenter;

    }

    @Override
    public void onSuccess(Object data) {
        // The reply must be a Map; any other type fails at this cast.
        Map map = (Map) data;
        InfoListFragment2.applyMarkData(presenter, map);
    }

    @Override
    public void onFail(ApiException e) {

    }
}
