/*
 * Handles the birthday update request on the account-info screen by toasting the error message on
 * failure; success gets only the base callback's handling.
 */
package com.galveza.component_ayprivate;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class UpdateBirthdayCallback extends AyResponseCallback<String> {
    public final AccountInfoActivity activity;
    public UpdateBirthdayCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.showToast(e.message);
    }
}
