/*
 * Marks an account on the server as needing a first password change, signs in and follows the
 * started intent to the change screen. A mismatched pair gets a local warning, and a weak pair is
 * refused by the server, which leaves the stored password unchanged. A good pair finishes the
 * screen, after which the server's account holds the new password and the flag is cleared.
 */
package com.galveza.component_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.altano.ShadowCockroach;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * An account that must change its password at the first sign-in: the login screen opens the change
 * screen, which checks the two fields, shows the server's refusal of a weak password and sends a
 * good one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class FirstChangePswActivityTest {

    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startTenant();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstSignInChangesThePassword() throws Exception {
        Directory.Account zhang = server.directory().find("zhangwei");
        // Set on the server's account record before sign-in, so that the login reply sends the app
        // to the change screen.
        zhang.firstPswChange = true;
        LoginActivity login = AppDriver.signIn("zhangwei", "Altano#2024");
        Intent next = AppDriver.nextScreen(login);
        assertEquals(FirstChangePswActivity.class.getName(), next.getComponent().getClassName());

        FirstChangePswActivity screen = Robolectric.buildActivity(FirstChangePswActivity.class, next).setup().get();
        EditText first = screen.findViewById(R.id.psw_first);
        EditText second = screen.findViewById(R.id.psw_second);
        TextView done = screen.findViewById(R.id.complete_btn);
        first.setText("Changed#2025");
        second.setText("Changed#2026");
        // Each submit is preceded by 600 ms of real and looper time, which gets past the 500 ms
        // tap guard.
        AppDriver.passTime(600);
        done.performClick();
        // The mismatch is caught on the screen itself, so the warning is read right after the
        // click with no wait for the server.
        assertEquals(screen.getString(R.string.qy_login_password_mismatch),
                ((TextView) screen.findViewById(R.id.toast_2)).getText().toString());

        AppDriver.passTime(600);
        second.setText("weak");
        first.setText("weak");
        done.performClick();
        TextView firstWarning = screen.findViewById(R.id.toast_1);
        // The weak-password warning depends on the server's reply, so it is awaited.
        AppDriver.await(() -> firstWarning.getText().length() > 0);
        assertEquals(screen.getString(R.string.qy_login_suggest_input), firstWarning.getText().toString());
        // The refused change leaves the account's password as it was at sign-in.
        assertEquals("Altano#2024", zhang.password);

        AppDriver.passTime(600);
        first.setText("Changed#2025");
        second.setText("Changed#2025");
        done.performClick();
        // The screen finishes only once the change has been accepted.
        AppDriver.await(screen::isFinishing);
        assertEquals("Changed#2025", zhang.password);
        assertFalse(zhang.firstPswChange);
    }
}
