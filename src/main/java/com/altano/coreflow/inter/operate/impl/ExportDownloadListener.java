/*
 * Turns a chosen print template into a detail export download. The record id comes from the
 * DetailInfo cached in MMKV under the presenter's detail id. It is combined with the presenter's
 * ent, workflow and instance ids into an export URL, and the file is downloaded with a preview. On
 * Android 13 and later the download starts directly, while earlier versions first request
 * WRITE_EXTERNAL_STORAGE. When the download handler receives what == 1, the saved file is opened
 * if the activity still exists.
 */
package com.altano.coreflow.inter.operate.impl;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.Utils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.view.dialog.PrintTemplateDialog;
import com.altano.permission.PermissionXUtil;
import com.galveza.flowbase.util.AttachUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bridge between the {@link PrintTemplateDialog} callback and the host
 * presenter's export/download flow.
 */
public class ExportDownloadListener implements PrintTemplateDialog.DialogListener {

    public final FlowOperateHandler presenter;

    public ExportDownloadListener(FlowOperateHandler presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTemplateSelected(String printTemplate) {
        // Returns early when the activity is gone, since both the download and the permission
        // prompt need it.
        if (presenter.activity == null) return;

        String detailMmkvId = presenter.detailListener.getMmkvId();
        DetailInfo detailInfo = MMKV.mmkvWithID(detailMmkvId).decodeParcelable("detail", DetailInfo.class);
        Map recordIds = detailInfo.getRecordIds();
        // Only the first value of the record-id map is exported, and the map's iteration order
        // decides which one that is.
        String recordId = (String) new ArrayList<>(recordIds.values()).get(0);

        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl()
            + "space-" + presenter.entId
            + "/api/datacenter/export/wFDetailExport/"
            + "/" + presenter.workflowId
            + "/" + presenter.workflowId
            + "/" + presenter.instanceId
            + "/" + recordId
            + "/" + printTemplate;

        // The same unique name is later passed to AttachUtil.getLocalAttach to find the saved
        // file, so both steps must share it.
        String filename = Utils.chooseUniqueFileName(printTemplate);
        // From API 33 (TIRAMISU) up, no storage permission is requested before downloading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  {
            Utils.downloadFileWithPreview(presenter.activity, url, filename, new Handler((Handler.Callback) msg -> {
                return openAttachmentOnMessage(filename, msg);
            }));
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionXUtil.progressWithReason(presenter.activity, permissions).request((allGranted, grantedList, deniedList) -> {
                downloadAfterPermission(url, filename, allGranted, grantedList, deniedList);
            });
        }
    }

    private boolean openAttachmentOnMessage(String filename, Message msg) {
        if (msg.what == 1) {
            String localAttach = AttachUtil.getLocalAttach(filename);
            File file = new File(localAttach);
            android.app.Activity activity = presenter.activity;
            if (activity != null) {
                Utils.openFile(activity, file);
            }
        }
        // Returning false leaves the message unhandled by this callback, so the Handler still
        // passes it on to its own handleMessage.
        return false;
    }

    private void downloadAfterPermission(String url, String filename, boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            android.app.Activity activity = presenter.activity;
            // The activity is checked again because the permission result arrives asynchronously.
            if (activity == null) return;
            Utils.downloadFileWithPreview(activity, url, filename, new Handler((Handler.Callback) msg -> {
                return openExportOnMessage(filename, msg);
            }));
        }
    }

    private boolean openExportOnMessage(String filename, Message msg) {
        if (msg.what == 1) {
            String localAttach = AttachUtil.getLocalAttach(filename);
            File file = new File(localAttach);
            android.app.Activity activity = presenter.activity;
            if (activity != null) {
                Utils.openFile(activity, file);
            }
        }
        return false;
    }

}
