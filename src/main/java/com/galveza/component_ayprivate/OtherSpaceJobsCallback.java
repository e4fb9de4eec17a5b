/*
 * Loads another user's job entries into the other-space screen. On success with status and code
 * both 200, it replaces entJobList with the parsed EntJob array and ends the list request as
 * successful. A failed request or any other status ends it as failed and toasts the message,
 * unless that message equals the suppressed-error text. Both paths stop the loading view.
 */
package com.galveza.component_ayprivate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.bean.EntJob;

import java.util.List;

//获取他人任职信息
public class OtherSpaceJobsCallback extends AyResponseCallback {

    public final OtherSpaceActivity activity;

    public OtherSpaceJobsCallback(OtherSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.recyclerView.onFinishRequest(true, false);
        activity.loadingView.stop();
        // A message equal to the suppressed_error_message string is not toasted; any other
        // message, including null, is compared against it and shown.
        if (!AppResourceUtils.getResourceString(StringResourceIds.suppressed_error_message).equals(e.message)) {
            activity.showToast(e.message);
        }
    }

    @Override
    public void onSuccess(Object t) {
        String str = (String) t;
        super.onSuccess(str);
        // The list is cleared before the status check, so a rejected response also leaves it
        // empty.
        activity.entJobList.clear();
        JSONObject json = JSON.parseObject(str);
        int status = json.getIntValue("status");
        int code = json.getIntValue("code");
        if (status == 200 && code == 200) {
            String jsonResult = json.getString("result");
            List<EntJob> arrays = JSON.parseArray(jsonResult, EntJob.class);
            // A missing "result" parses to null and still counts as success, with an empty list.
            if (arrays != null) {
                activity.entJobList.addAll(arrays);
            }
            activity.recyclerView.onFinishRequest(false, false);
        } else {
            String msg = json.getString("msg");
            if (!AppResourceUtils.getResourceString(StringResourceIds.suppressed_error_message).equals(msg)) {
                activity.showToast(msg);
            }
            // The first argument is true on both failure paths and false on success; the second is
            // false in every call in this file.
            activity.recyclerView.onFinishRequest(true, false);
        }
        activity.loadingView.stop();
    }
}
