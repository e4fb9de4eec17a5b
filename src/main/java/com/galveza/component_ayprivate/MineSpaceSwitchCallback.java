package com.galveza.component_ayprivate;

import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;

/**
 * Same switch handling as SwitchEntReplyCallback, but there is no progress-dialog callback, so the
 * activity's progress is hidden by hand. The cached user is used without a null check.
 */
public class MineSpaceSwitchCallback extends AyResponseCallback {
    public final MineSpaceActivity activity;
    public final String entId;
    public final String entName;

    public MineSpaceSwitchCallback(MineSpaceActivity activity, String entId, String entName) {
        this.activity = activity;
        this.entId = entId;
        this.entName = entName;
    }

    @Override
    public void onFail(ApiException api) {
        activity.hideProgress();
        activity.showToast(api.message);
    }

    @Override
    public void onSuccess(Object obj) {
        String string = (String) obj;
        // Progress is hidden before the branch so it closes on both the success and the error
        // path.
        activity.hideProgress();

        if ("true".equals(string)) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(StringResourceIds.switchEntSuccess), ToastUtil.TOAST_TYPE.SUCCESS);
            activity.user = (User) Cache.get("CacheKey_USER");
            activity.user.setEntId(entId);
            activity.user.setEntName(entName);

            // These keys must stay in step with the writes in SwitchEntReplyCallback, because other
            // code reads the enterprise id from CacheKey_USER_ENT_ID.
            Cache.put("CacheKey_USER", activity.user);
            Cache.put("CacheKey_USER_ID", activity.user.getUserId());
            Cache.put("CacheKey_USER_ENT_ID", activity.user.getEntId());

            OrgServiceUtil.getOrgStructureService().cleanCacheOrg();

            RouterServiceUtil.jumpToMainActivity();
            activity.finish();
        } else {
            activity.showToast(string);
        }
    }
}
