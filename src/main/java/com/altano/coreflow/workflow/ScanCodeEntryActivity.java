package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.R;
import com.altano.coreflow.proce.interf.ScanImportApi;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.flowbase.model.Operate;
import com.wkjack.rxresultx.RxResultInfo;

/**
 * Finds the record a scanned code stands for: opens the scanner, sends the code with the app's
 * scan config to the server and returns the record found ("instanceId", "nodeKey", "recordId")
 * with RESULT_OK. Given entId, appId, masterTableId, recordId, appType, instanceId, nodeKey and
 * the scan config ("scanConfig"). A code can also come from a picture (ImageSizeTask).
 */
@Route(path = "/coreflow/scanCode")
public class ScanCodeEntryActivity extends BaseActivity {

    public String entId;
    public String appId;
    public String masterTableId;
    public String recordId;
    public String appType;
    public String instanceId;
    public String nodeKey;
    public Operate scanConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        appId = intent.getStringExtra("appId");
        masterTableId = intent.getStringExtra("masterTableId");
        recordId = intent.getStringExtra("recordId");
        appType = intent.getStringExtra("appType");
        instanceId = intent.getStringExtra("instanceId");
        nodeKey = intent.getStringExtra("nodeKey");
        scanConfig = intent.getParcelableExtra("scanConfig");
        if (TextUtils.isEmpty(entId) || scanConfig == null) {
            finish();
            return;
        }
        QRCodeServiceUtil.navigateQRCodeScanPage(this, "h5", true, false, this::onScanned);
    }

    private void onScanned(RxResultInfo info) {
        if (info == null || info.getResultCode() != Activity.RESULT_OK || info.getData() == null) {
            finish();
            return;
        }
        onScanResult(info.getData().getStringExtra("result"));
    }

    /**
     * A decoded code: a link gives its module, app and form; any other text is sent as the form.
     */
    public void onScanResult(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.getInstance().showShortToast(getString(R.string.scan_code_empty));
            finish();
            return;
        }
        Uri uri = Uri.parse(code);
        String module = uri.isHierarchical() ? uri.getQueryParameter("module") : null;
        String app = uri.isHierarchical() ? uri.getQueryParameter("app") : null;
        String form = uri.isHierarchical() ? uri.getQueryParameter("form") : null;
        if (TextUtils.isEmpty(form)) {
            form = code;
        }
        Rx.reqInBack(RetrofitManager.create(ScanImportApi.class).submitScanImport(entId, appId, masterTableId, recordId,
                scanConfig.operateStr, module, app, form, appType, instanceId, nodeKey))
                .map(FlowRequestApi::result)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ScanCodeResponseCallback(this, this));
    }

    /** The record found for the code (a JSON object with instanceId, nodeKey and recordId). */
    public void handleScanResult(String response) {
        JSONObject found = TextUtils.isEmpty(response) || !response.startsWith("{") ? new JSONObject()
                : JSONObject.parseObject(response);
        Intent data = new Intent();
        data.putExtra("instanceId", found.getString("instanceId"));
        data.putExtra("nodeKey", found.getString("nodeKey"));
        data.putExtra("recordId", found.getString("recordId"));
        setResult(RESULT_OK, data);
        finish();
    }
}
