// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves. A request goes
// through the interceptor to PermissionFragment, which asks the Activity's permission API (and the
// settings page for the special permission MANAGE_EXTERNAL_STORAGE) and reports what was granted
// and denied. The static helpers check grants with the platform and open the settings pages.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    /**
     * checkMode starts off in this stub and stays off unless setCheckMode turns it on, whereas the
     * library, when check mode is never set, turns it on by itself for debuggable apps.
     */
    private static boolean checkMode;
    private static OnPermissionInterceptor interceptor;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    /** When on, a request for a permission the manifest does not declare throws. */
    public static void setCheckMode(boolean enabled) {
        checkMode = enabled;
    }

    public static void setInterceptor(OnPermissionInterceptor permissionInterceptor) {
        interceptor = permissionInterceptor;
    }

    static OnPermissionInterceptor getInterceptor() {
        if (interceptor == null) {
            interceptor = new OnPermissionInterceptor() {
            };
        }
        return interceptor;
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("The context must be an Activity (or wrap one) to request permissions");
        }
        List<String> all = new ArrayList<>(permissions);
        if (checkMode) {
            checkDeclared(activity, all);
        }
        OnPermissionInterceptor hooks = getInterceptor();
        if (getDenied(activity, all).isEmpty()) {
            hooks.grantedPermissionRequest(activity, all, all, true, callback);
            hooks.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        hooks.launchPermissionRequest(activity, all, callback);
    }

    /**
     * Only MANAGE_EXTERNAL_STORAGE counts as special in this stub; the library also treats other
     * settings-page permissions, such as SYSTEM_ALERT_WINDOW, as special, while here any such name
     * is sent through requestPermissions like a runtime permission.
     */
    public static boolean isSpecial(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGrantedOne(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    static boolean isGrantedOne(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            return isGrantedOne(context, Permission.READ_EXTERNAL_STORAGE)
                    && isGrantedOne(context, Permission.WRITE_EXTERNAL_STORAGE);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the settings page where the given permissions can be granted by hand. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = getSettingsIntent(context, permissions);
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Like the two-argument form, and reports through callback once the user comes back. */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment.launchSettings(activity, permissions, callback);
    }

    static Intent getSettingsIntent(Context context, List<String> permissions) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && permissions.equals(Collections.singletonList(Permission.MANAGE_EXTERNAL_STORAGE))) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return intent;
            }
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    private static void checkDeclared(Context context, List<String> requested) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> declared = info.requestedPermissions == null
                    ? new ArrayList<>() : Arrays.asList(info.requestedPermissions);
            for (String permission : requested) {
                if (!declared.contains(permission)) {
                    throw new IllegalStateException("Please register permissions in the AndroidManifest.xml file: " + permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
