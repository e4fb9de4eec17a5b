/*
 * Handles the reply to the two-step validation request. The body is parsed as JSON, and success
 * needs code 1000000 and status 200; it shows a success toast and closes the screen. Otherwise the
 * server msg is shown, or a generic validation-failed text. A network failure shows a
 * request-failed toast.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class TwoValidateCallback extends AyResponseCallback<String> {
    private final TwoValidateActivity twoValidateActivity;

    public TwoValidateCallback(TwoValidateActivity twoValidateActivity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.twoValidateActivity = twoValidateActivity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        twoValidateActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.requestFailed));
    }

    @Override
    public void onSuccess(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // code is read first, so a body without code throws before status is checked. getInt
            // also throws for non-numeric values, and both cases end in the catch block's failure
            // toast.
            if (jsonObject.getInt("code") == 1000000 && jsonObject.getInt("status") == 200) {
                twoValidateActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.operationSuccess));
                twoValidateActivity.finish();
            } else {
                if (jsonObject.has("msg")) {
                    twoValidateActivity.showToast(jsonObject.getString("msg"));
                } else {
                    twoValidateActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.twoValidateFailed));
                }
            }

        } catch (Exception e) {
            twoValidateActivity.showToast(AppResourceUtils.getResourceString(StringResourceIds.twoValidateFailed));
        }
    }
}
