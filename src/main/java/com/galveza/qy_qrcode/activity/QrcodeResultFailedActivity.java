/*
 * Shows a screen after a failed scan whose two buttons either close it or reopen the QR scan page
 * and then close it; onCreate inflates the view binding before register makes this activity the
 * click handler for both buttons.
 */
package com.galveza.qy_qrcode.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.databinding.ActivityQrcodeResultFailedBinding;

@Route(path = "/qrcode/QrcodeResultFailedActivity")
public class QrcodeResultFailedActivity extends BaseActivity2 implements View.OnClickListener {
    private ActivityQrcodeResultFailedBinding binding;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(AppResourceUtils.getResourceString(R.string.qy_qrcode_safety_scan));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityQrcodeResultFailedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        register();
    }

    private void register() {
        binding.activityQrcodeResultRetry.setOnClickListener(this);
        binding.activityQrcodeResultCancel.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; retry opens the scan page before finishing, so the scanner takes this
     * screen's place, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_qrcode_result_cancel) {
            finish();
        } else if (id == R.id.activity_qrcode_result_retry) {
            QRCodeServiceUtil.navigateQRCodeScanPage();
            finish();
        }
    }

}
