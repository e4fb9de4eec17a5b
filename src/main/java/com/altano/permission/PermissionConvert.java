/*
 * Maps Android permission strings to a de-duplicated list of localized PermissionDescription
 * entries used in permission explanation text. Related permissions share one text pair, and some
 * entries depend on the running API level. Strings with no matching case are ignored, so empty or
 * unrecognized input yields an empty list.
 */
package com.altano.permission;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.altano.appresource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限转换类
 * 提供权限列表转换功能
 */
public final class PermissionConvert {

    /**
     * 把权限字符串转换成 PermissionDescription 模型
     *
     * @param permissions "android.permission.ACCESS_FINE_LOCATION"
     */
    @NonNull
    public static List<PermissionDescription> convertPermissions(
            @NonNull Context context, @NonNull List<String> permissions) {
        // Entries keep the order in which their first permission appears; a description is added
        // only when results doesn't already contain an equal one, and READ and
        // WRITE_EXTERNAL_STORAGE resolve to the same storage texts.
        final List<PermissionDescription> results = new ArrayList<>();
        for (String permission : permissions) {
            // There is no default branch, so any permission not listed here contributes nothing.
            switch (permission) {
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE": {
                    // Each title and description is loaded from string resources through the
                    // supplied context.
                    String title = context.getString(R.string.qy_resource_storage_permission);
                    String desc = context.getString(R.string.qy_resource_storage_permission_desc);
                    final PermissionDescription pd = new PermissionDescription(title, desc);
                    if (!results.contains(pd)) {
                        results.add(pd);
                    }
                    break;
                }
                case "android.permission.CAMERA": {
                    String title = context.getString(R.string.qy_resource_camera_permission);
                    String desc = context.getString(R.string.qy_resource_camera_permission_desc);
                    final PermissionDescription pd = new PermissionDescription(title, desc);
                    if (!results.contains(pd)) {
                        results.add(pd);
                    }
                    break;
                }
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.READ_CONTACTS": {
                    String title = context.getString(R.string.qy_resource_contacts_permission);
                    String desc = context.getString(R.string.qy_resource_contacts_permission_desc);
                    final PermissionDescription pd = new PermissionDescription(title, desc);
                    if (!results.contains(pd)) {
                        results.add(pd);
                    }
                    break;
                }
                case "android.permission.RECORD_AUDIO": {
                    String title = context.getString(R.string.qy_resource_record_audio_permission);
                    String desc = context.getString(R.string.qy_resource_record_audio_permission_desc);
                    final PermissionDescription pd = new PermissionDescription(title, desc);
                    if (!results.contains(pd)) {
                        results.add(pd);
                    }
                    break;
                }
                case "android.permission.READ_PHONE_STATE": {
                    String title = context.getString(R.string.qy_resource_read_phone_state_permission);
                    String desc = context.getString(R.string.qy_resource_read_phone_state_permission_desc);
                    final PermissionDescription pd = new PermissionDescription(title, desc);
                    if (!results.contains(pd)) {
                        results.add(pd);
                    }
                    break;
                }
                case "android.permission.SYSTEM_ALERT_WINDOW": {
                    String title = context.getString(R.string.qy_resource_system_alert_window_permission);
                    String desc = context.getString(R.string.qy_resource_system_alert_window_permission_desc);
                    final PermissionDescription pd = new PermissionDescription(title, desc);
                    if (!results.contains(pd)) {
                        results.add(pd);
                    }
                    break;
                }
                case "android.permission.READ_CALL_LOG": {
                    String title = context.getString(R.string.qy_resource_read_call_log_permission);
                    String desc = context.getString(R.string.qy_resource_read_call_log_permission_desc);
                    final PermissionDescription pd = new PermissionDescription(title, desc);
                    if (!results.contains(pd)) {
                        results.add(pd);
                    }
                    break;
                }
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    // All-files access exists only from Android 11 (R), so on older releases this
                    // permission adds no entry.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        break;
                    }
                    // title, desc and pd are declared in this unbraced case, so their scope runs
                    // to the end of the switch; later cases reuse title and desc by assigning them
                    // first, and they name their own description pd1 to avoid redeclaring pd.
                    String title = context.getString(R.string.qy_resource_manage_external_storage_permission);
                    String desc = context.getString(R.string.qy_resource_manage_external_storage_permission_desc);
                    final PermissionDescription pd = new PermissionDescription(title, desc);
                    if (!results.contains(pd)) {
                        results.add(pd);
                    }
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION": {

                    // The background-location texts are chosen only on Android 10 (Q) and up, and
                    // only when the request names neither fine nor coarse location. For example,
                    // [FINE, BACKGROUND] maps both to the general location texts, while
                    // [BACKGROUND] alone on API 29+ gets the background texts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                            !permissions.contains("android.permission.ACCESS_FINE_LOCATION") &&
                            !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        title = context.getString(R.string.qy_resource_background_location_permission);
                        desc = context.getString(R.string.qy_resource_background_location_permission_desc);
                    } else {
                        title = context.getString(R.string.qy_resource_location_permission);
                        desc = context.getString(R.string.qy_resource_location_permission_desc);
                    }

                    final PermissionDescription pd1 = new PermissionDescription(title, desc);
                    if (!results.contains(pd1)) {
                        results.add(pd1);
                    }
                    break;
                }
                case "android.permission.BLUETOOTH_SCAN":
                case "android.permission.BLUETOOTH_CONNECT": {
                    // Both Bluetooth permissions map to one text pair regardless of API level.
                    title = context.getString(R.string.qy_resource_bluetooth_permission);
                    desc = context.getString(R.string.qy_resource_bluetooth_permission_desc);

                    final PermissionDescription pd1 = new PermissionDescription(title, desc);
                    if (!results.contains(pd1)) {
                        results.add(pd1);
                    }
                    break;
                }

                case "android.permission.READ_MEDIA_IMAGES":
                case "android.permission.READ_MEDIA_VIDEO":
                case "android.permission.READ_MEDIA_AUDIO":

                    // The granular media permissions exist from Android 13 (TIRAMISU); below it
                    // they add nothing, and all three share one media text pair.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        title = context.getString(R.string.qy_resource_media_permission);
                        desc = context.getString(R.string.qy_resource_media_permission_desc);

                        final PermissionDescription pd1 = new PermissionDescription(title, desc);
                        if (!results.contains(pd1)) {
                            results.add(pd1);
                        }
                    }
                    break;
            }
        }
        // Returns a new list that is never null and is empty when nothing matched.
        return results;
    }
}
