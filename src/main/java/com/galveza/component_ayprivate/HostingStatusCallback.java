/*
 * Decides whether the account-hosting row on the account-safety screen is visible. A failed
 * request forces hosting on and shows the row. A success copies the flag from the returned
 * QPaasConfig, and the row then follows the activity's accountHosting field.
 */
package com.galveza.component_ayprivate;

import android.view.View;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.bean.QPaasConfig;

public class HostingStatusCallback extends AyResponseCallback {
    public final AccountSafeActivity activity;
    public HostingStatusCallback(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        AccountSafeActivity.setAccountHosting(activity, true);
        activity.binding.menuAccountHosting.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object t) {
        QPaasConfig qPaasConfig = (QPaasConfig) t;
        super.onSuccess(qPaasConfig);
        // With a null config the field keeps its earlier value, and visibility is still refreshed
        // from it.
        if(qPaasConfig != null){
            AccountSafeActivity.setAccountHosting(activity, qPaasConfig.isAccountHosting());
        }
        activity.binding.menuAccountHosting.setVisibility(activity.accountHosting ? View.VISIBLE : View.GONE);
    }
}
