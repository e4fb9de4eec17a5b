/*
 * Handles the reply after BindEmailActivity checks an email verification code. A reply whose code
 * is 1000000 passes control to BindEmailActivity.onEmailVerified. Any other code shows the
 * server's msg, or a generic failure string when there is no msg. Failed requests and unparseable
 * replies only show a toast.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONObject;

public class BindEmailVerifyCallback extends AyResponseCallback<String> {


    public final BindEmailActivity activity;

    public BindEmailVerifyCallback(BindEmailActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResRequestFailed));
    }

    @Override
    public void onSuccess(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getInt throws when code is absent or not numeric, so such replies reach the catch
            // and show the verify-error string rather than the verify-failed string.
            int code = jsonObject.getInt("code");
            if(code==1000000){
                BindEmailActivity.onEmailVerified(activity);
            }else {
                // Only the presence of the key is tested, so an empty msg is still shown as given.
                if(jsonObject.has("msg")){
                    String msg = jsonObject.getString("msg");
                    activity.showToast(msg);
                }else {
                    activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResVerifyEmailFailed));
                }
            }
        } catch (Exception e) {
            activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResVerifyEmailError));
        }
    }
}
