package com.altano.base.httplib.callback;

/**
 * Shows and hides a progress indicator around a request; passed to AyResponseCallback.
 */
public interface ProgressDialogCallBack {
    void showProgressDialog();

    void hideProgressDialog();
}
