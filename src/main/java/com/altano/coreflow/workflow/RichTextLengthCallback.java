/*
 * Decides how rich-text editing continues after a length check. A failed request still moves on
 * through doing(). On success, the reply is parsed as a JSON array, and each object's "length" is
 * compared with maxLength.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class RichTextLengthCallback extends AyResponseCallback {
    public final RichTextEdtActivity activity;
    public final int maxLength;

    public RichTextLengthCallback(RichTextEdtActivity activity, int maxLength) {
        this.activity = activity;
        this.maxLength = maxLength;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.doing();
    }

    @Override
    public void onSuccess(Object data) {
        String json = (String) data;
        super.onSuccess(json);

        JSONArray judges = JSON.parseArray(json);
        for (int i = 0; i < judges.size(); i++) {
            JSONObject obj = judges.getJSONObject(i);
            int len = obj.getIntValue("length");
            // One call is made per entry. A length below maxLength shows the length dialog, and an
            // equal or greater length calls doing(); for example, maxLength 500 with length 300
            // shows the dialog.
            if (maxLength > len) {
                activity.showLengthDialog();
            } else {
                activity.doing();
            }
        }
    }
}
