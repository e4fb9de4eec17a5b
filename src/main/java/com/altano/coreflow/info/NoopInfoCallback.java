/*
 * Response callback that ignores both outcomes; its constructor discards the activity passed in.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class NoopInfoCallback extends AyResponseCallback<String> {

    public NoopInfoCallback(InfoDetailActivity activity) {

    }

    @Override
    public void onSuccess(String data) {

    }

    @Override
    public void onFail(ApiException e) {

    }
}
