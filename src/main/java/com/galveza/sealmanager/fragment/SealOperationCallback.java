package com.galveza.sealmanager.fragment;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.sealmanager.SealStrings;

/**
 * Handles the submit response for SealActionFragment.
 */
public class SealOperationCallback extends AyResponseCallback {
    private final SealActionFragment fragment;

    public SealOperationCallback(SealActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        this.fragment.hideProgress();
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        fragment.hideProgress();
        // Every failure ends in the catch and is shown as a toast: success false, a body that is
        // not JSON, or a missing success key (null Boolean unboxing throws). Only success true
        // sets RESULT_OK and finishes the activity.
        try {
            JSONObject jsonObject = JSON.parseObject((String) o);
            if (jsonObject.getBoolean("success")) {
                fragment.showToast(fragment.getString(SealStrings.submitSucceeded));
                fragment.getActivity().setResult(Activity.RESULT_OK);
                fragment.getActivity().finish();
            } else {
                throw new Exception(fragment.getString(SealStrings.submitFailed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showToast(e.getMessage());
        }
    }
}
