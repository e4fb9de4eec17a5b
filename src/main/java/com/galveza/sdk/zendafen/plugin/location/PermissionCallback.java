/*
 * Adapts the permission library's callback to GetPermissionListener by reducing the outcome to one
 * boolean, which is true only when all requested permissions were granted.
 */
package com.galveza.sdk.zendafen.plugin.location;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public final class PermissionCallback implements OnPermissionCallback {
    private final Context context;
    private final LocationPlugin.GetPermissionListener listener;

    public PermissionCallback(LocationPlugin.GetPermissionListener getPermissionListener, Context context) {
        this.listener = getPermissionListener;
        this.context = context;
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onDenied(List<String> permissions, boolean never) {
        // When never is set, the library's permission settings screen is opened for the denied
        // permissions; either way the listener receives false at once.
        if (never) {
            XXPermissions.startPermissionActivity(this.context, permissions);
        }
        this.listener.hasPermission(false);
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onGranted(List<String> permissions, boolean all) {
        // A partial grant, such as coarse location without fine, counts as a denial.
        if (!all) {
            this.listener.hasPermission(false);
        } else {
            this.listener.hasPermission(true);
        }
    }
}
