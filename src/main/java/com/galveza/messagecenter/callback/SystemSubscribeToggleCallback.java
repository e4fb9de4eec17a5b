/*
 * Handles the reply to subscribing or unsubscribing a system from SystemSubscribeSettingsActivity,
 * where enabled is the requested state. Both outcomes hide the progress indicator. Failure only
 * shows the error and leaves the stored info and the button unchanged. Success records the new
 * state on the loaded info when it exists, shows the matching success toast, updates the subscribe
 * button and posts a sticky event.
 */
package com.galveza.messagecenter.callback;

import com.altano.appresource.entity.event.SystemSubscribeEvent;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.SystemSubscribeSettingsActivity;

//订阅或取消订阅回调
public class SystemSubscribeToggleCallback extends AyResponseCallback<String> {

    public final SystemSubscribeSettingsActivity activity;

    public final boolean enabled;

    public SystemSubscribeToggleCallback(SystemSubscribeSettingsActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.hideProgress();
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(String o) {
        super.onSuccess(o);
        activity.hideProgress();
        // The info may not be loaded yet. The toast, the button update and the event still happen
        // in that case.
        if (activity.subscribeSystemInfo != null) {
            activity.subscribeSystemInfo.setSubscribeStatus(enabled);
        }
        if (enabled) {
            ToastUtil.getInstance().showToast(R.string.qy_messagecenter_subscription_success, ToastUtil.TOAST_TYPE.SUCCESS);
        } else {
            ToastUtil.getInstance().showToast(R.string.qy_messagecenter_unsubscribe_success, ToastUtil.TOAST_TYPE.SUCCESS);
        }
        activity.updateSubscribeButton(enabled);
        // Hands a SystemSubscribeEvent carrying targetId and the new state to EventBus.getDefault().postSticky.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new SystemSubscribeEvent(activity.targetId, enabled));
    }

}
