package com.altano.appresource.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.altano.appresource.R;
import com.altano.base.down.DownloadUtils;
import com.altano.base.down.JsDownloadListener;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.MimeTypeUtil;

import java.io.File;
import java.util.Locale;

/**
 * Downloading files into the app's download folder and opening them, plus small helpers for
 * media and installed apps.
 */
public class Utils {

    /** Handler message of the downloads: progress, arg1 = percent (or -1 when unknown). */
    public static final int MSG_PROGRESS = 0;
    /** Handler message of the downloads: finished, obj = the local path. */
    public static final int MSG_FINISHED = 1;
    /** Handler message of the downloads: failed, obj = the error text. */
    public static final int MSG_FAILED = 2;

    /**
     * Opens the file with an app that can view its type.
     */
    public static void openFile(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileProviderUri(context, file), MimeTypeUtil.getMIMEType(file, "*/*"));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.getInstance(context).showShortToast(R.string.qy_resource_no_app_to_open);
        }
    }

    /** The content URI under which the app's FileProvider shares the file. */
    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
    }

    /**
     * A name for a new file in the download folder: the name itself, or with " (1)", " (2)" ...
     * before the extension when such a file exists.
     */
    public static String chooseUniqueFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String dir = FileUtil.getDownloadDir();
        if (!new File(dir, fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        int i = 1;
        String candidate;
        do {
            candidate = base + " (" + i++ + ")" + ext;
        } while (new File(dir, candidate).exists());
        return candidate;
    }

    /**
     * Downloads the URL into the download folder as fileName and reports to the handler
     * (MSG_PROGRESS, MSG_FINISHED, MSG_FAILED); the caller then opens (previews) the file.
     */
    public static void downloadFileWithPreview(Context context, String url, String fileName, Handler handler) {
        download(context, url, fileName, handler, false);
    }

    /**
     * Downloads the URL into the download folder as fileName. Without a handler the result is
     * shown as a toast.
     */
    public static void downloadFile(Context context, String url, String fileName, Handler handler) {
        download(context, url, fileName, handler, handler == null);
    }

    private static void download(Context context, String url, String fileName, Handler handler, boolean toast) {
        if (url == null || fileName == null) {
            return;
        }
        String path = FileUtil.getDownloadDir() + new File(fileName).getName();
        DownloadUtils.download(url, path, new JsDownloadListener() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onProgress(long total, long progress) {
                if (handler != null) {
                    int percent = total > 0 ? (int) (progress * 100 / total) : -1;
                    handler.sendMessage(Message.obtain(handler, MSG_PROGRESS, percent, 0));
                }
            }

            @Override
            public void onFinishDownload() {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, MSG_FINISHED, path));
                }
                if (toast && context != null) {
                    ToastUtil.getInstance(context).showShortToast(
                            context.getString(R.string.qy_resource_saved_at, path));
                }
            }

            @Override
            public void onFail(String errorInfo) {
                new File(path).delete();
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, MSG_FAILED, errorInfo));
                }
                if (toast && context != null) {
                    ToastUtil.getInstance(context).showShortToast(R.string.qy_resource_download_failed);
                }
            }
        });
    }

    /** Whether an app with the package name is installed. */
    public static boolean isAvailable(Context context, String packageName) {
        return AppInstallUtils.isAppInstalled(context, packageName);
    }

    /** The length of a local video in milliseconds, 0 when it cannot be read. */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing to release after a failed open.
            }
        }
    }

    /** A duration in seconds as "mm:ss", e.g. 75 gives "01:15". */
    public static String getSightDuration(int seconds) {
        int value = Math.max(seconds, 0);
        return String.format(Locale.ROOT, "%02d:%02d", value / 60, value % 60);
    }

    /** Whether the name ends with one of the suffixes, ignoring case. */
    public static boolean checkSuffix(String fileName, String[] suffixes) {
        return FileTypeUtils.checkSuffix(fileName, suffixes);
    }
}
