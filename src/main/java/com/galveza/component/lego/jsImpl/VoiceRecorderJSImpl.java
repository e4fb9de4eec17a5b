/*
 * Records audio for the "startVoiceRecorder" JS call and, when a full record location is given,
 * uploads the recording as an attachment. execute opens the record-audio page. On RESULT_OK with a
 * non-null callback, an empty tableId, schemaId, appId or recordId makes JS get only the local
 * path as "fileUrl". Otherwise the path is uploaded through UploadServiceImpl.uploadAttach, and
 * cacheAttachFiles records each uploaded id against its local name. Back on the main thread, the
 * attachment URL is built from the first id and sent to JS. A progress indicator wraps the upload
 * when the context is a BaseActivity2.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.upload.UploadServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.NetUtil;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.flowbase.util.AttachUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class VoiceRecorderJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject param, Object callBack) {
        String tbId = param.optString("tableId");
        String schemaId = param.optString("schemaId");
        String spaceId = param.optString("spaceId");
        // A missing or empty spaceId falls back to the cached enterprise id; this entId is used
        // for both the upload and the URL.
        String entId = TextUtils.isEmpty(spaceId) ? (String) Cache.get("CacheKey_USER_ENT_ID") : spaceId;
        String appId = param.optString("appId");
        String rowId = param.optString("recordId");
        RecordVideoServiceUtil.navigateRecordAudioPage(context, R.anim.in_from_bottom, 0, rxResultInfo -> {
            // A cancelled recording, or a null callBack, sends nothing to JS.
            if (rxResultInfo.getResultCode() == Activity.RESULT_OK && callBack != null) {
                if (TextUtils.isEmpty(tbId) || TextUtils.isEmpty(schemaId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(rowId)) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    try {
                        jsonObject.put("fileUrl", rxResultInfo.getData().getStringExtra("path"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Sent from finally, so JS gets an object even if reading the path throws;
                        // the object then has no "fileUrl".
                        callBack2JS(callBack, jsonObject);
                    }
                    return;
                }

                String path = rxResultInfo.getData().getStringExtra("path");
                // Defaults to 0 when the page returns no "recordTime"; it is sent to JS as
                // "duration".
                long recordTime = rxResultInfo.getData().getLongExtra("recordTime", 0);

                ArrayList<String> fileList = new ArrayList<>();
                fileList.clear();
                fileList.add(path);
                // Without a network nothing is uploaded, no message is shown and JS gets no reply.
                if (NetUtil.isNetworkAvailable(context)) {
                    if (context instanceof BaseActivity2) {
                        ((BaseActivity2) context).showProgress();
                    }
                    UploadServiceImpl.uploadAttach(entId, appId, rowId, tbId, schemaId, fileList)
                            .map(attachs -> cacheAttachFiles(fileList, entId, tbId, schemaId, rowId, attachs)).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AyResponseCallback<List<String>>() {
                                @Override
                                public void onSuccess(List<String> attachs) {
                                    if (context instanceof BaseActivity2) {
                                        ((BaseActivity2) context).hideProgress();
                                    }
                                    // Only the first id is used, matching the single path placed
                                    // in fileList.
                                    String fileId = attachs.get(0).toString();
                                    String fileUrl = AttachUtil.buildAttachUrl(entId, tbId, schemaId, rowId, fileId);
                                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                    jsonObject.put("result", fileUrl);
                                    jsonObject.put("fileName", fileId);
                                    jsonObject.put("duration", recordTime);
                                    callBack2JS(callBack, jsonObject);

                                }

                                @Override
                                public void onFail(ApiException e) {
                                    if (context instanceof BaseActivity2) {
                                        ((BaseActivity2) context).hideProgress();
                                    }
                                    // The server message is shown as a warning toast, and JS still
                                    // gets an empty object so the call is answered.
                                    String errorMsg = e.message;
                                    ToastUtil.getInstance().showToast(errorMsg, ToastUtil.TOAST_TYPE.WARNING);
                                    callBack2JS(callBack, new JSONObject());
                                }
                            });
                }
            }
        });
    }

    /**
     * Pairs names and ids by index, so attachNames must hold at least as many entries as attachs.
     * For example, names ["/sd/a.aac"] with ids ["f1"] cache one entry: the URL built from "f1",
     * the name "/sd/a.aac", and AttachUtil.removeFileId("f1"). The same list is returned, so the
     * map step passes it on unchanged.
     */
    public static List<String> cacheAttachFiles(List<String> attachNames, String entId, String tableId, String schemaId, String rowId, List<String> attachs) {
        int size = attachs.size();
        for (int i = 0; i < size; i++) {
            String attachName = (String) attachNames.get(i);
            String fileId = (String) attachs.get(i);
            String strippedId = AttachUtil.removeFileId(fileId);
            AttachUtil.addFileCache(AttachUtil.buildAttachUrl(entId, tableId, schemaId, rowId, fileId), attachName, strippedId);
        }
        return attachs;
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "startVoiceRecorder";
    }

}
