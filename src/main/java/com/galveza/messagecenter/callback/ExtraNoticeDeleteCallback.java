/*
 * Handles the server's reply to deleting one notice shown in ExtraNoticeActivity. The callback
 * keeps the activity and the message that was asked to be deleted. A reply whose status and code
 * are both 200 removes that message from the activity's shared messages list, refreshes
 * noticeListView and resets readOnlyFilter if no messages remain. Any other reply, or a failed
 * request, only shows a delete-failed toast and leaves the list as it was.
 */
package com.galveza.messagecenter.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.messagecenter.ExtraNoticeActivity;
import com.galveza.messagecenter.R;

public class ExtraNoticeDeleteCallback extends AyResponseCallback {

    public final ExtraNoticeActivity activity;
    public final ServiceNoticeMessage message;

    public ExtraNoticeDeleteCallback(ExtraNoticeActivity activity, ServiceNoticeMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showShortToast(R.string.qy_resource_delete_failed);
    }

    @Override
    public void onSuccess(Object data) {
        String json = (String) data;
        JSONObject object = JSON.parseObject(json);
        int status = object.getIntValue("status");
        int code = object.getIntValue("code");
        // Both fields must equal 200, and getIntValue gives 0 for a missing key, so a reply such
        // as {"status":200} without a code counts as a failure.
        if (status != 200 || code != 200) {
            ToastUtil.getInstance().showShortToast(R.string.qy_resource_delete_failed);
            return;
        }
        activity.messages.remove(message);
        activity.noticeListView.notifyDataSetChanged();
        activity.showToast(R.string.qy_resource_be_delete);

        // readOnlyFilter goes back to -1 only when this delete leaves the list empty; with
        // messages left it keeps its value.
        if (activity.messages.size() == 0) {
            activity.readOnlyFilter = -1;
        }
    }
}
