// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: the outcome once the
// user comes back from the system permission settings page.
package com.hjq.permissions;

public interface OnPermissionPageCallback {

    /** Every permission the page was opened for is granted now. */
    void onGranted();

    /** At least one of them is still refused. */
    void onDenied();
}
