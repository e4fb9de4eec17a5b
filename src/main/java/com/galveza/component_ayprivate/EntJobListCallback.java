/*
 * Fills MineSpaceActivity's enterprise-job list from a job-list reply, then tells the recycler
 * view and loading view that the request is over. Success requires status 200 and code 200, and
 * then the result array is parsed into EntJob objects. On failure the error message is toasted
 * unless it equals the ignored-message resource.
 */
package com.galveza.component_ayprivate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.bean.EntJob;

import java.util.List;

public class EntJobListCallback extends AyResponseCallback {
    public final MineSpaceActivity activity;

    public EntJobListCallback(MineSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException api) {
        super.onFail(api);
        activity.binding.recyclerView.onFinishRequest(true, false);
        activity.binding.loadingView.stop();
        if (!AppResourceUtils.getResourceString(StringResourceIds.ignoredErrorMessage).equals(api.message)) {
            activity.showToast(api.message);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        String string = (String) obj;
        super.onSuccess(string);

        // Cleared before the reply is checked, so old rows are gone even when the request fails.
        activity.entJobs.clear();
        JSONObject jsonObject = JSON.parseObject(string);
        // getIntValue yields 0 for a missing key, which fails the 200 check.
        int status = jsonObject.getIntValue("status");
        int code = jsonObject.getIntValue("code");

        if (status == 200 && code == 200) {
            String result = jsonObject.getString("result");
            List<EntJob> entJobs = JSON.parseArray(result, EntJob.class);
            if (entJobs != null) {
                activity.entJobs.addAll(entJobs);
            }

            // The first argument is false here and true on both failure paths.
            activity.binding.recyclerView.onFinishRequest(false, false);
        } else {
            String msg = jsonObject.getString("msg");
            if (!AppResourceUtils.getResourceString(StringResourceIds.ignoredErrorMessage).equals(msg)) {
                activity.showToast(msg);
            }
            activity.binding.recyclerView.onFinishRequest(true, false);
        }
        activity.binding.loadingView.stop();
    }
}
