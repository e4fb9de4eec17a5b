/*
 * Handles the JS downloadFile call. After a storage or media permission request, it downloads the
 * file URL under a cleaned, unique local name and opens the file once the download reports
 * success. Only BaseActivity2 and the hybrid home activity can host the permission request; any
 * other context gets an empty reply at once.
 */
package com.galveza.component.lego.jsImpl;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.Utils;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.flowbase.util.AttachUtil;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;

import java.io.File;

import org.json.JSONObject;

public class DownLoadJsImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callback) {
        String url = data.optString("file");
        String name = data.optString("fileName");
        // Android 13 and later request the media image and video read permissions; older versions
        // request external storage write.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES} :
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (context instanceof BaseActivity2) {
            // The request callback does not check allGranted, so the download starts whatever the
            // user chose.
            PermissionXUtil.progressWithReason((BaseActivity2) context, permissions).request((allGranted, grantedList, deniedList) -> {
                toDownLoad(context, url, name, callback);
            });
        } else if (context instanceof ZendaFenAppHomeActivity) {
            PermissionXUtil.progressWithReason((ZendaFenAppHomeActivity) context, permissions).request((allGranted, grantedList, deniedList) -> {
                toDownLoad(context, url, name, callback);
            });
        } else {
            callBack2JS(callback, new JSONObject());
        }
    }

    private static void toDownLoad(Context context, String url, String name, Object callback) {
        // The file id is removed from the name first; the unique name chosen next is used for both
        // the download and the local lookup.
        name = AttachUtil.removeFileId(name);
        String finalName = Utils.chooseUniqueFileName(name);
        Utils.downloadFileWithPreview(context, url, finalName, new Handler(msg -> {
            // Message code 1 opens the downloaded file. Every message, whatever its code, also
            // sends an empty reply to JS.
            if (msg.what == 1) {
                String path = AttachUtil.getLocalAttach(finalName);
                File file = new File(path);
                if (context != null) {
                    Utils.openFile(context, file);
                }
            }
            callBack2JS(callback, new JSONObject());
            return false;
        }));
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "downloadFile";
    }
}
