/*
 * Shows an app-update prompt, downloads the new APK and starts its installation. showDialog must
 * be called first: it stores the VersionInfo and result callback that every later step reads, and
 * it skips the dialog entirely when an APK of the expected version is already in the apk
 * directory. The update button calls showDownloadDialog, which streams into a temp file. The
 * download listener posts messages to the handler, which drives the progress bar and, once the
 * temp file is renamed to the APK name, installs it. The close button, a failed download or a
 * version mismatch after download each report "true" to the callback instead of installing.
 */
package com.altano.appresource.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.altano.appresource.R;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.down.DownloadUtils;
import com.altano.base.down.JsDownloadListener;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.utils.ApkUtil;
import com.altano.base.utils.FileUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 更新确认dialog
 */
public class UpdateDialog extends AppCompatDialog {

    /**
     * Six hours in milliseconds: 1000 * 60 * 60 * 6 = 21,600,000.
     */
    public static final long UPDATE_OVER_TIME = 1000 * 60 * 60 * 6;//更新间隔时间
    /**
     * Key under which the close button stores the time it was pressed, in the "ApkUpdate" MMKV
     * store.
     */
    public static final String UPDATE_OVER_KEY = "update_over_time";
    private Context context;
    private View closeBtn;
    private View downloadBtn;
    private ProgressBar loadingBar;
    private TextView updataInfoTxt;
    private VersionInfo versionInfo;
    /**
     * Path of the temp download file; set by showDownloadDialog and deleted by the close button.
     */
    private String saveFile = "";
    private AyResponseCallback<String> response;
    /**
     * Handle of the running download, kept so that closing the dialog can dispose of it.
     */
    private AyResponseCallback<InputStream> callback;


    public UpdateDialog(Context context) {
        super(context);
        init(context);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private String getApkDir(){
        return FileUtil.getAppPath()+"apk/";
    }

    /**
     * Resolves a file name inside the apk directory, returning null for a null name or for one
     * whose canonical path lands outside it; for example "../x.apk" canonicalises to the parent
     * folder, fails the prefix test and yields null. The separator is appended so that a sibling
     * folder whose name merely starts with "apk" does not pass.
     */
    private File getApkFile(String fileName) {
        if (fileName == null) {
            return null;
        }
        File dir = new File(getApkDir());
        File file = new File(dir, fileName);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    private void init(Context context) {
        this.context = context;
        // A fully transparent background, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.qy_view_update_dialog);
        closeBtn = findViewById(R.id.close_btn);
        downloadBtn = findViewById(R.id.update_btn);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        updataInfoTxt = (TextView) findViewById(R.id.update_detail);
        // Lets a long release note scroll inside the TextView.
        updataInfoTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports "true" to the caller, dismisses, records the close time, then
                // stops any running download and removes its partial file.
                response.onSuccess("true");
                dismiss();
                MMKV.mmkvWithID("ApkUpdate").encode(UPDATE_OVER_KEY,System.currentTimeMillis());
                try {
                    if (callback != null && callback.getDisposable() != null) {
                        callback.getDisposable().dispose();
                    }
                    File f = new File(saveFile);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //底部的升级按钮
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download only starts when external storage is mounted; otherwise a toast is
                // shown and the dialog stays open with the button still visible.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    loadingBar.setVisibility(View.VISIBLE);
                    downloadBtn.setVisibility(View.GONE);
                    showDownloadDialog();
                } else {
                    ToastUtil.getInstance().showLongToast(AppResourceUtils.getResourceString(getContext(), R.string.qy_view_external_storage_unavailable));
                }

            }
        });
        //不可取消
        setCancelable(false);
        // Back presses and outside taps cannot dismiss, so the dialog ends only through its
        // buttons or when the download finishes or fails; with a forced update the close button is
        // hidden, which leaves download as the only way out.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Creates an empty "download_temp" file in the apk directory, deleting any earlier one first,
     * and returns its absolute path, or null if any step throws.
     */
    public String createTempFile(){
        String saveFile = null;
        try {
            String path=getApkDir();
            FileUtil.createDir(path);
             File file = new File(path,"download_temp");
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            saveFile = file.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }
        return saveFile;
    }
    /**
     * True only when the named APK resolves inside the apk directory and ApkUtil.isSameVersionCode
     * confirms it against info.getApkvision(); a null or out-of-directory name returns false
     * without that check.
     */
    public boolean hasDownloadLatest(VersionInfo info) {
        if (getApkFile(info.getApkfilename()) == null) {
            return false;
        }
        return ApkUtil.isSameVersionCode(context, getApkDir(), info.getApkfilename(), info.getApkvision());
    }

