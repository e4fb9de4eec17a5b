/*
 * JS bridge action for biometric authentication that chooses its path from the requestAuthModes
 * string. For "facial" it opens a face detector activity through ARouter and waits for its result
 * with RxResult, then returns the captured image to JS. For any other mode it hands the request to
 * the biometric service from the login module, if one is present, and sends that service's result
 * object straight back to JS.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.util.ToastUtil;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.login.api.IBiometricService;
import com.galveza.component.login.api.util.BiometricServiceUtil;
import com.wkjack.rxresultx.RxResult;

import org.json.JSONObject;

public class BiometricJSImpl extends JsTemplateAbsImpl {
    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    public static void execute(Context context, JSONObject data, Object callBack) {
        String requestAuthModes = data.optString("requestAuthModes");
        if ("facial".equals(requestAuthModes)) {
            Postcard postcard = ARouter.getInstance().build("/tnn/FaceDetectorActivity");
            // The cast requires the context to be a FragmentActivity, or a ClassCastException is
            // thrown before anything starts.
            RxResult.in((FragmentActivity) context).start(postcard, resultInfo -> {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                // On cancel or a null result, JS gets an empty object.
                if (null != resultInfo && Activity.RESULT_OK == resultInfo.getResultCode()) {
                    Intent resultIntent = resultInfo.getData();
                    if (resultIntent != null) {
                        // Builds a JPEG data URI from the base64 extra, so a result extra of "abc"
                        // is returned to JS as "data:image/jpeg;base64,abc".
                        jsonObject.put("imageData", "data:image/jpeg;base64," + resultIntent.getStringExtra("faceDetectImg"));
                    }
                }
                callBack2JS(callBack, jsonObject);
            });
        } else {
            IBiometricService biometricService = BiometricServiceUtil.getBiometricService();
            if (null != biometricService) {
                // requestAuthModes is passed on as it is, including an empty string when JS leaves
                // the key out.
                biometricService.biometric(context, requestAuthModes, (result, resultObj) -> {
                    callBack2JS(callBack, resultObj);
                });
            } else {
                // When no service is available, only a toast is shown and JS receives no callback.
                ToastUtil.getInstance().showShortToast(R.string.qy_lego_module_not_integrated);
            }
        }
    }

    @Override
    public String getJSName() {
        return "startSoterAuthentication";
    }
}
