package com.altano.permission;

import android.Manifest;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

/**
 * Asks for a special permission with an optional explanation first. overlay() asks for drawing over
 * other apps (the live float window): granted at once when already allowed, else the system's
 * overlay settings page is opened and the grant is checked on return.
 */
public class PermissionRequester {

    private final FragmentActivity activity;
    private String permission;
    private Rationale<Void> rationale;

    private PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester overlay() {
        permission = Manifest.permission.SYSTEM_ALERT_WINDOW;
        return this;
    }

    public PermissionRequester rationale(Rationale<Void> rationale) {
        this.rationale = rationale;
        return this;
    }

    public void request(final PermissionCallback callback) {
        if (isGranted()) {
            callback.onGranted();
            return;
        }
        if (rationale == null) {
            ask(callback);
            return;
        }
        rationale.showRationale(null, new Rationale.RequestExecutor() {
            @Override
            public void execute() {
                ask(callback);
            }

            @Override
            public void cancel() {
                callback.onDenied();
            }
        });
    }

    private boolean isGranted() {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        }
        return PermissionX.isGranted(activity, permission);
    }

    private void ask(final PermissionCallback callback) {
        PermissionX.init(activity).permissions(permission).request((allGranted, granted, denied) -> {
            if (allGranted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        });
    }
}
