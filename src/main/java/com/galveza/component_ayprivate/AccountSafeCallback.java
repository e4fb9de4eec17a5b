/*
 * Handles the reply to a request made from the account security screen. Both outcomes hide the
 * progress indicator and then redraw the user info. On success with a User payload, the user is
 * first stored in the cache under the user, user id and enterprise id keys and on the activity, so
 * the redraw uses the new data.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class AccountSafeCallback extends AyResponseCallback<Object> {

    private final AccountSafeActivity accountSafeActivity;

    public AccountSafeCallback(AccountSafeActivity accountSafeActivity) {

        this.accountSafeActivity = accountSafeActivity;
    }

    @Override
    public void onFail(ApiException e) {
        accountSafeActivity.hideProgress();
        super.onFail(e);
        accountSafeActivity.refreshUserInfo();
    }

    @Override
    public void onSuccess(Object s) {

        accountSafeActivity.hideProgress();
        // Any other payload type leaves the cache and the activity's user untouched, and the
        // screen is still refreshed from the existing user.
        if (s instanceof User) {
            User user = (User) s;
            Cache.put("CacheKey_USER", user);
            Cache.put("CacheKey_USER_ID", user.getUserId());
            Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
            accountSafeActivity.user = user;
        }
        accountSafeActivity.refreshUserInfo();
    }
}
