/*
 * Sends the HTTP layer's progress dialog show and hide calls to the activity returned by the
 * owner's getActivity. Each call asks the owner anew.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.ProgressDialogCallBack;

public class ProgressCallbackDelegate implements ProgressDialogCallBack {

    public final DialogProgressOwner activity;

    public ProgressCallbackDelegate(DialogProgressOwner activity) {
        this.activity = activity;
    }

    @Override
    public void hideProgressDialog() {
        activity.getActivity().hideProgress();
    }

    @Override
    public void showProgressDialog() {
        activity.getActivity().showProgress();
    }
}
