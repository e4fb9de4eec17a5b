/*
 * Reads a message's detail settings from a JSON object reply and stores three flags on
 * MessageCenterAltDetailActivity: includeAll from hasOrg, multiSelect from hasGroup and showRoles
 * from hasRole. getBooleanValue yields false for a missing key, so a reply without any of the
 * three keys hides the @ button. Failures are only passed to the base callback, and the flags keep
 * their earlier values.
 */
package com.galveza.messagecenter.callback;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.MessageCenterAltDetailActivity;

public class MessageDetailInfoCallback extends AyResponseCallback {

    public final MessageCenterAltDetailActivity activity;

    public MessageDetailInfoCallback(MessageCenterAltDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject o = (JSONObject) data;
        super.onSuccess(o);
        activity.includeAll = o.getBooleanValue("hasOrg");
        activity.multiSelect = o.getBooleanValue("hasGroup");
        activity.showRoles = o.getBooleanValue("hasRole");
        // the @ button is shown only when at least one kind of target can be picked
        activity.binding.inputBox
                .getAtImg()
                .setVisibility(activity.includeAll || activity.multiSelect || activity.showRoles ? View.VISIBLE : View.GONE);
    }
}
