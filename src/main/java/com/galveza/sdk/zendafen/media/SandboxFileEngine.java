/*
 * Copies a selected media file into the app's sandbox directory so the picture selector can use a
 * local file path. onUriToFileAsyncTransform reports the source path together with the copy's
 * path, or with null when the source is an http URL or the copy fails. copyToSandbox opens the
 * source through the content resolver or as a plain file and writes it to the path that
 * buildSandboxPath returns. buildSandboxPath creates the sandbox directory if needed and chooses a
 * prefix and extension by MIME type.
 */
package com.galveza.sdk.zendafen.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.luck.picture.lib.basic.PictureContentResolver;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.blankj.utilcode.util.LogUtils;

public final class SandboxFileEngine implements UriToFileTransformEngine {

    @Override
    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
        // The copy runs only when there is a listener to receive it. The empty name makes
        // buildSandboxPath generate one.
        if (call != null) {
            call.onCallback(srcPath, copyToSandbox(context, srcPath, mineType, ""));
        }
    }

    public String copyToSandbox(Context context, String srcPath, String mineType, String originalFileName) {
        try {
            // Remote URLs are not downloaded, so null is returned at once.
            if (PictureMimeType.isHasHttp(srcPath)) {
                return null;
            }

            String outFilePath = buildSandboxPath(mineType, originalFileName);
            LogUtils.dTag("SandboxFileEngine", outFilePath);
            File outFile = new File(outFilePath);
            // Opening FileOutputStream below truncates the file, so an existing file at this path
            // is overwritten.
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            InputStream inputStream;
            if (PictureMimeType.isContent(srcPath)) {
                inputStream = PictureContentResolver.openInputStream(context, Uri.parse(srcPath));
            } else {
                inputStream = new FileInputStream(srcPath);
            }

            // A false result from writeFileFromIS falls through to the final return null.
            boolean isCopyFileSuccess = PictureFileUtils.writeFileFromIS(inputStream, new FileOutputStream(outFilePath));
            if (isCopyFileSuccess) {
                return outFilePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String buildSandboxPath(String mineType, String originalFileName) {
        File baseDir = new File(FileSystemManager.Companion.getInstance().getSandBoxDirPath());
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        // A non-empty originalFileName is used unchanged for every type. Without one, a video type
        // gives "VID_" plus a generated name and ".mp4", and an audio type gives "AUD_" and
        // ".amr". Every other type, including images and unknown types, gives "IMG_" and ".jpg".
        if (PictureMimeType.isHasVideo(mineType)) {
            String videoName = !TextUtils.isEmpty(originalFileName) ? originalFileName : DateUtils.getCreateFileName("VID_") + ".mp4";
            return baseDir.getAbsolutePath() + File.separator + videoName;
        } else if (PictureMimeType.isHasAudio(mineType)) {
            String audioName = !TextUtils.isEmpty(originalFileName) ? originalFileName : DateUtils.getCreateFileName("AUD_") + ".amr";
            return baseDir.getAbsolutePath() + File.separator + audioName;
        } else {
            String imgName = !TextUtils.isEmpty(originalFileName) ? originalFileName : DateUtils.getCreateFileName("IMG_") + ".jpg";
            return baseDir.getAbsolutePath() + File.separator + imgName;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
