/*
 * Starts the tenant server, marks zhangwei's account as having had its password rules changed, and
 * signs him in before each test, then stops the server afterwards. Two resume paths are checked:
 * building an ordinary screen, and running the "force_modify_password" resume listener on the home
 * screen by hand. Both must end in the same blocking dialog. pressGoToSet waits for the dialog,
 * checks its two texts and its single button, then presses it. started reads the next started
 * activity and requires it to be ModifyPasswordActivity, and each test then checks its extras.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.resume.ResumeListener;
import com.altano.appresource.resume.ResumeManager;
import com.altano.base.TenantSession;
import com.android.altano.activity.AppForcedUpgradeActivity;
import com.galveza.component_ayprivate.NotifyActivity;
import com.galveza.iot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.tenant.TenantServer;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The checks run when a screen comes to the front: after the enterprise changed its password
 * rules, the security check of every screen and the password rule check of the home screen block
 * the user with a dialog whose only button leads to the forced password change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class ResumeChecksTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        // The flag is set on the server's record for the account, not in the app, so the checks
        // can only learn of it through their requests.
        server.directory().find("zhangwei").passwordRulesChanged = true;
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the blocking dialog, checks its texts and presses its button. */
    private static void pressGoToSet(Activity activity) throws InterruptedException {
        // The dialog appears only after network replies come back, so await keeps pumping the main
        // looper until the latest dialog exists and is showing.
        TenantSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.qy_resource_account_security_risk),
                ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        // The extra tip is the rule-changed string formatted with the enterprise name, which is
        // expected to come from the server's data.
        assertEquals(String.format(activity.getString(R.string.qy_resource_password_rule_changed), "Altano Demo Co."),
                ((TextView) dialog.findViewById(R.id.tv_tip_extra)).getText().toString());
        LinearLayout buttons = dialog.findViewById(R.id.buttonLayout);
        // A single child in buttonLayout means the dialog offers no way out other than going to
        // the password change.
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        // Waiting for the dialog to close makes sure the click has been handled before started()
        // reads the started activity.
        TenantSession.await(() -> !dialog.isShowing());
    }

    private static Intent started() {
        // getNextStartedActivity returns null when nothing was started, and the getComponent call
        // then fails the test with a NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galveza.component_ayprivate.ModifyPasswordActivity", next.getComponent().getClassName());
        return next;
    }

    @Test
    public void securityCheckOfAScreenLeadsToThePasswordChange() throws Exception {
        // lastCheckTime is static and outlives other tests in the same process, so it is reset to
        // 0 before the screen is built.
        SecurityCheckListener.lastCheckTime = 0;
        // setup() takes the screen through create, start and resume, and resuming is what runs the
        // security check.
        NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        pressGoToSet(screen);
        Intent next = started();
        assertTrue(next.getBooleanExtra("forceModify", false));
        assertTrue(next.getBooleanExtra("fromSecurityCheck", false));
    }

    @Test
    public void passwordRuleCheckOfTheHomeScreenClosesIt() throws Exception {
        // Only create() is called, so the home screen's own resume does not run. The test then
        // drives exactly one listener through bindActivity and onResume.
        AppForcedUpgradeActivity home = Robolectric.buildActivity(AppForcedUpgradeActivity.class).create().get();
        ResumeListener listener = (ResumeListener) ResumeManager.getInstance().get("force_modify_password").newInstance();
        listener.bindActivity(home);
        listener.onResume();
        pressGoToSet(home);
        assertTrue(started().getBooleanExtra("forceModify", false));
        // Going on to set the password must also close the home screen.
        assertTrue(home.isFinishing());
    }
}
