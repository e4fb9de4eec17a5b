/*
 * Drives the chat's picture chooser under Robolectric in two storage situations. Each test starts
 * a stub tenant server, signs in, and stops the server in a finally block, so a failed assertion
 * still frees it. The first test refuses the storage request the chooser makes during setup,
 * follows the screen it starts into a holder activity, checks that activity's dialog, and confirms
 * that its positive button launches the app-details settings for this package. The second test
 * unmounts storage and checks that the count button returns the caller's preselection as the
 * result.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.tenant.TenantServer;

/**
 * The chat's picture chooser when storage is refused for good: it offers the app's settings in
 * EasyPermissions' settings dialog, whose "前往设置" opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class ChoosePictureActivityTest {

    @Test
    public void storageRefusedForGoodOffersTheAppSettings() throws Exception {
        TenantServer server = TenantSession.start();
        try {
            TenantSession.signIn("zhangwei", "Altano#2024");
            // Storage is mounted here so that the chooser reaches its permission request during
            // setup; the test reads that request back and refuses it.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ChoosePictureActivity chooser = Robolectric.buildActivity(ChoosePictureActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChoosePictureActivity.class)).setup().get();
            ShadowActivity shadow = shadowOf(chooser);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            // The result array holds one denied entry, and it is passed straight to the activity,
            // as the platform would pass the user's answer.
            chooser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            TenantSession.idle();

            // The refusal makes the chooser start a screen for a result. Robolectric only records
            // that intent, so the test opens it itself below.
            Intent offer = shadow.getNextStartedActivityForResult().intent;
            // A device starts only a screen the manifest declares.
            assertNotNull(chooser.getPackageManager().resolveActivity(offer, 0));
            // TenantSession.open creates and shows the recorded screen, so its dialog is the
            // latest one Robolectric has seen.
            Activity holder = TenantSession.open(offer);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(TenantSession.texts(dialog.getWindow().getDecorView()).contains("文件读写"));
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            TenantSession.idle();
            // The holder may have started other screens first, so the queue is read until the
            // app-details settings action turns up.
            Intent settings = shadowOf(holder).getNextStartedActivity();
            while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
                settings = shadowOf(holder).getNextStartedActivity(); // the holder's own start-up asks
            }
            // The settings intent must point at this app's own package through a package: URI.
            assertEquals("package:" + holder.getPackageName(), settings.getDataString());
        } finally {
            server.stop();
        }
    }

    /** Without storage nothing loads, yet the count button returns the paths the caller preselected. */
    @Test
    public void countButtonReturnsThePreselectionWithoutStorage() throws Exception {
        TenantServer server = TenantSession.start();
        try {
            TenantSession.signIn("zhangwei", "Altano#2024");
            // With storage unmounted nothing loads, so whatever the chooser returns can only come
            // from the list passed in the intent.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.Collections.singletonList("/sdcard/DCIM/a.jpg"));
            ChoosePictureActivity chooser = Robolectric.buildActivity(ChoosePictureActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChoosePictureActivity.class)
                            .putStringArrayListExtra("selected_list", picked)).setup().get();
            // Tapping the count view finishes the chooser with RESULT_OK and returns the list
            // under the data key. The result must equal the preselection element by element.
            chooser.findViewById(R.id.id_total_count).performClick();
            assertTrue(chooser.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
            assertEquals(picked, shadowOf(chooser).getResultIntent().getStringArrayListExtra("data"));
        } finally {
            server.stop();
        }
    }
}
