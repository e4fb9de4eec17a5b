package com.altano.permission;

/**
 * Outcome of a PermissionRequester request.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