    /**
     * The context must be an Activity, since the install intent is started for a result through
     * it; a name that getApkFile rejects makes this return without installing.
     */
    public void installApk() {

        File file = getApkFile(versionInfo.getApkfilename());
        if (file == null) {
            return;
        }
        Intent intent = ApkUtil.getInstallIntent(context, file);
        ((Activity) context).startActivityForResult(intent, 1638);
    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what=0 arrives once the download has finished and the file was renamed, 1 carries
            // {progress, total} bytes, and 2 means the total size is unknown.
            switch (msg.what) {
                case 0: {
                    loadingBar.setVisibility(View.INVISIBLE);
                    // The version is checked again after the rename, so a failed rename or a
                    // different build ends with "true" sent to the caller instead of an install.
                    if (hasDownloadLatest(versionInfo)) {
                        installApk();
                    } else {
                        response.onSuccess("true");
                    }
                    break;
                }
                case 1:
                    long[] vs = (long[]) msg.obj;
                    // Float division gives a percent: 512 of 2048 bytes is 512 / 2048 * 100 = 25.
                    // onProgress sends this message only when total > 0, so the divisor is never
                    // zero.
                    int progress = (int) ((float) vs[0] / (float) vs[1] * 100f);
                    loadingBar.setProgress(progress);
                    break;
                case 2:
                    loadingBar.setIndeterminate(true);
                    break;
            }
        }
    };

    /**
     * 显示版本更新的dialog
     */
    public void showDialog(final VersionInfo versionInfo, final AyResponseCallback<String> response) {
        this.versionInfo = versionInfo;
        this.response = response;
        // An APK already downloaded for this version is installed at once, and the dialog is never
        // shown.
        if (hasDownloadLatest(versionInfo)) {
            installApk();
        } else {
            show();
            // Posted to the calling thread's looper, so the text and close-button state are
            // applied after show() returns; a forced update hides the close button.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updataInfoTxt.setText(versionInfo.getApkdescirption());
                    closeBtn.setVisibility(versionInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * Does nothing until showDialog has supplied a VersionInfo.
     */
    public void showDownloadDialog() {
        if (versionInfo == null) {
            return;
        }
        // The URL is the configured base plus the APK file name. Bytes go to the temp file and are
        // renamed only on finish, so a partial download never sits under the real APK name.
        String downloadUrl = BaseInfo.DOWNLOAD_APK_URL + versionInfo.getApkfilename();
        saveFile = createTempFile();
        callback = DownloadUtils.download(downloadUrl, saveFile, new JsDownloadListener() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onProgress(long total, long progress) {
                // A non-positive total means the size is unknown, so the bar switches to
                // indeterminate instead of computing a percent.
                if (total > 0) {
                    long[] p = {progress, total};
                    handler.sendMessage(handler.obtainMessage(1, p));
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFinishDownload() {
                // Renaming before message 0 lets hasDownloadLatest in the handler find the file
                // under its final name.
                dismiss();
                File file = new File(saveFile);
                File target = getApkFile(versionInfo.getApkfilename());
                if (file.exists() && target != null) {
                    file.renameTo(target);
                }
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFail(String errorInfo) {
                // A failed download is reported as "true", the same result as closing the dialog.
                dismiss();
                response.onSuccess("true");
            }
        });
    }
}
