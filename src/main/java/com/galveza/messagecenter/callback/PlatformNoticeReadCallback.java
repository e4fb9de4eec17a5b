/*
 * Handles the reply to marking every notice in PlatformNoticeActivity as read. Both outcomes first
 * hide the activity's progress indicator. A reply whose status and code are both 200 sets status
 * "1" on each message in the shared messages list and refreshes noticeListView. Any other reply,
 * or a failed request, shows a mark-as-read failure toast and leaves the messages unchanged.
 */
package com.galveza.messagecenter.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.messagecenter.PlatformNoticeActivity;
import com.galveza.messagecenter.R;

public class PlatformNoticeReadCallback extends AyResponseCallback {

    public final PlatformNoticeActivity activity;

    public PlatformNoticeReadCallback(PlatformNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.hideProgress();
        ToastUtil.getInstance().showShortToast(R.string.qy_messagecenter_set_as_read_fail);
    }

    @Override
    public void onSuccess(Object data) {
        String json = (String) data;
        activity.hideProgress();
        JSONObject object = JSON.parseObject(json);
        int status = object.getIntValue("status");
        int code = object.getIntValue("code");
        // getIntValue yields 0 for an absent key, so a reply missing either field takes this
        // failure branch.
        if (status != 200 || code != 200) {
            ToastUtil.getInstance().showShortToast(R.string.qy_messagecenter_set_as_read_fail);
            return;
        }
        ToastUtil.getInstance().showShortToast(R.string.qy_messagecenter_all_msg_marked_as_read);
        // The success toast has already been shown at this point, so an empty list still reports
        // success and only skips the status loop and the refresh.
        if (activity.messages.size() == 0) {
            return;
        }
        for (ServiceNoticeMessage message : activity.messages) {
            message.setStatus("1");
        }
        activity.noticeListView.notifyDataSetChanged();
    }
}
