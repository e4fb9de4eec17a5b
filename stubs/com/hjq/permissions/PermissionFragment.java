// Stand-in for XXPermissions' PermissionFragment (com.hjq.permissions), which no registry serves: a
// headless fragment added to the Activity that runs one request. Special permissions are asked for
// on their settings page first, then the rest through requestPermissions(); the results go to the
// interceptor (granted, denied with "never ask again" read from shouldShowRequestPermissionRationale,
// then finish). In settings mode it opens the settings page and reports whether all are granted.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_SPECIAL = 1021;
    private static final int REQUEST_RUNTIME = 1022;
    private static final int REQUEST_SETTINGS = 1023;

    private List<String> allPermissions;
    private OnPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private OnPermissionPageCallback pageCallback;
    private boolean started;
    private boolean specialAsked;
    public static void launch(Activity activity, List<String> allPermissions, OnPermissionInterceptor interceptor,
                              OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = new ArrayList<>(allPermissions);
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        fragment.attach(activity);
    }

    static void launchSettings(Activity activity, List<String> permissions, OnPermissionPageCallback pageCallback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = new ArrayList<>(permissions);
        fragment.pageCallback = pageCallback;
        fragment.attach(activity);
    }

    private void attach(Activity activity) {
        activity.getFragmentManager().beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    private void detach() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        if (allPermissions == null) {
            // Re-created by the system after the process died: the request it belonged to is gone.
            detach();
        } else if (pageCallback != null) {
            startActivityForResult(XXPermissions.getSettingsIntent(getActivity(), allPermissions), REQUEST_SETTINGS);
        } else {
            requestSpecialOrRuntime();
        }
    }

    private void requestSpecialOrRuntime() {
        Activity activity = getActivity();
        List<String> special = new ArrayList<>();
        List<String> runtime = new ArrayList<>();
        for (String permission : XXPermissions.getDenied(activity, allPermissions)) {
            if (XXPermissions.isSpecial(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                special.add(permission);
            } else if (XXPermissions.isSpecial(permission)) {
                runtime.add(Permission.READ_EXTERNAL_STORAGE);
                runtime.add(Permission.WRITE_EXTERNAL_STORAGE);
            } else {
                runtime.add(permission);
            }
        }
        if (!special.isEmpty() && !specialAsked) {
            specialAsked = true;
            startActivityForResult(XXPermissions.getSettingsIntent(activity, special), REQUEST_SPECIAL);
        } else if (!runtime.isEmpty()) {
            requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
        } else {
            deliver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPECIAL) {
            requestSpecialOrRuntime();
        } else if (requestCode == REQUEST_SETTINGS) {
            if (XXPermissions.getDenied(getActivity(), allPermissions).isEmpty()) {
                pageCallback.onGranted();
            } else {
                pageCallback.onDenied();
            }
            detach();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RUNTIME) {
            deliver();
        }
    }

    private void deliver() {
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : allPermissions) {
            if (XXPermissions.isGrantedOne(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // From API 30 a special permission is granted only on its settings page (below, it
                // stands for the storage permissions); a runtime one whose rationale is no longer
                // offered was refused with "don't ask again".
                if (XXPermissions.isSpecial(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    never = true;
                } else {
                    String asked = XXPermissions.isSpecial(permission) ? Permission.READ_EXTERNAL_STORAGE : permission;
                    never |= !activity.shouldShowRequestPermissionRationale(asked);
                }
            }
        }
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, allPermissions, granted, true, callback);
        } else {
            interceptor.deniedPermissionRequest(activity, allPermissions, denied, never, callback);
            if (!granted.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, allPermissions, granted, false, callback);
            }
        }
        interceptor.finishPermissionRequest(activity, allPermissions, false, callback);
        detach();
    }
}
