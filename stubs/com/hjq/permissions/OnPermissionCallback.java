// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: the result of a
// permission request. onGranted gets the granted ones (all = every requested one), onDenied the
// refused ones (never = refused for good, only the settings page can grant them now).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
