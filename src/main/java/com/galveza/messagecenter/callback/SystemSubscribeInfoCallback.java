/*
 * Loads a system's subscription info for SystemSubscribeSettingsActivity. Both outcomes hide the
 * activity's progress indicator. Failure shows the error as a toast. Success parses the body into
 * the activity's subscribeSystemInfo field and then asks the activity to refresh.
 */
package com.galveza.messagecenter.callback;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.SystemSubscribeSettingsActivity;
import com.galveza.component_chat.models.SubscribeSystemInfo;

//获取订阅信息
public class SystemSubscribeInfoCallback extends AyResponseCallback<String> {

    public final SystemSubscribeSettingsActivity activity;

    public SystemSubscribeInfoCallback(SystemSubscribeSettingsActivity activity) {
        this.activity = activity;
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
        // The parsed info is stored on the activity before refreshSystemInfo is called.
        activity.subscribeSystemInfo = JSON.parseObject(o, SubscribeSystemInfo.class);
        activity.refreshSystemInfo();
    }
}
