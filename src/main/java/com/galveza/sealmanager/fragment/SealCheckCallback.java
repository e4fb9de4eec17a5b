/*
 * Handles the reply to the node-data update that SealStampFragment sends before stamping. On
 * success it opens CameraSealActivity with the host's "data" bundle and the current seal, using
 * request code 290. SealStampFragment.onActivityResult watches for that code to finish the
 * activity.
 */
package com.galveza.sealmanager.fragment;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.sealmanager.SealStrings;
import com.galveza.sealmanager.activity.CameraSealActivity;

public class SealCheckCallback extends AyResponseCallback<String> {

    public final SealStampFragment owner;

    public SealCheckCallback(SealStampFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(ApiException exception) {
        super.onFail(exception);
        owner.hideProgress();
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        owner.hideProgress();
        // The reply can arrive after the fragment has left its activity. In that case nothing
        // happens beyond hiding the progress.
        if (owner.getActivity() != null) {
            JSONObject jsb = JSON.parseObject(s);
            // Either "success": true or "status": "ok" counts as success. Otherwise the msg, or
            // the generic request-failed text, is shown.
            if ((jsb.containsKey("success") && jsb.getBoolean("success")) ||
                    (jsb.containsKey("status") && jsb.getString("status").equals("ok"))) {
                Intent intent = new Intent(owner.getActivity(), CameraSealActivity.class);
                intent.putExtra("data", owner.getActivity().getIntent().getBundleExtra("data"));
                intent.putExtra("currentSeal", owner.seal);
                owner.startActivityForResult(intent, 290);
            } else {
                if (jsb.containsKey("msg")) {
                    owner.showToast(jsb.getString("msg"));
                } else {
                    owner.showToast(owner.getString(SealStrings.requestFailed));
                }
            }
        }
    }
}
