/*
 * Runs after the uniqueness check passes. It requests modify access for the activity reached
 * through holder.owner and observes the answer on the Android main thread. When access is granted,
 * it finishes that activity with the owner's continueStep. Failures with code 1006 open the
 * prohibited-submit dialog, and all other failures show the message as a toast.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 唯一性校验回调
 */
public class IdentifierCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final IdentifierCheckFunction holder;

    public IdentifierCheckCallback(IdentifierCheckFunction holder) {
        this.holder = holder;
    }

    @Override
    public void checkSuccess(List<String> slaveIdentifiers) {
        // 重复验证通过
        FlowSlaveModifyActivity.requestModify(holder.owner.activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback(holder.owner.activity){

                    @Override
                    public void onFail(ApiException e) {
                        if (e.code == 1006) {
                            FormDialogUtil.showProhibitedSubmit(holder.owner.activity, e.message);
                        } else {
                            holder.owner.activity.showToast(e.message);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The response is cast to Boolean. A false result does nothing and leaves
                        // the activity open.
                        boolean hasAccess = (Boolean) data;
                        if (hasAccess) {
                            FlowSlaveModifyActivity.finishWithResult(holder.owner.activity, holder.owner.continueStep);
                        }
                    }
                });
    }
}
