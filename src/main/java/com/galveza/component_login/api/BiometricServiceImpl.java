/*
 * Fingerprint check exposed as an IBiometricService route. biometric accepts only the
 * "fingerPrint" mode, and only while the Cache flag finger_is_open is true. Otherwise it toasts
 * and reports biometric(false, null), as initFingerprint also does with no live Activity or no
 * usable sensor. Once identification starts, a FingerCheckDialog tracks progress. Every outcome
 * then reaches the listener as biometric(true, json), with result set to success, fail or cancel
 * and authMode set to fingerPrint. The dialog and FingerprintIdentify fields are replaced on each
 * attempt and reused by cancelFingerprint and finishWithFail.
 */
package com.galveza.component_login.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtils;
import com.altano.base.cache.Cache;
import com.altano.base.utils.ContextUtil;
import com.galveza.component.login.api.BiometricListener;
import com.galveza.component.login.api.IBiometricService;
import com.galveza.component_login.R;
import com.galveza.component_login.view.FingerCheckDialog;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

@Route(path = "/login/api/biometric")
public class BiometricServiceImpl implements IBiometricService {
    //重试次数
    private static final int MAX_AVAILABLE_TIMES = 5;


    private FingerCheckDialog dialog;
    private FingerprintIdentify mFingerprintIdentify;

    /**
     * Shown both when the setting is off and when the device cannot identify fingerprints.
     */
    public String fingerPrintUnAvailable = AppResourceUtils.getResourceString(R.string.qy_login_finger_printer_is_unavailable);

    @Override
    public void init(Context context) {

    }

    @Override
    public void biometric(Context context, String mode, BiometricListener listener) {
        if ("fingerPrint".equals(mode)) {
            boolean gestureFlag = Cache.get("finger_is_open", false);
            if (gestureFlag) {
                initFingerprint(context, listener);
            } else {
                ToastUtils.showToast(context, fingerPrintUnAvailable);
                if (listener != null) {
                    listener.biometric(false, null);
                }
            }
        } else {
            ToastUtils.showToast(context, AppResourceUtils.getResourceString(R.string.qy_login_not_support_recognition));
            if (listener != null) {
                listener.biometric(false, null);
            }
        }
    }

    /**
     * 开启验证
     */
    private void initFingerprint(Context context, BiometricListener listener) {
        // The dialog needs a live Activity. Without one the listener gets biometric(false, null).
        if (!(context instanceof Activity) || !ContextUtil.activityAvaliable((Activity) context)) {
            if (listener != null) {
                listener.biometric(false, null);
            }
            return;
        }
        mFingerprintIdentify = new FingerprintIdentify(context);
        mFingerprintIdentify.setSupportAndroidL(true);
        mFingerprintIdentify.init();

        if (!mFingerprintIdentify.isFingerprintEnable()) {//当无法使用指纹解锁时
            ToastUtils.showToast(context, fingerPrintUnAvailable);
            if (listener != null) {
                listener.biometric(false, null);
            }
            return;
        }

        String verifyPrinter = AppResourceUtils.getResourceString(R.string.qy_resource_verify_finger_printer);
        String cancel = AppResourceUtils.getResourceString(R.string.qy_resource_cancel);
        String userCancel = AppResourceUtils.getResourceString(R.string.qy_login_user_cancel);
        dialog = new FingerCheckDialog(context);
        dialog.setImage(R.drawable.qy_login_ic_finger);
        dialog.setMessage(verifyPrinter);
        // The single initial button stops identification and reports result cancel with the
        // user-cancel text.
        dialog.setPositiveButton(cancel, v -> {
            cancelFingerprint(userCancel, listener, v);
        });

        // Passes MAX_AVAILABLE_TIMES, which is 5, as the number of tries. The callbacks below
        // drive the dialog built just above.
        mFingerprintIdentify.startIdentify(MAX_AVAILABLE_TIMES, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {

            @Override
            public void onStartFailedByDeviceLocked() {
                mFingerprintIdentify.cancelIdentify();
                String tooManyTimes = AppResourceUtils.getResourceString(R.string.qy_login_try_too_many_times_try_later);
                String reKnow = AppResourceUtils.getResourceString(R.string.qy_resource_know);
                String more5 = AppResourceUtils.getResourceString(R.string.qy_login_finger_printer_more_than_5_times);
                dialog.setMessage(tooManyTimes);
                dialog.setImage(null);
                dialog.setNegativeButton(reKnow, (v) -> {
                    finishWithFail(more5, listener, v);
                });
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                // The dialog closes first. The fail JSON with result_message is delivered 200 ms
                // later through a Handler on the calling thread's Looper.
                mFingerprintIdentify.cancelIdentify();
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String fail2Recognize = AppResourceUtils.getResourceString(R.string.qy_login_finger_recognized_failed);
                        JSONObject json = new JSONObject();
                        json.put("result", "fail");
                        json.put("authMode", "fingerPrint");
                        json.put("result_message", fail2Recognize);
                        if (listener != null) {
                            listener.biometric(true, json);
                        }
                    }
                }, 200);
            }

            @Override
            public void onNotMatch(int availableTimes) {
                String notMatch = AppResourceUtils.getResourceString(R.string.qy_login_finger_print_dismatch);
                dialog.setMessage(notMatch);
                dialog.shakeImage();
            }

            @Override
            public void onSucceed() {
                String succeed = AppResourceUtils.getResourceString(R.string.qy_login_verify_success);
                ToastUtils.showToast(context, succeed, 3);
                dialog.dismiss();
                mFingerprintIdentify.cancelIdentify();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = new JSONObject();
                        json.put("result", "success");
                        json.put("authMode", "fingerPrint");
                        if (listener != null) {
                            listener.biometric(true, json);
                        }
                    }
                }, 200);

            }
        });
    }

    /**
     * Dismisses the dialog and stops the scanner before the listener is notified.
     */
    private void cancelFingerprint(String msg, BiometricListener listener, View v) {
        dialog.dismiss();
        mFingerprintIdentify.cancelIdentify();
        JSONObject json = new JSONObject();
        json.put("result", "cancel");
        json.put("authMode", "fingerPrint");
        json.put("result_message", msg);
        if (listener != null) {
            listener.biometric(true, json);
        }
    }

    /**
     * Same teardown as cancelFingerprint but reports result fail; only the locked-device
     * acknowledge button calls it.
     */
    private void finishWithFail(String msg, BiometricListener listener, View v) {
        dialog.dismiss();
        mFingerprintIdentify.cancelIdentify();
        JSONObject json = new JSONObject();
        json.put("result", "fail");
        json.put("authMode", "fingerPrint");
        json.put("result_message", msg);
        if (listener != null) {
            listener.biometric(true, json);
        }
    }

}
