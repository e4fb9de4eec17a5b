/*
 * Fetches a system's subscription settings for PlatformNoticeActivity and opens
 * SystemSubscribeSettingsActivity with them. On success the progress indicator is hidden and the
 * JSON reply is parsed into a SubscribeSystemInfo. That object is passed as an extra together with
 * the activity's targetId, fromSource, systemName, entName and portrait. On failure the progress
 * indicator is hidden and the exception message is shown as an error toast, and no screen is
 * opened.
 */
package com.galveza.messagecenter.callback;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.PlatformNoticeActivity;
import com.galveza.messagecenter.SystemSubscribeSettingsActivity;
import com.galveza.component_chat.models.SubscribeSystemInfo;

public class PlatformNoticeSubscribeCallback extends AyResponseCallback {

    public final PlatformNoticeActivity activity;

    public PlatformNoticeSubscribeCallback(PlatformNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.hideProgress();
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object data) {
        String json = (String) data;
        super.onSuccess(json);
        activity.hideProgress();
        SubscribeSystemInfo subscribeSystemInfo = JSON.parseObject(json, SubscribeSystemInfo.class);
        Intent intent = new Intent(activity, SystemSubscribeSettingsActivity.class);
        intent.putExtra("targetId", activity.targetId);
        // The intent keys differ from some field names: fromSource travels as "from" and portrait
        // as "systemAvatar".
        intent.putExtra("from", activity.fromSource);
        intent.putExtra("systemName", activity.systemName);
        intent.putExtra("entName", activity.entName);
        intent.putExtra("systemAvatar", activity.portrait);
        intent.putExtra("subscribeSystemInfo", subscribeSystemInfo);
        // This flag is forwarded from the intent that started PlatformNoticeActivity and defaults
        // to false when that intent did not set it.
        intent.putExtra("hideTopAndNoDisturb", activity.getIntent().getBooleanExtra("hideTopAndNoDisturb", false));
        activity.startActivity(intent);
    }


}
