/*
 * Handles the reply to turning trusteeship on in TrusteeshipActivity. A true result shows progress
 * and queries the organisation's users for the cached enterprise id, handing the result to
 * TrusteeshipQueryCallback. A false result or a failure switches the shown state back off and
 * toasts the open-failed text.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.impl.UserAccountHelper;

public class TrusteeshipCallback extends AyResponseCallback {
    public final TrusteeshipActivity activity;

    public TrusteeshipCallback(TrusteeshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException api) {
        super.onFail(api);
        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.trusteeshipOpenFailed));
        activity.updateTrusteeshipState(false);
    }

    @Override
    public void onSuccess(Object obj) {
        // The result is unboxed, so it must arrive as a Boolean.
        boolean isSuccess = (boolean) obj;
        if (isSuccess) {
            activity.showProgress();
            String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
            UserAccountHelper.queryOrgUsers(entId, new TrusteeshipQueryCallback(activity, true));
        } else {
            activity.updateTrusteeshipState(false);
            activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.trusteeshipOpenFailed));
        }
    }
}
