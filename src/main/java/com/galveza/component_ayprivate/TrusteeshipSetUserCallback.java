/*
 * Reports the outcome of assigning a trustee user in TrusteeshipActivity. The reply is parsed with
 * fastjson. When success is true, the chosen user's name goes on the trustee row and is shown in a
 * toast behind a prefix. Any other reply shows the server's msg, or the raw reply when it is not
 * JSON. A failed request shows the exception message.
 */
package com.galveza.component_ayprivate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class TrusteeshipSetUserCallback extends AyResponseCallback<String> {

    public final TrusteeshipActivity activity;
    public final ORGUser user;

    public TrusteeshipSetUserCallback(TrusteeshipActivity activity, ORGUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.showToast(e.message);
    }

    @Override
    public void onSuccess(String o) {
        JSONObject jsonObject = null;
        try {
            // A parse error is only logged and leaves jsonObject null, so the else branch below
            // falls back to the raw text.
            jsonObject = JSON.parseObject(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getBooleanValue gives false when success is missing, so such replies take the failure
        // branch.
        if (jsonObject != null && jsonObject.getBooleanValue("success")) {
            activity.binding.trusteeItem.setRightLabel(user.getUserName());
            activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.stringResTrusteeSetPrefix) + user.getUserName());
        } else {
            // For JSON without a msg key, fastjson's getString returns null, so s is null when
            // shown.
            String s = "";
            if (jsonObject != null)
                s = jsonObject.getString("msg");
            else
                s = o;
            activity.showToast(s);
        }
    }
}
