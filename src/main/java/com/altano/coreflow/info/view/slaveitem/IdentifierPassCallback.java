/*
 * Resumes a save after the identifier-failure prompt is accepted. It saves the record through the
 * loader's item view and switches to the main thread. On success it reopens the modify dialog, and
 * on failure it shows the error message as a toast.
 */
package com.altano.coreflow.info.view.slaveitem;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IdentifierPassCallback implements IdentifierCheckUtil.CheckIdentifierCallback {

    public final IdentifierFailFunction owner;

    public IdentifierPassCallback(IdentifierFailFunction failFunction) {
        this.owner = failFunction;
    }

    @Override
    public void checkSuccess(List<String> key_column_value) {
        IdentifierFieldLoader holder =  owner.holder;
        int defaultPosition =  InfoSlaveItemView.DEFAULT_POSITION;
        // The observeOn call matters because both outcomes touch the UI: one opens a dialog and
        // the other shows a toast, so neither may run on a worker thread.
        holder.slaveItemView.saveRecord()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new AyResponseCallback<Boolean>(holder.slaveItemView) {
                @Override
                public void onSuccess(Boolean response) {
                    IdentifierFieldLoader holder =  owner.holder;
                    int defaultPosition =  InfoSlaveItemView.DEFAULT_POSITION;
                    // The item view is reached again through owner.holder, the same final
                    // reference read before the request was sent.
                    holder.slaveItemView.openModifyDialog(false, -1);
                }

                @Override
                public void onFail(ApiException err) {
                    holder.slaveItemView.activity.showToast(err.message);
                }
            });
    }
}
