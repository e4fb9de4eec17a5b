/*
 * Completes a switch to a trusted user's account. The server answers with a string, and only
 * "true" counts as success. On success the cached User is rewritten with the trusted user's id,
 * real name and avatar. Then the org structure cache is cleared, a SwitchUserEvent is posted, the
 * app jumps to the main activity, running applets are finished and this screen closes. Any other
 * string is shown as a toast.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.entity.TrustUserData;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.event.SwitchUserEvent;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;

import org.greenrobot.eventbus.EventBus;

public class SwitchUserCallback extends AyResponseCallback<String> {
    private final SwitchAccountActivity switchAccountActivity;
    private final TrustUserData.TrustUserBean trustUser;

    public SwitchUserCallback(SwitchAccountActivity switchAccountActivity, TrustUserData.TrustUserBean trustUser) {
        this.switchAccountActivity = switchAccountActivity;
        this.trustUser = trustUser;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        switchAccountActivity.hideProgress();
        switchAccountActivity.showToast(e.message);
    }

    @Override
    public void onSuccess(String s) {
        switchAccountActivity.hideProgress();
        if ("true".equals(s)) {
            // The cached user keeps its other fields, such as the enterprise id, which is written
            // back unchanged under its own key.
            switchAccountActivity.user = (User) Cache.get("CacheKey_USER");
            // With no cached user the cache is left as is, but the remaining switch steps below
            // still run.
            if (switchAccountActivity.user != null) {
                switchAccountActivity.user.setUserId(trustUser.getUser_id());
                switchAccountActivity.user.setRealName(trustUser.getReal_name());
                switchAccountActivity.user.setAvatar(trustUser.getAvatar());

                Cache.put("CacheKey_USER", switchAccountActivity.user);
                // The id key is re-cached alongside the user object so both hold the new user id.
                Cache.put("CacheKey_USER_ID", switchAccountActivity.user.getUserId());
                Cache.put("CacheKey_USER_ENT_ID", switchAccountActivity.user.getEntId());
            }
            OrgServiceUtil.getOrgStructureService().cleanCacheOrg();

            EventBus.getDefault().post(new SwitchUserEvent());
            RouterServiceUtil.jumpToMainActivity(true);
            ZendaFenAppClient.INSTANCE.getAppletApiManager().finishAllRunningApplet();
            switchAccountActivity.finish();


        } else {
            switchAccountActivity.showToast(s);
        }
    }
}
