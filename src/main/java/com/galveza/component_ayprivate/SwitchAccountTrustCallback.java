/*
 * Appends one page of trusted users to the switch-account list and tells the refresh view whether
 * more pages remain. On failure the activity's page counter is decremented, restoring a counter
 * that was advanced before the request, and the refresh view's request is finished.
 */
package com.galveza.component_ayprivate;

import android.text.TextUtils;
import android.view.View;

import com.altano.appresource.entity.TrustUserData;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.List;

public class SwitchAccountTrustCallback extends AyResponseCallback<TrustUserData> {
    private final SwitchAccountActivity switchAccountActivity;


    public SwitchAccountTrustCallback(SwitchAccountActivity switchAccountActivity) {

        this.switchAccountActivity = switchAccountActivity;
    }

    @Override
    public void onFail(ApiException e) {
        switchAccountActivity.page--;
        switchAccountActivity.showToast(e.message);
        switchAccountActivity.binding.refreshView.onFinishRequest(true, true);
    }

    @Override
    public void onSuccess(TrustUserData data) {
        // Drop results that belong to an outdated search keyword
        if (!TextUtils.isEmpty(switchAccountActivity.searchKey) && !switchAccountActivity.searchKey.equals(switchAccountActivity.binding.searchView.editText.getText().toString())) {
            return;
        }

        List<TrustUserData.TrustUserBean> trustUserBeans = data.getTrusts();
        if (trustUserBeans != null && !trustUserBeans.isEmpty()) {
            // Pages accumulate: results are appended to trustUsers, and the list is never cleared
            // here.
            switchAccountActivity.trustUsers.addAll(trustUserBeans);
        }


        // The search bar shows only once more than 8 users are loaded, that is, 9 or more.
        switchAccountActivity.binding.searchBar.setVisibility(switchAccountActivity.trustUsers.size() > 8 ? View.VISIBLE : View.GONE);
        // More pages are reported while the loaded count is below the server's total count, for
        // example 20 loaded of 35.
        switchAccountActivity.binding.refreshView.onFinishRequest(false, switchAccountActivity.trustUsers.size() < data.count);

    }
}
