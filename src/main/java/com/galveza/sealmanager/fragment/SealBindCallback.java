/*
 * Handles the server reply to the seal binding record that SealInfoFragment posts. It hides the
 * fragment's progress on both outcomes. On success it shows a toast, marks the host activity
 * RESULT_OK and finishes it.
 */
package com.galveza.sealmanager.fragment;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.sealmanager.SealStrings;

public class SealBindCallback extends AyResponseCallback<String> {
    public final SealInfoFragment fragment;


    public SealBindCallback(SealInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(ApiException exception) {
        super.onFail(exception);
        fragment.hideProgress();
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        fragment.hideProgress();
        try {
            JSONObject jsb = JSON.parseObject(s);
            // Any code other than 1000000 is a failure. Throwing sends both the server's msg and
            // the fallback text to the single toast in the catch below.
            if (jsb.getInteger("code") != 1000000) {
                if (jsb.containsKey("msg")) {
                    throw new Exception(jsb.getString("msg"));
                } else {
                    throw new Exception(fragment.getString(SealStrings.requestFailed));
                }
            }
            fragment.showToast(fragment.getString(SealStrings.bindSuccess));
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showToast(e.getMessage());
        }
    }

}
