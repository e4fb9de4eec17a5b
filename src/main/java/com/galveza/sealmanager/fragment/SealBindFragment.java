/*
 * Runs the first step of binding a seal: the user scans a QR code and enters a name, and the
 * scanned text is used as the device identifier. refreshScanResult swaps the scan button for the
 * confirm button once a result exists, so confirming is only offered after a scan. On confirm,
 * submitInput checks the name and connects through TTCBLEManage via TaskRunner. When the result
 * has status "1", this fragment is replaced with SealInfoFragment, which carries on the binding.
 */
package com.galveza.sealmanager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseFragment2;
import com.altano.base.utils.TaskRunner;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.export.sealManager.Config;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.SealStrings;
import com.galveza.sealmanager.activity.SealBindActivity;
import com.galveza.sealmanager.bean.CommandResult;
import com.shjysoft.zgj.TTCBLEManage;
import com.wkjack.rxresultx.RxResultInfo;

public class SealBindFragment extends BaseFragment2 {
    public AppCompatEditText inputField;
    public String initialName;
    public TextView scanButton;
    public TextView confirmButton;
    /**
     * Scanned text; null or empty means nothing has been scanned yet. It is passed to the connect
     * call and on to SealInfoFragment as the seal MAC.
     */
    public String qrResult;

    public SealBindFragment() {
    }

    /**
     * Pre-fills the name field when onViewCreated runs.
     */
    public SealBindFragment(String initialName) {
        this.initialName = initialName;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(SealLayouts.fragmentSealBind);
        inputField = findViewById(SealIds.nameText);
        inputField.setText(initialName);
        scanButton = findViewById(SealIds.scanButton);
        confirmButton = findViewById(SealIds.connectButton);
        scanButton.setOnClickListener(this::onScanClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onScanClicked(View view) {
        scanQrCode();
    }

    private void onConfirmClicked(View view) {
        submitInput();
    }

    /**
     * Passes the scanned text as the device identifier, together with the SDK key and
     * Config.COMMAND_DURING, then parses the returned JSON into a CommandResult.
     */
    private CommandResult connectDevice() {
        String ret = TTCBLEManage.getInstance().connectDevice(qrResult, Config.SEAL_SDK_KEY, Config.COMMAND_DURING);
        return JSON.parseObject(ret, CommandResult.class);
    }

    private void onConnectResult(String name, CommandResult result) {
        hideProgress();
        // commitAllowingStateLoss lets the swap run even if the result arrives after the activity
        // has saved its state.
        if (result.getStatus().equals("1")) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, 0)
                    .replace(SealIds.fragmentContainer, new SealInfoFragment(name, qrResult))
                    .commitAllowingStateLoss();
        } else {
            showToast(result.getContent());
        }
    }

    public final void submitInput() {
        String input = inputField.getText() != null ? inputField.getText().toString() : "";
        // The blank check uses trimmed text, but the untrimmed input is what gets stored and
        // passed on. For example, "  A " passes the check and is used as "  A ".
        if (TextUtils.isEmpty(input.trim())) {
            showToast(getString(SealStrings.sealNameEmpty));
        } else {
            if (getActivity() instanceof SealBindActivity) {
                ((SealBindActivity) getActivity()).bindData = input;
            }
            showProgress();
            final String capturedInput = input;
            TaskRunner.executeAsync(() -> SealBindFragment.this.connectDevice(), result -> SealBindFragment.this.onConnectResult(capturedInput, result));
        }
    }


    public final void scanQrCode() {
        // Called before opening the scanner so that the views match the current qrResult.
        refreshScanResult();
        QRCodeServiceUtil.navigateQRCodeScanPage(getContext(), "h5", info -> {
            onQrScanResult(info);
        });
    }

    private void onQrScanResult(RxResultInfo info) {
        // A cancelled scan, a non-OK result or missing data leaves the previous qrResult and the
        // views unchanged.
        if (info == null || Activity.RESULT_OK != info.getResultCode() || info.getData() == null) {
            return;
        }

        qrResult = info.getData().getStringExtra("result");

        refreshScanResult();
    }

    public final void refreshScanResult() {
        if (TextUtils.isEmpty(qrResult)) {

            findViewById(SealIds.scanResultLayout).setVisibility(View.GONE);

            scanButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);

        } else {
            findViewById(SealIds.scanResultLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(SealIds.scanResultText)).setText(qrResult);

            scanButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }


}
