/*
 * Screen reached through the ARouter path "/qrcode/QrcodeResultSuccessActivity" that asks the user
 * to confirm a scanned login. onCreate inflates the binding, fills in the prompt text and wires
 * the two buttons. Submit sends the intent's "uuid" extra through QRcodeServiceImpl.submit. On
 * success it shows the server's "msg" (or a generic server-error text) and closes; on failure it
 * shows the error and stays open. Cancel only closes the screen.
 */
package com.galveza.qy_qrcode.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.http.PwResponse;
import com.altano.appresource.proce.interfImpl.QRcodeServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.databinding.ActivityQrcodeResultSuccessBinding;

import com.blankj.utilcode.util.AppUtils;

@Route(path = "/qrcode/QrcodeResultSuccessActivity")
public class QrcodeResultSuccessActivity extends BaseActivity2 implements View.OnClickListener, ProgressDialogCallBack {

    private ActivityQrcodeResultSuccessBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityQrcodeResultSuccessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The prompt string is a format resource, and the current app's name is substituted as its
        // argument.
        binding.mobileOnlineLogin.setText(getResources().getString(R.string.qy_qrcode_scan_login_msg, AppUtils.getAppName(getPackageName())));
        // Must run after the binding is assigned, because the listeners are set on the binding's
        // views.
        register();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(AppResourceUtils.getResourceString(R.string.qy_qrcode_safety_scan));
    }

    /**
     * 注册监听
     */
    private void register() {
        binding.activityQrcodeResultSubmit.setOnClickListener(this);
        binding.activityQrcodeResultCancel.setOnClickListener(this);
    }

    /**
     * The progress hooks forward to the base activity. The activity passes itself to
     * AyResponseCallback in submit, so the request callback can reach them.
     */
    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_qrcode_result_submit) {
            submit();
        } else if (id == R.id.activity_qrcode_result_cancel) {
            finish();
        }
    }

    /**
     * 确定操作
     */
    private void submit() {
        // Reads the "uuid" extra; if the intent lacks it, null is passed on to submit unchanged.
        QRcodeServiceImpl.submit(getIntent().getStringExtra("uuid"), new AyResponseCallback<String>(this) {
            @Override
            public void onSuccess(String s) {
                // This default text is kept when the response, its result JSON or its "msg" is
                // null or empty.
                String textId = AppResourceUtils.getResourceString(R.string.qy_resource_server_error);
                PwResponse pwResponse = JSON.parseObject(s, PwResponse.class);
                if (pwResponse != null) {
                    // The result field is itself a JSON string. For a result of {"msg":"ok"} the
                    // toast shows "ok"; for {} it shows the server-error text.
                    JSONObject jsonObject = JSON.parseObject(pwResponse.result);
                    String msg = jsonObject != null ? jsonObject.getString("msg") : null;
                    if (!TextUtils.isEmpty(msg)) {
                        textId = msg;
                    }
                }
                QrcodeResultSuccessActivity.this.showToast(textId);
                // The screen closes after any successful response, even when only the fallback
                // text was shown. onFail leaves it open so the user can retry or cancel.
                QrcodeResultSuccessActivity.this.finish();
            }

            @Override
            public void onFail(ApiException error) {
                QrcodeResultSuccessActivity.this.showToast(error.message);
            }
        });
    }
}
