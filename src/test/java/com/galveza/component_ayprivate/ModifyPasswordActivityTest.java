/*
 * Robolectric test for the change-password screen against a signed-in stub server. It waits until
 * the screen has loaded the enterprise's minimum length. It then submits a letters-only password
 * and checks that a dialog shows while the server's stored password stays unchanged. Finally it
 * submits a password that meets the rules and checks that the server holds it, the screen finishes
 * and the login screen is started.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * Changing my password: a new password that breaks the enterprise's rules (from the server) is
 * refused on the screen; a good one is taken by the server and the user signs in again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class ModifyPasswordActivityTest {

    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changesThePasswordWithinTheRules() throws Exception {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // countLeast reaches 8 once the enterprise's rules have arrived; submitting earlier would
        // check against a rule that is not yet loaded.
        TenantSession.await(() -> screen.countLeast == 8);
        // The directory's account object is read directly, so its password field shows what the
        // server has stored.
        Directory.Account zhang = server.directory().find("zhangwei");
        ((EditText) screen.findViewById(R.id.password_old)).setText("Altano#2024");
        ((EditText) screen.findViewById(R.id.password_new)).setText("lettersonly");
        ((EditText) screen.findViewById(R.id.password_confirm)).setText("lettersonly");
        screen.findViewById(R.id.password_submit).performClick();
        // A rejected password gives no event to wait for, so a fixed pause is used; the open
        // dialog and the unchanged server password then show the submit was stopped.
        TenantSession.settle(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Altano#2024", zhang.password);

        // The refusal dialog is closed so the second submit is made with nothing covering the
        // screen.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) screen.findViewById(R.id.password_new)).setText("Renewed#2025");
        ((EditText) screen.findViewById(R.id.password_confirm)).setText("Renewed#2025");
        screen.findViewById(R.id.password_submit).performClick();
        // The screen finishing marks that the server accepted the change; only then is the stored
        // password read.
        TenantSession.await(screen::isFinishing);
        assertEquals("Renewed#2025", zhang.password);
        Intent next = TenantSession.nextStarted(screen);
        assertEquals("com.galveza.component_login.LoginActivity", next.getComponent().getClassName());
    }
}
