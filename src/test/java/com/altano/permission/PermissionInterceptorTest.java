/*
 * Robolectric tests that ask for the camera permission through XXPermissions from a plain
 * activity, then look for the app's banner and dialogs in every window the app has open. The
 * windowing views are read from WindowManagerGlobal by reflection, and the main looper is advanced
 * by fixed times so posted UI work runs. The system request shows up as an activity started for
 * result, which the test answers with a denied result. The callback writes the refused permissions
 * and the do-not-ask-again flag into caller-owned holders for the assertions.
 */
package com.altano.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.altano.appresource.R;
import com.galveza.component_ayprivate.NotifyActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The permission requests of the app: while the system asks, a banner tells what the permission
 * is for; a permission refused for good is reported to the caller and a dialog offers the
 * settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class PermissionInterceptorTest {

    /** The views of all windows open in the app (screens, popups, dialogs). */
    private static List<View> windows() {
        // WindowManagerGlobal holds the root view of every window; its list is private, so it is
        // read by reflection.
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                PermissionInterceptorTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        // Copied so that windows opening or closing during a search cannot change the list being
        // walked.
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
    }

    // Returns the first shown view with this id in any window, or null; a null result proves a
    // banner or button has gone.
    private static View find(int id) {
        for (View root : windows()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Runs all main-looper work due within this many milliseconds, such as delayed banners and
        // dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Asks for the camera; the refused permissions go to denied, and never tells whether not to ask again. */
    private static void askForCamera(Activity screen, List<String> denied, boolean[] never) {
        // never is a one-element array so the anonymous callback can write the flag back to the
        // caller.
        XXPermissions.with(screen).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                denied.addAll(permissions);
                never[0] = doNotAskAgain;
            }
        });
    }

    @Test
    public void refusedCameraIsExplainedAndLeadsToSettings() {
        Activity screen = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        List<String> denied = new ArrayList<>();
        boolean[] never = new boolean[1];
        askForCamera(screen, denied, never);
        idle(400);
        // After 400 ms the banner shows the camera's label and its description joined by "-> ".
        TextView banner = (TextView) find(R.id.tv_permission_description_message);
        assertEquals(screen.getString(R.string.qy_resource_camera_permission) + "-> "
                + screen.getString(R.string.qy_resource_camera_permission_desc), banner.getText().toString());

        ShadowActivity shadow = shadowOf(screen);
        // Answers the system's request with CAMERA refused, as the permission screen would return
        // it.
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        idle(400);
        assertEquals(List.of(Manifest.permission.CAMERA), denied);
        // The refusal is reported with do-not-ask-again set, and the banner is closed.
        assertTrue(never[0]);
        assertTrue(find(R.id.tv_permission_description_message) == null);

        // The dialog's positive button must start the app's details page in system settings,
        // addressed by a package: URI.
        find(com.kongzue.dialogx.R.id.btn_selectPositive).performClick();
        idle(400);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    @Config(qualifiers = "land")
    public void closingTheExplanationReportsTheRefusal() {
        // In landscape the explanation comes as a dialog before the system asks.
        Activity screen = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        List<String> denied = new ArrayList<>();
        askForCamera(screen, denied, new boolean[1]);
        idle(400);
        // Tapping the explanation dialog's root closes it, which must report CAMERA as refused and
        // leave no dialog with a positive button.
        find(com.kongzue.dialogx.R.id.box_root).performClick();
        idle(400);
        assertEquals(List.of(Manifest.permission.CAMERA), denied);
        assertTrue(find(com.kongzue.dialogx.R.id.btn_selectPositive) == null);
    }
}
