/*
 * Checks the dialog that a NoSupportFragment shows when its tab becomes visible. showTab adds the
 * fragment hidden, shows it in a second transaction and returns the latest dialog. With a release
 * published on the tenant server, the default fragment offers "later" and "now" buttons, and "now"
 * leads to an update dialog with the release notes. The plugin variant shows a single acknowledge
 * button.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.R;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.base.TenantSession;
import com.android.altano.ShadowCockroach;
import com.android.altano.activity.AppForcedUpgradeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * The tab of a feature this version does not support, shown and hidden as the home screen shows
 * its tabs: it asks for an upgrade ("Now" runs the version check), or, for a missing plugin, only
 * tells so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class NoSupportFragmentTest {

    private TenantServer server;

    @After
    public void stopServer() {
        // Stops the tenant server that the test started.
        server.stop();
    }

    /** Adds the tab hidden and then shows it, as the home screen switches to it. */
    private static Dialog showTab(AppForcedUpgradeActivity home, NoSupportFragment tab) {
        // Two separate commitNow calls make hiding and then showing distinct steps, as a tab
        // switch does, instead of adding the fragment already visible.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        home.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void upgradePromptAndMissingPlugin() throws Exception {
        server = TenantSession.start();
        // The release is published before the activity is built, so the version check that "now"
        // runs has an update to report.
        server.directory().release = new Directory.Release(260101, "26.1.1", "https://tenant.example/apk", "Faster sign-in", false);
        AppForcedUpgradeActivity home = Robolectric.buildActivity(AppForcedUpgradeActivity.class).setup().get();

        Dialog prompt = showTab(home, NoSupportFragment.newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("", "Reports")));
        assertEquals(home.getString(R.string.qy_app_no_support_dialog_msg), text(prompt, R.id.tv_tip));
        LinearLayout buttons = prompt.findViewById(R.id.buttonLayout);
        // The buttons are children 0 and 2, with another view at index 1 between them.
        assertEquals(home.getString(R.string.qy_app_upgrade_later), ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals(home.getString(R.string.qy_app_upgrade_now), ((TextView) buttons.getChildAt(2)).getText().toString());
        buttons.getChildAt(2).performClick();
        // The update dialog appears only after the version check replies. The test waits until the
        // latest dialog is a different one holding update_detail with the release notes.
        TenantSession.await(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().findViewById(R.id.update_detail) != null
                && "Faster sign-in".equals(text(ShadowDialog.getLatestDialog(), R.id.update_detail)));

        Dialog plugin = showTab(home, NoSupportFragment.newInstanceWithType(TitleConfigUtil.genTitleConfigWithCustomTitle("", "IoT"), "iot"));
        assertEquals(home.getString(R.string.qy_resource_unfound_plugin), text(plugin, R.id.tv_tip));
        LinearLayout only = plugin.findViewById(R.id.buttonLayout);
        // The plugin variant has exactly one button.
        assertEquals(1, only.getChildCount());
        assertEquals(home.getString(R.string.qy_resource_know), ((TextView) only.getChildAt(0)).getText().toString());
    }
}
