/*
 * After the identifier dialog reports success, it requests the slave detail again for the activity
 * reached through the owner chain, and on success opens the modify screen.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SubmitIdentifierCallback implements IdentifierCheckUtil.CheckIdentifierCallback {

    public final SubmitIdentifierFunction owner;

    public SubmitIdentifierCallback(SubmitIdentifierFunction owner) {
        this.owner = owner;
    }

    @Override
    public void checkSuccess(List<String> ids) {

        // Results are handled on the main thread because both outcomes act on the activity's UI.
        FlowSlaveDetailActivity.requestSlaveDetail(owner.parent.activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Boolean>(owner.parent.activity) {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        FlowSlaveDetailActivity.openModify(owner.parent.activity);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        // Code 1006 shows the prohibited-submit dialog with the server message;
                        // every other failure becomes a plain toast.
                        if (exception.code == 1006) {
                            FormDialogUtil.showProhibitedSubmit(owner.parent.activity, exception.message);
                            return;
                        }
                        owner.parent.activity.showToast(exception.message);
                    }
                });
    }
}
