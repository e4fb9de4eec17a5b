/*
 * Scans a QR code with the camera, or decodes one from an image picked in the media chooser, and
 * routes the decoded text. Text starting with $QY: or $AY: is first sent to
 * QRcodeServiceImpl.getQRLongString with type 0 or 1, and the returned string is routed instead.
 * In h5 mode, chosen by the scanQRType extra, the text goes back to the caller as the result extra
 * with RESULT_OK; otherwise QRCodeAction handles it. The camera runs between onStart and onStop,
 * and detection restarts after an empty result, a failed lookup or a return from the chooser.
 */
package com.galveza.qy_qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.proce.interfImpl.QRcodeServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.AYZXingView;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import java.util.ArrayList;

public class QRScanActivity extends BaseActivity implements QRCodeView.Delegate {

    private static final long VIBRATE_DURATION = 200L;
    private AYZXingView mScannerView;
    /**
     * Overwritten in onCreate by the scanQRType extra, so it becomes null when the extra is
     * absent; only the value h5 changes routing.
     */
    private String scanQRType = "app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        scanQRType = getIntent().getStringExtra("scanQRType");
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes detection for any returned result, a cancelled chooser included, before looking
        // for a picked image.
        mScannerView.startSpotAndShowRect();
        // 511 is the request code handed to the chooser in selectImage.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 511) {
            // Only the first returned path is decoded; an empty or missing list leaves the live
            // scan running.
            ArrayList<String> list = data.getStringArrayListExtra("data");
            if (list != null && list.size() > 0) {
                final String picturePath = list.get(0);
                mScannerView.decodeQRCode(picturePath);
            }
        }

    }

    private void init() {

        mScannerView = findViewById(R.id.scanner_view);
        // Registers this activity to receive scan results and camera errors.
        mScannerView.setDelegate(this);
        mScannerView.setSelectImageListener(new AYZXingView.SelectImageListener() {
            // Opens the media chooser with request code 511, so the picked image comes back
            // through onActivityResult.
            @Override
            public void selectImage() {
                //选取二维码图片解析
                FileImageServiceUtil.navigateChooseMedia(
                        QRScanActivity.this,
                        null,
                        false,
                        false,
                        false,
                        1,
                        511,
                        null
                );
            }
        });
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart and stopped in onStop, so the camera is released while the
        // screen is hidden and reopened when it returns.
        mScannerView.startCamera();
        mScannerView.startSpotAndShowRect();

    }

    @Override
    protected void onStop() {
        mScannerView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mScannerView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates on every callback, an empty result included.
        playVibrate();
        if (TextUtils.isEmpty(result)) {
            showToast("请对准有效二维码");
            // Restarts detection so the user can aim again.
            mScannerView.startSpot();
            return;
        }

        // The prefix checks come before the h5 test, so these codes are expanded in both modes;
        // the whole text, prefix included, is sent as url.
        if (result.startsWith("$QY:")) {
            getQRLongString(0, result);
            return;
        }

        if (result.startsWith("$AY:")) {
            getQRLongString(1, result);
            return;
        }

        if ("h5".equals(scanQRType)) {
            Intent data = new Intent();
            data.putExtra("result", result);
            setResult(Activity.RESULT_OK, data);
            finish();
        }else {
            analyzeResult(result);
        }

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.getInstance().showToast("打开相机出错", ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public boolean hideHeadView() {
        // Returns true; the layout supplies its own title and back views, which init sets up.
        return true;
    }

    private void playVibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    /**
     * 解析结果，交由其他模块解析
     */
    private void analyzeResult(String str) {
        // Passes the text to QRCodeAction together with a class name string; any further handling
        // of the code happens there.
        new QRCodeAction(this, "com.altano.coreflow.proce.interfImpl.QRCodeActionImpl")
                .startAnalyze(str);
    }

    private void getQRLongString(int type, String url) {
        // The progress shown here is hidden first in both callbacks.
        showProgress();
        QRcodeServiceImpl.getQRLongString(type, url, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                // Same h5 or QRCodeAction routing as onScanQRCodeSuccess, applied to the string
                // the service returned.
                if ("h5".equals(scanQRType)) {
                    Intent data = new Intent();
                    data.putExtra("result", result);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }else {
                    analyzeResult(result);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                showToast(e.message);
                // After the failure toast, detection resumes so another code can be scanned.
                mScannerView.startSpot();
            }
        });
    }
}
