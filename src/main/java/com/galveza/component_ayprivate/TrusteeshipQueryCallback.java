/*
 * Applies the result of a trusteeship lookup to TrusteeshipActivity. The reply is an Object array:
 * element 0 is a Boolean saying whether a trustee user exists. When that is true, element 1 is a
 * list of ORGUser whose first entry names the trustee. Every outcome hides the progress indicator
 * and sets the activity's trusteeship state, and toasts appear only when toastEnabled was set at
 * construction.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.List;

public class TrusteeshipQueryCallback extends AyResponseCallback<Object[]> {

    public final TrusteeshipActivity activity;
    /**
     * When false, every handler still updates the progress indicator, the view and the state, but
     * shows no toast.
     */
    public final boolean toastEnabled;

    public TrusteeshipQueryCallback(TrusteeshipActivity activity, boolean toastEnabled) {
        this.activity = activity;
        this.toastEnabled = toastEnabled;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.hideProgress();
        if (toastEnabled) {
            activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResTrusteeshipLoadFailed));
        }
        activity.setTrusteeshipState(false);

    }

    @Override
    public void onSuccess(Object[] o) {
        activity.hideProgress();

        // The cast and the unboxing in the test below need element 0 to be a non-null Boolean.
        Boolean userExist = (Boolean) o[0];
        if (userExist) {
            List<ORGUser> usersChoose = (List<ORGUser>) o[1];
            activity.setTrusteeshipState(true);
            // A null or empty list sets the label to an empty string; with several users, only the
            // first one's name is shown.
            activity.binding.trusteeItem.setRightLabel(usersChoose != null && usersChoose.size() > 0 ? usersChoose.get(0).getUserName() : "");
            if (toastEnabled) {
                activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResTrusteeshipLoaded));
            }
        } else {
            if (toastEnabled) {
                activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResTrusteeshipLoadFailed));
            }
            activity.setTrusteeshipState(false);
        }
    }
}
