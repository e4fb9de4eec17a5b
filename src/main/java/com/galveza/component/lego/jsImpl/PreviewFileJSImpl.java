/*
 * Handles the JS call previewFile by choosing a viewer from the file name. Supported media go to
 * the video player and supported images go to the picture viewer. Anything else is opened after a
 * storage permission request, using a cached local copy or a fresh download. Remote videos on the
 * configured API host get the current access token appended as a query parameter. JS is answered
 * with an empty object as soon as the preview is started, not when it finishes.
 */
package com.galveza.component.lego.jsImpl;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.util.AccessTokenUtil;
import com.altano.appresource.util.Utils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.db.entity.PictureEntity;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.ImageViewerService;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.flowbase.util.AttachUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class PreviewFileJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callBack) {


        String fileUrl = data.optString("fileUrl");
        boolean allowDown = data.optBoolean("allowDown", false);
        String fileName = data.optString("fileName");

        // The type is judged from fileName only, while fileUrl is what gets opened.
        if (AttachUtil.isSupportMedia(fileName)) {
            playVideo(context, fileName, fileUrl);
        } else if (AttachUtil.isSupportImg(fileName)) {
            previewImage(context, fileUrl, allowDown);
        } else {
            String[] arrs;
            // API 33 and above ask for the media read permissions; older versions ask for external
            // storage write access.
            if (Build.VERSION.SDK_INT >= 33) {
                arrs = new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                arrs = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            // The request needs a FragmentActivity; with any other context no file preview starts,
            // though JS is still answered. previewFile runs once the request completes, whether or
            // not all permissions were granted.
            if(context instanceof FragmentActivity){
                PermissionXUtil.progressWithReason((FragmentActivity)context, arrs)
                        .request((allGranted, grantList, deniedList) -> {
                            previewFile(context, fileUrl, fileName);
                        });
            }

        }


        callBack2JS(callBack, new JSONObject());
    }


    private static void playVideo(Context context, String fileName, String fileUrl) {
        // When the attachment cache has a local copy, it is played through a file URI and no token
        // is added.
        String localFile = AttachUtil.checkLocalFile(fileUrl);
        if (!TextUtils.isEmpty(localFile)) {
            RecordVideoServiceUtil.navigateVideoPlayerPage(context, "file:///" + localFile, fileName, false);
        } else {
            String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
            String videoUrl = fileUrl;
            if (isBaseServerUrl(fileUrl, baseUrl)) {
                String token = AccessTokenUtil.getAccessToken(baseUrl);
                // The token is joined with & when the URL already has a query, else with ?. For
                // example, a URL ending in /v.mp4?x=1 becomes /v.mp4?x=1&access_token=<token>.
                videoUrl = fileUrl + (fileUrl.contains("?") ? "&" : "?") + "access_token=" + token;
            }
            RecordVideoServiceUtil.navigateVideoPlayerPage(context, videoUrl, fileName, false);
        }
    }

    /**
     * True only when both URLs are non-empty, their host and scheme match ignoring case, and their
     * ports are equal. Two https URLs on the same host with no explicit port both give -1 and
     * match, while an explicit :8443 on only one side does not.
     */
    private static boolean isBaseServerUrl(String url, String baseUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && scheme != null && scheme.equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }

    private static void previewFile(Context context, String fileUrl, String fileName) {
        String localFile = AttachUtil.checkLocalFile(fileUrl);
        if (!TextUtils.isEmpty(localFile)) {
            Utils.openFile(context, new File(localFile));
        } else {
            // The save name is fileName after removeFileId and chooseUniqueFileName. The same name
            // is used later to locate the downloaded file.
            final String saveName = Utils.chooseUniqueFileName(AttachUtil.removeFileId(fileName));

            Utils.downloadFileWithPreview(context, fileUrl, saveName,
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            // Only message what 1 is acted on. The downloaded file is recorded in
                            // the cache under fileUrl, so a later preview finds it locally. It is
                            // then opened if a context is present.
                            if (msg.what == 1) {
                                String attach = AttachUtil.getLocalAttach(saveName);

                                //添加进列表
                                AttachUtil.addFileCache(fileUrl, attach, saveName);
                                //打开文件
                                File downloadImage = new File(attach);

                                if (context != null) {
                                    Utils.openFile(context, downloadImage);
                                }
                            }
                            return false;
                        }
                    }));
        }
    }


    private static void previewImage(Context context, String fileUrl, boolean allowDown) {
        ArrayList<PictureEntity> pictureList = new ArrayList<>();
        PictureEntity pictureEntity = new PictureEntity();
        pictureEntity.setOriginal(fileUrl);
        pictureList.add(pictureEntity);

        ImageViewerService imageViewerService = FileImageServiceUtil.getImageViewerService();
        if (imageViewerService != null) {
            imageViewerService.showPicViewer(context, pictureList, 0, allowDown);
        }
    }


    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "previewFile";
    }
}
