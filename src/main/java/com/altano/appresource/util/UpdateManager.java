package com.altano.appresource.util;

import android.content.Context;

import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.view.UpdateDialog;
import com.altano.base.httplib.callback.AyResponseCallback;

/**
 * Shows the app update dialog for a new version, one at a time.
 */
public class UpdateManager {

    private static final UpdateManager instance = new UpdateManager();

    private Context context;
    private boolean backRunUpdate;

    public static UpdateManager getInstance() {
        return instance;
    }

    /** The screen the next dialog is shown on. */
    public void setContext(Context context) {
        this.context = context;
    }

    /** Whether an update dialog (and its download) is still running. */
    public boolean isBackRunUpdate() {
        return backRunUpdate;
    }

    public void showUpdateDialog(VersionInfo versionInfo) {
        if (context == null || versionInfo == null || backRunUpdate) {
            return;
        }
        backRunUpdate = true;
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.showDialog(versionInfo, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                backRunUpdate = false;
            }
        });
        // An already downloaded version goes straight to the installer without a dialog.
        if (!dialog.isShowing()) {
            backRunUpdate = false;
        }
    }
}
