/*
 * Exercises the reset-password screen in one pass. A ten-digit number is rejected with a toast. An
 * eleven-digit number gets a code texted by the server and reveals the code field. Code plus two
 * matching passwords then submit the reset, and the account found as "lina" ends up with the new
 * password.
 */
package com.galveza.component_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.android.altano.ShadowCockroach;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.TenantServer;

/**
 * Forgotten password (/login/resetPassword): the phone number gets an SMS code, and code plus new
 * password set the password on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class ResetPasswordActivityTest {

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
    public void smsCodeSetsANewPassword() throws Exception {
        ResetPasswordActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input)).setText("1380000000");
        screen.findViewById(R.id.complete_btn).performClick();
        AppDriver.awaitToast(screen.getString(R.string.qy_resource_phone_format_incorrect));

        ((EditText) screen.findViewById(R.id.input)).setText("13800000002");
        // A tick runs between changing the text and the second click.
        AppDriver.tick();
        screen.findViewById(R.id.complete_btn).performClick();
        // The code field appearing is what shows the request went through; only then is the
        // server's inbox read.
        AppDriver.await(() -> screen.findViewById(R.id.layout_code).getVisibility() == View.VISIBLE);
        String code = server.directory().smsInbox("13800000002");

        ((EditText) screen.findViewById(R.id.code)).setText(code);
        ((EditText) screen.findViewById(R.id.psw_first)).setText("Renewed#2025");
        ((EditText) screen.findViewById(R.id.psw_second)).setText("Renewed#2025");
        // With the code and two equal passwords filled in, complete is enabled.
        assertTrue(screen.findViewById(R.id.complete_btn).isEnabled());
        screen.findViewById(R.id.complete_btn).performClick();
        AppDriver.await(screen::isFinishing);
        // The account is found by the name "lina" although the phone was typed, so 13800000002 is
        // that account's number.
        assertEquals("Renewed#2025", server.directory().find("lina").password);
    }
}
