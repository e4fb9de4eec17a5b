/*
 * Checks whether a system update is still running and decides whether
 * AboutQYSystemUpdatePromptActivity may close. Only a reply whose result holds an "updating" value
 * that is empty or exactly "false" hides progress and leaves through onBackPressed. A failure, an
 * empty or "[]" result, a parse error or any other updating value goes to the activity's static
 * handleStillUpdating.
 */
package com.galveza.component_ayprivate.aboutqycloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class SystemUpdateStatusCallback extends AyResponseCallback<String> {
    public final AboutQYSystemUpdatePromptActivity activity;

    public SystemUpdateStatusCallback(AboutQYSystemUpdatePromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        AboutQYSystemUpdatePromptActivity.handleStillUpdating(this.activity);
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        try {
            JSONObject jsonObject = JSON.parseObject(s);
            String result = jsonObject.getString("result");
            if (TextUtils.isEmpty(result) || result.equals("[]")) {
                AboutQYSystemUpdatePromptActivity.handleStillUpdating(this.activity);
                return;
            }
            String updating = jsonObject.getJSONObject("result").getString("updating");
            // A missing "updating" field counts as finished, the same rule
            // SystemUpdateInfoCallback uses for isSysUpdating.
            if (!TextUtils.isEmpty(updating) && !"false".equals(updating)) {
                AboutQYSystemUpdatePromptActivity.handleStillUpdating(this.activity);
                return;
            }
            // Progress is hidden before leaving, so the dialog is not left over the screen that
            // returns.
            this.activity.hideProgress();
            this.activity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            AboutQYSystemUpdatePromptActivity.handleStillUpdating(this.activity);
        }
    }
}
