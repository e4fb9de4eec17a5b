/*
 * Chooses how to open a local file from its extension: audio and video extensions go to the video
 * player, image extensions go to a one-picture viewer, and anything else shows a warning toast.
 */
package com.galveza.fileimage.open;

import android.content.Context;
import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.galveza.db.entity.AyFile;
import com.galveza.db.entity.PictureEntity;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.ImageViewerService;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.fileimage.R;

import java.util.ArrayList;

public class FileOpener {
    public static boolean isSupportedMedia(String path) {
        // The extension starts at the last dot, so a dot only in a directory name gives an
        // extension that matches nothing.
        int dot = path.lastIndexOf('.');
        String ext = dot >= 0 ? path.substring(dot) : "";
        String suffix = ".jpg|.jpeg|.png|.gif|" + ".mp3|.mp4|.rmvb|.avi|.3gp|";
        // The trailing "|" requires an exact match. For example, ".jp" is rejected because ".jp|"
        // does not appear in the list, while ".JPG" becomes ".jpg|" and matches.
        return !TextUtils.isEmpty(ext) && suffix.contains(ext.toLowerCase() + "|");
    }

    public static void openFile(Context context, AyFile ayFile) {
        String path = ayFile.getFilePath();
        int dot = path.lastIndexOf('.');
        String ext = dot >= 0 ? path.substring(dot) : "";
        if (!TextUtils.isEmpty(ext) && ".mp3|.mp4|.rmvb|.avi|.3gp|".contains(ext.toLowerCase() + "|")) {
            RecordVideoServiceUtil.navigateVideoPlayerPage(context, "file://" + ayFile.getFilePath(), ayFile.getSourceName(), false);
        } else if (!TextUtils.isEmpty(ext) && ".jpg|.jpeg|.png|.gif|".contains(ext.toLowerCase() + "|")) {
            ArrayList<PictureEntity> pictureList = new ArrayList<>();
            PictureEntity picture = new PictureEntity();
            picture.setOriginal(ayFile.getFilePath());
            pictureList.add(picture);
            ImageViewerService imageViewerService = FileImageServiceUtil.getImageViewerService();
            // If no image viewer service is available, nothing is shown and no toast appears.
            if (imageViewerService != null) {
                imageViewerService.showPicViewer(context, pictureList, 0, false);
            }
        } else {
            // 提示不支持直接打开的格式
            ToastUtil.getInstance().showToast(R.string.qy_file_image_toast_unsupport_direct_open_file, ToastUtil.TOAST_TYPE.WARNING);
        }
    }
}
