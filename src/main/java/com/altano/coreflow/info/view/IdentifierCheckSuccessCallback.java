/*
 * Runs the slave add after an identifier check passes. checkSuccess ignores the returned list and
 * subscribes to InfoSlaveView.createAddObservable for the view reached through parent.host.host,
 * observing on the main thread. Error code 1006 opens the prohibited-submit dialog with the server
 * message, and any other failure shows that message as a toast through the view's activity.
 */
package com.altano.coreflow.info.view;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IdentifierCheckSuccessCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final IdentifierFieldFilter parent;

    public IdentifierCheckSuccessCallback(IdentifierFieldFilter parent) {
        this.parent = parent;
    }

    @Override
    public void checkSuccess(List<String> result) {
        InfoSlaveView.createAddObservable(parent.host.host)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String>(parent.host.host) {
                    @Override
                    public void onFail(ApiException error) {
                        if (error.code == 1006) {
                            FormDialogUtil.showProhibitedSubmit(parent.host.host.getContext(), error.message);
                            return;
                        }

                        parent.host.host.activity.showToast(error.message);
                    }
                });
    }
}
