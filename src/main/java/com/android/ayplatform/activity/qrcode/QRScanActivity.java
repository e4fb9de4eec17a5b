/*
 * Runs a camera code scanner and decides what to do with each decoded string. Strings starting
 * "$QY:" or "$AY:" are first sent to the server through ActionRequester as type 0 or 1, and the
 * reply is then handled like a plain scan. In "h5" mode the final string goes back to the caller
 * as the "result" extra with RESULT_OK. In any other mode it is handed to a QRCodeActionLauncher.
 * After an empty scan or a failed request, spotting restarts so the user can try again.
 */
package com.android.ayplatform.activity.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.android.ayplatform.R;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;
import com.altano.appresource.util.QRCodeActionLauncher;
import com.altano.appresource.proce.request.ActionRequester;
import com.altano.appresource.view.AYZXingView;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.ArrayList;

public class QRScanActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Overwritten from the "scanQRType" extra in onCreate. Checks use "h5".equals(scanType), so a
     * missing extra (null) simply takes the non-h5 path.
     */
    private String scanType = "app";

    private AYZXingView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        scanType = getIntent().getStringExtra("scanQRType");
        initViews();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      // Scanning restarts after any returned result, including a cancelled picture pick.
      scannerView.startSpotAndShowRect();
        // Only a successful result for request 511 is decoded, and only the first entry of the
        // returned "data" list is used.
        if (resultCode == RESULT_OK && requestCode == 511) {
            ArrayList<String> pictureList = data.getStringArrayListExtra("data");
            if (pictureList != null && pictureList.size() > 0) {
                scannerView.decodeQRCode(pictureList.get(0));
            }
        }

    }

    private void initViews() {
        scannerView = (AYZXingView) findViewById(R.id.scanner_view);
        scannerView.setDelegate(this);
        TextView title = findViewById(R.id.title);
        title.setText("扫一扫");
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
       // Paired with stopCamera in onStop, so the camera is held only while the screen is visible.
       scannerView.startCamera();
       scannerView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
       scannerView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
       scannerView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // An empty decode is not treated as an error: the user is asked to aim at a valid code and
        // spotting resumes.
        if (TextUtils.isEmpty(result)) {
            showToast("请对准有效二维码");
            scannerView.startSpot();
        } else {
            // The prefixes are checked before the h5 mode, so in h5 mode prefixed codes are still
            // resolved by the server first, and the server's reply is returned rather than the raw
            // scan.
            if (result.startsWith("$QY:")) {
                requestScanResult(0,result);
            } else if (result.startsWith("$AY:")) {
                requestScanResult(1,result);
            } else if ("h5".equals(scanType)) {
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(RESULT_OK, intent);
                finish();
            } else
                handleAction(result);

        }
    }

    private void handleAction(String result) {

        // The implementation is named by a fully qualified class name string rather than a type
        // reference, so the compiler does not check it.
        QRCodeActionLauncher actionLauncher = new QRCodeActionLauncher(this, "com.altano.coreflow.proce.interfImpl.QRCodeActionImpl");
        actionLauncher.launch(result);
    }

    private void requestScanResult(int type,String result) {
        showProgress();
        ActionRequester.requestScanAction(type, result, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);

            }
            // Not an override. It is a helper called from onSuccess that hides the progress shown
            // in requestScanResult and then returns or launches the server's reply.
            public void handleResult(String result) {
                hideProgress();
                if ("h5".equals(scanType)) {
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    handleAction(result);
            }
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                showToast(e.message);
                scannerView.startSpot();
            }
        });
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        MessageTips.getInstance().show("打开相机出错", MessageTips.ToastType.ERROR);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }
}
