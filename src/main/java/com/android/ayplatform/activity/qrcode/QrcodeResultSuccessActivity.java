/*
 * Shows the confirmation page of a secure scan and, on submit, sends the scan's uuid to the
 * server. The uuid is read from the JSON string in the "content" intent extra. A successful reply
 * finishes the screen; a failure shows the message and keeps the page open for another submit. The
 * activity passes itself to the callback as a ProgressDialogCallBack, which delegates to
 * showProgress and hideProgress.
 */
package com.android.ayplatform.activity.qrcode;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.ayplatform.R;
import com.android.ayplatform.databinding.QrcodeResultSuccessBinding;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.proce.request.ActionRequester;
import com.altano.base.utils.StringResolver;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全扫码: 处理成功提交页面
 */

public class QrcodeResultSuccessActivity extends BaseActivity implements View.OnClickListener, ProgressDialogCallBack {

    private QrcodeResultSuccessBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = QrcodeResultSuccessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), "安全扫码");
        // The prompt text is looked up through StringResolver by the key "qr_code_prompt" rather
        // than from R.string.
        binding.promptText.setText(StringResolver.getString("qr_code_prompt"));
        bindListeners();
    }

    private void bindListeners() {
        binding.submitButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_qrcode_result_cancel:
                finish();
                break;
            case R.id.activity_qrcode_result_submit: {
                submitResult();
            }
            break;
        }
    }

    private void submitResult() {
        String content = getIntent().getStringExtra("content");
        JSONObject contentObj = null;
        // If the content is not valid JSON or has no "uuid", the JSONException is only printed,
        // uuid keeps its initial value and the request is still sent.
        String uuid = "";
        try {
            contentObj = new JSONObject(content);
            uuid = contentObj.getString("uuid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionRequester.submitQRCodeResult(uuid, new AyResponseCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                finish();
            }

            @Override
            public void onFail(ApiException e) {
                showToast(e.message);
            }
        });
    }


    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }
}
