/*
 * Rewrites storage and media permission names to suit the device's API level, then starts a
 * PermissionX request or checks which permissions are granted. Each request method builds a
 * PermissionMediator for an activity or fragment. It then passes the caller's list through
 * adaptMediaPermissionChanges before handing it to PermissionX. hasPermissions checks through
 * XXPermissions instead and leaves its input unchanged. The class keeps no state.
 */
package com.altano.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;
import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionXUtil {

    /**
     * Shared by all six progress methods, so the PermissionX builder only ever receives the
     * adapted list.
     */
    private static PermissionBuilder getPermissionBuilder(PermissionMediator permissionX, @NonNull @Size(min = 1) String[] permissions) {
        permissions = adaptMediaPermissionChanges(permissions);
        return permissionX.permissions(permissions);
    }

    /**
     * 适配media分区权限的修改
     */
    public static String[] adaptMediaPermissionChanges(String[] permissions) {

        // Copied into an ArrayList because the view that Arrays.asList returns has a fixed size,
        // and add or remove on it would throw.
        final List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));

        // For an empty input, the same array that was passed in comes back, not a copy.
        if (permissionList.isEmpty()) {
            return permissions;
        }

        // From API 33 (TIRAMISU), the storage read permission is replaced by the three media
        // permissions. For example, [READ_EXTERNAL_STORAGE, CAMERA] becomes [CAMERA,
        // READ_MEDIA_AUDIO, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO]. remove drops only the first
        // occurrence.
        if (permissionList.contains(PermissionXUtil.permission.READ_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.remove(PermissionXUtil.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(PermissionXUtil.permission.READ_MEDIA_AUDIO);
            permissionList.add(PermissionXUtil.permission.READ_MEDIA_IMAGES);
            permissionList.add(PermissionXUtil.permission.READ_MEDIA_VIDEO);
        }

        // The write permission is replaced in the same way, so if both storage permissions were
        // passed, each media permission is appended twice.
        if (permissionList.contains(PermissionXUtil.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.remove(PermissionXUtil.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(PermissionXUtil.permission.READ_MEDIA_AUDIO);
            permissionList.add(PermissionXUtil.permission.READ_MEDIA_IMAGES);
            permissionList.add(PermissionXUtil.permission.READ_MEDIA_VIDEO);
        }

        // The version tests are opposite, so this block runs only below API 33, and the two blocks
        // above do not. Any media permission becomes both storage permissions, so
        // [READ_MEDIA_IMAGES] becomes [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE].
        if ((permissionList.contains(PermissionXUtil.permission.READ_MEDIA_AUDIO)
            || permissionList.contains(PermissionXUtil.permission.READ_MEDIA_IMAGES)
            || permissionList.contains(PermissionXUtil.permission.READ_MEDIA_VIDEO))
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            permissionList.remove(PermissionXUtil.permission.READ_MEDIA_AUDIO);
            permissionList.remove(PermissionXUtil.permission.READ_MEDIA_IMAGES);
            permissionList.remove(PermissionXUtil.permission.READ_MEDIA_VIDEO);
            permissionList.add(PermissionXUtil.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(PermissionXUtil.permission.WRITE_EXTERNAL_STORAGE);

        }

        return permissionList.toArray(new String[0]);
    }

    /**
     * Aliases of the Manifest permission strings that the adaptation compares against and inserts.
     */
    public static final class permission {
        public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
        public static final String READ_MEDIA_AUDIO = Manifest.permission.READ_MEDIA_AUDIO;

        public static final String READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;

        public static final String READ_MEDIA_VIDEO = Manifest.permission.READ_MEDIA_VIDEO;

    }

    /**
     * Returns false for a null context or array and true for an empty array. Otherwise it returns
     * false at the first permission that XXPermissions reports as not granted.
     */
    public static boolean hasPermissions(Context context, @Size(min = 1) String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }

        for (String permission : permissions) {
            // 特殊版本处理
            if (permission.equals(PermissionXUtil.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= 33) {
                continue;
            }

            if (!XXPermissions.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Creates a PermissionX request for an activity with the adapted list; nothing is asked of the
     * user until the caller runs the returned builder.
     */
    public static PermissionBuilder progress(FragmentActivity activity,
        @NonNull @Size(min = 1) String... permissions) {
        PermissionMediator permissionX = PermissionX.init(activity);
        return getPermissionBuilder(permissionX, permissions);
    }

    /**
     * Builds the same adapted builder as progress(FragmentActivity, ...); any further behaviour is
     * configured on the returned builder.
     */
    public static PermissionBuilder progressForwardToSettings(FragmentActivity activity,
        @NonNull @Size(min = 1) String... permissions) {
        PermissionMediator permissionX = PermissionX.init(activity);
        return getPermissionBuilder(permissionX, permissions);
    }

    /**
     * Same body as progress(FragmentActivity, ...).
     */
    public static PermissionBuilder progressWithReason(FragmentActivity activity,
        @NonNull @Size(min = 1) String... permissions) {
        PermissionMediator permissionX = PermissionX.init(activity);
        return getPermissionBuilder(permissionX, permissions);
    }

    /**
     * PermissionX is initialised from the fragment itself rather than from its activity.
     */
    public static PermissionBuilder progress(Fragment fragment,
        @NonNull @Size(min = 1) String... permissions) {
        PermissionMediator permissionX = PermissionX.init(fragment);
        return getPermissionBuilder(permissionX, permissions);
    }

    /**
     * Same body as progress(Fragment, ...).
     */
    public static PermissionBuilder progressForwardToSettings(Fragment fragment,
        @NonNull @Size(min = 1) String... permissions) {
        PermissionMediator permissionX = PermissionX.init(fragment);
        return getPermissionBuilder(permissionX, permissions);
    }

    /**
     * Same body as progress(Fragment, ...).
     */
    public static PermissionBuilder progressWithReason(Fragment fragment,
        @NonNull @Size(min = 1) String... permissions) {
        PermissionMediator permissionX = PermissionX.init(fragment);
        return getPermissionBuilder(permissionX, permissions);
    }

    /**
     * 判断是否有通知权限
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Reads the app-level notification switch through NotificationManagerCompat rather than
        // XXPermissions.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

}
