/*
 * Runs after an identifier check has passed for the slave detail screen. It requests the edit
 * permission and observes the answer on the main thread. A successful answer opens the modify
 * page, and a failure shows the error as a toast.
 */
package com.altano.coreflow.info;

import androidx.annotation.NonNull;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SlaveIdentifierCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {

    public final IdentifierCheckFunction parent;

    public SlaveIdentifierCheckCallback(IdentifierCheckFunction function) {
        parent = function;
    }

    @Override
    public void checkSuccess(List<String> checking) {
        InfoSlaveDetailActivity activity = parent.owner.activity;
        int index = InfoSlaveDetailActivity.defaultIndex;
        // The response is handled on the main thread, which openModifyPage and showToast rely on
        // since both work on the screen.
        activity.fetchEditPermission().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback(parent.owner.activity) {
                    @Override
                    public void onFail(ApiException e) {
                        // On failure the modify page stays closed.
                        parent.owner.activity.showToast(e.message);
                    }

                    @Override
                    public void onSuccess(@NonNull Object o) {
                        Boolean result = (Boolean) o;
                        int i = InfoSlaveDetailActivity.defaultIndex;
                        parent.owner.activity.openModifyPage();
                    }
                });
    }
}
