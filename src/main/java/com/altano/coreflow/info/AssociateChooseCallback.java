/*
 * Handles the reply to an associate-choice request on InfoAssociateChooseActivity. Both outcomes
 * first hide the progress; a failure then shows its message, and a success returns RESULT_OK and
 * closes the screen.
 */
package com.altano.coreflow.info;

import android.app.Activity;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

public class AssociateChooseCallback extends AyResponseCallback {
    public final InfoAssociateChooseActivity activity;

    public AssociateChooseCallback(InfoAssociateChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        activity.hideProgress();
        // Code 1006 gets the prohibited-submit dialog with the message, and every other code gets
        // only a toast.
        boolean prohibited = e.code == 1006;
        if (prohibited) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            activity.showToast(e.message);
        }
    }

    @Override
    public void onSuccess(Object t) {
        Boolean result = (Boolean) t;
        activity.hideProgress();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
