/*
 * A server is started before each test and stopped after it, and both tests press the
 * forced-upgrade screen's upgrade button to start the version check. In the first test a release
 * is put in the server's directory. The test waits for the update dialog and its notes, checks
 * that the close button is visible, mounts external storage, presses update and waits for the
 * package file to appear. In the second test the directory's default data is left as it is. The
 * check must then show a toast with the fetch-failed text and leave no update dialog showing.
 */
package com.altano.appresource.apkversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altano.appresource.R;
import com.altano.base.TenantSession;
import com.altano.base.utils.FileUtil;
import com.android.altano.activity.AppForcedUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The version check of the forced-upgrade screen: a newer release on the server opens the update
 * dialog with its notes, and "update" downloads the release's package; with no newer release the
 * screen says the update could not be fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class VersionCheckTest {

    private TenantServer server;

    @Before
    public void startServer() throws Exception {
        server = TenantSession.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerReleaseIsOfferedAndDownloaded() throws Exception {
        // The notes "Faster sign-in" are what the dialog's update_detail must show. The name
        // "26.1.1" and the number 260101 reappear in the package's file name and in its content.
        server.directory().release = new Directory.Release(260101, "26.1.1", "https://tenant.example/apk", "Faster sign-in", false);
        AppForcedUpgradeActivity screen = Robolectric.buildActivity(AppForcedUpgradeActivity.class).setup().get();
        screen.findViewById(com.android.altano.R.id.app_forced_upgrade_bt).performClick();
        TenantSession.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The notes can be filled in after the dialog first shows, so the test waits for the text
        // instead of asserting it at once.
        TenantSession.await(() -> "Faster sign-in".equals(((TextView) dialog.findViewById(R.id.update_detail)).getText().toString()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.close_btn).getVisibility());

        // Storage is marked as mounted before update is pressed, and the package is expected under
        // FileUtil.getAppPath() + "apk/".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.update_btn).performClick();
        File apk = new File(FileUtil.getAppPath() + "apk/altano-26.1.1.apk");
        // The download runs off the main thread, so the test waits for the file to exist before
        // reading it.
        TenantSession.await(apk::isFile);
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("altano 26.1.1 (260101)"));
    }

    @Test
    public void noNewerReleaseShowsTheFailure() throws Exception {
        AppForcedUpgradeActivity screen = Robolectric.buildActivity(AppForcedUpgradeActivity.class).setup().get();
        // The reset comes after setup, so any toast raised while building the screen cannot
        // satisfy the wait below.
        ShadowToast.reset();
        screen.findViewById(com.android.altano.R.id.app_forced_upgrade_bt).performClick();
        TenantSession.await(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(screen.getString(R.string.qy_app_download_update_fail_try_again),
                ((TextView) toast.getView().findViewById(R.id.toast_text_top)).getText().toString());
        // The dialog passes as absent either when none was ever created or when the latest one is
        // no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
