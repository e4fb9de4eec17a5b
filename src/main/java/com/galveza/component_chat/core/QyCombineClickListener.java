/*
 * Handles a click on one message inside a merged-forward view by choosing a handler from the
 * message's object name. File clicks first fetch the list of previewable types and then open
 * either an H5 preview or file details. Rich links open the in-app browser, locations open the
 * map, images and GIFs open the image viewer, videos play after a storage-permission request when
 * needed, and nested bundles open QYCombineViewerActivity. Context and message are fixed at
 * construction; object names not listed do nothing.
 */
package com.galveza.component_chat.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.galveza.component_chat.QYCombineViewerActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ImageViewerLauncher;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.db.entity.AyFile;
import com.galveza.export.component_map.MapServiceUtil;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;

import io.rong.imkit.model.UiMessage;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.message.FileMessage;
import io.rong.message.RichContentMessage;

import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.base.utils.Utils;

public class QyCombineClickListener implements View.OnClickListener {
    /**
     * The file and video handlers cast this context to Activity and FragmentActivity, so it must
     * be one for those message types.
     */
    private Context context;
    private UiMessage data;

    public QyCombineClickListener(Context context, UiMessage data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onClick(View v) {

        switch (data.getObjectName()) {
            case "RC:FileMsg":
                fileClick(data);
                break;
            case "RC:ImgTextMsg":
                richTextClick(data);
                break;
            case "RC:LBSMsg":
                mapClick(data);
                break;
            case "RC:ImgMsg":
            case "RC:GIFMsg":

                // Images and GIFs both open the image viewer with the raw message rather than the
                // UiMessage wrapper.
                ImageViewerLauncher.showMessageImages(v, data.getMessage(), false, false);

                break;
            case "QY:SightMsg":
                videoClick(data);
                break;
            case "QY:CombineMsg":
                combineClick(data);
                break;
        }
    }

    /**
     * The grant result is not examined; the player page opens once the request completes, whatever
     * was granted.
     */
    private void onVideoPermissionResult(QYSightMessage sightMessage, boolean allGranted, List grantedList, List deniedList) {
        navigateVideoPlayerPage(sightMessage);
    }

    private void combineClick(UiMessage message) {
        Intent intent = new Intent(context, QYCombineViewerActivity.class);
        // The raw Message is passed under the "message" extra for the viewer activity to read.
        intent.putExtra("message", message.getMessage());
        context.startActivity(intent);
    }

    private void fileClick(UiMessage data) {
        FileMessage content = (FileMessage) data.getContent();

        // Without a file URL, no preview is attempted and a "link is null" toast is shown instead.
        if (content.getFileUrl() != null) {
            final AyFile file = new AyFile(content.getName(), content.getFileUrl().toString(), content.getSize());
            file.setFavMsg(data.getMessage());
            if (content.getLocalPath() != null) {
                file.setFilePath(content.getLocalPath().getPath());
            }

            // The preview-type list is fetched asynchronously, and the choice between preview and
            // detail is made in the callback.
            ResourceServiceImpl.getFilePreview(new AyResponseCallback<String>() {
                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                    ToastUtil.getInstance().showShortToast(e.message);
                }

                @Override
                public void onSuccess(String previewFileType) {
                    super.onSuccess(previewFileType);

                    String fileType = content.getName();
                    try {
                        // Takes the text after the last dot. "report.PDF" becomes "PDF" and is
                        // lowercased to "pdf"; a name without a dot yields the whole name, since
                        // lastIndexOf returns -1.
                        fileType = content.getName().substring(content.getName().lastIndexOf('.') + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Extensions listed in the server's preview types open the H5 preview with
                    // request code 2233; all others open the file detail page.
                    if (Utils.isListed(previewFileType, fileType.toLowerCase())) {
                        String url = UrlUtil.getPreViewUrl(content.getFileUrl().toString(), content.getName());
                        FileImageServiceUtil.getFileImageJumpService().previewH5((Activity) context, true, url, file, 2233, null);
                    } else {
                        FileImageServiceUtil.getFileImageJumpService().openFileDetail((Activity) context, true, file, 0);
                    }
                }
            });
        } else {
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(R.string.qy_resource_file_link_is_null));
        }
    }

    private void mapClick(UiMessage data) {
        LocationMessage content = (LocationMessage) data.getContent();

        MapServiceUtil.navigateMapView(content.getLat(), content.getLng(), content.getPoi(), null, null);
    }

    private void navigateVideoPlayerPage(QYSightMessage sightMessage) {

        String mPath;

        if (sightMessage.getLocalPath() != null && sightMessage.getLocalPath().toString().length() > 7
                && FileUtil.isFileExists(sightMessage.getLocalPath().toString().substring(7))) {
            mPath = sightMessage.getLocalPath().toString();
        } else {
            mPath = sightMessage.getMediaUrl().toString();
        }

        RecordVideoServiceUtil.navigateVideoPlayerPage(mPath, "", true);
    }

    private void richTextClick(UiMessage data) {
        RichContentMessage content = (RichContentMessage) data.getContent();
        // A rich message with a null URL does nothing on click.
        if (content.getUrl() != null) {
            WebBrowserParam param = new WebBrowserParam();
            param.setUrl(content.getUrl());
            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                    .withParcelable("webBrowserParam", param)
                    .navigation();
        }
    }

    private void videoClick(UiMessage data) {
        QYSightMessage sightMessage = (QYSightMessage) data.getContent();

        // When storage permission is missing, playback is deferred to the permission callback, and
        // the early return keeps the player from opening twice.
        if (!PermissionXUtil.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            PermissionXUtil.progress((FragmentActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request((allGranted, grantedList, deniedList) -> {
                        onVideoPermissionResult(sightMessage, allGranted, grantedList, deniedList);
                    });

            return;
        }

        navigateVideoPlayerPage(sightMessage);
    }
}
