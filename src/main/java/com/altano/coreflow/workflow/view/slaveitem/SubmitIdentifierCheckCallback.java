/*
 * Receives the outcome of the identifier failure dialog started by IdentifierFailFilter. On
 * success it saves the master form through the item view's verifyAndSave and shows and hides the
 * activity's progress through the callback's progress hooks. A failure with code 1006 shows the
 * prohibited-submit dialog with the server message; any other failure shows that message as a
 * toast.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SubmitIdentifierCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final IdentifierFailFilter owner;

    public SubmitIdentifierCheckCallback(IdentifierFailFilter owner) {
        this.owner = owner;
    }

    @Override
    public void checkSuccess(List<String> successNameList) {
        // The item view is reached through two owner links, first the filter and then the check
        // function. Results are observed on the main thread because the failure handlers show
        // dialogs and toasts.
        owner.owner.itemView.verifyAndSave()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String>(new ProgressDialogCallBack() {
                    @Override
                    public void hideProgressDialog() {
                        owner.owner.itemView.activity.hideProgress();
                    }

                    @Override
                    public void showProgressDialog() {
                        owner.owner.itemView.activity.showProgress();
                    }
                }) {
                    @Override
                    public void onFail(ApiException e) {
                        boolean forbidden = e.code == 1006;
                        if (forbidden) {
                            FormDialogUtil.showProhibitedSubmit(owner.owner.itemView.getContext(), e.message);
                        } else {
                            owner.owner.itemView.activity.showToast(e.message);
                        }
                    }
                });
    }
}
