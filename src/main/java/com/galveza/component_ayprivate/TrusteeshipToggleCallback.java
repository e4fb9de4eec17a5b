/*
 * Handles the reply to turning trusteeship off. Only a true result leaves the state off with a
 * success toast. A false result or a failure puts the state back on and shows the close-failed
 * text.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class TrusteeshipToggleCallback extends AyResponseCallback {
    public final TrusteeshipActivity activity;

    public TrusteeshipToggleCallback(TrusteeshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException api) {
        super.onFail(api);
        // Restores the on state, since the close request did not go through.
        activity.updateTrusteeshipState(true);
        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.trusteeshipCloseFailed));
    }

    @Override
    public void onSuccess(Object obj) {
        boolean isSuccess = (boolean) obj;
        if (isSuccess) {
            activity.updateTrusteeshipState(false);
            activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.trusteeshipCloseSuccess));
        } else {
            activity.updateTrusteeshipState(true);
            activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.trusteeshipCloseFailed));
        }
    }
}
