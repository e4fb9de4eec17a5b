/*
 * Shows the failure page after a secure scan and lets the user retry or cancel. Retry finishes
 * with RESULT_OK. Cancel finishes without setting a result, so the caller receives the default
 * RESULT_CANCELED and can tell the two apart.
 */
package com.android.ayplatform.activity.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.ayplatform.R;
import com.android.ayplatform.databinding.QrcodeResultFailedBinding;
import com.altano.appresource.BaseActivity;

/**
 * 安全扫码: 处理失败后展示信息页面
 */

public class QrcodeResultFailedActivity extends BaseActivity implements View.OnClickListener {

    private QrcodeResultFailedBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = QrcodeResultFailedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), "安全扫码");
        bindListeners();
    }

    private void bindListeners() {
        binding.retryButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_qrcode_result_retry:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.activity_qrcode_result_cancel:
                finish();
                break;
        }
    }
}
