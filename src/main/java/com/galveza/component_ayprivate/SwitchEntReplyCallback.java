/*
 * Finishes a switch of the current enterprise once the server replies. Only the exact string
 * "true" counts as success. The cached user then gets the new enterprise id and name, the
 * organisation cache is cleared, the app goes to the main screen, running applets are closed and
 * this activity finishes. Any other reply string is shown as a toast.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;

public class SwitchEntReplyCallback extends AyResponseCallback {

    public final SwitchEntActivity activity;
    public final String entId;
    public final String entName;

    public SwitchEntReplyCallback(SwitchEntActivity activity, ProgressDialogCallBack callBack, String entId, String entName) {
        super(callBack);
        this.activity = activity;
        this.entId = entId;
        this.entName = entName;
    }

    @Override
    public void onFail(ApiException api) {
        activity.showToast(api.message);
    }

    @Override
    public void onSuccess(Object obj) {
        String string = (String) obj;
        if ("true".equals(string)) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(StringResourceIds.switchEntSuccess), ToastUtil.TOAST_TYPE.SUCCESS);
            // If no user is cached, the cache writes are skipped but the rest of the switch still
            // runs.
            activity.user = (User) Cache.get("CacheKey_USER");
            if (activity.user != null) {
                activity.user.setEntId(entId);
                activity.user.setEntName(entName);
                // The user object and its two ids are written under separate keys, so all three
                // are updated together.
                Cache.put("CacheKey_USER", activity.user);
                Cache.put("CacheKey_USER_ID", activity.user.getUserId());
                Cache.put("CacheKey_USER_ENT_ID", activity.user.getEntId());
            }

            // Runs after the cache writes, so the main screen opened next finds the new id under
            // CacheKey_USER_ENT_ID.
            OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
            RouterServiceUtil.jumpToMainActivity();
            ZendaFenAppClient.INSTANCE.getAppletApiManager().finishAllRunningApplet();
            activity.finish();
        } else {
            activity.showToast(string);
        }
    }
}
