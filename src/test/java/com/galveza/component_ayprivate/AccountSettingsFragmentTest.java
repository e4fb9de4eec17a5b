/*
 * Robolectric tests for the settings tab against a stub tenant server that is started and signed
 * in for each test. The first test checks the shown name and enterprise, then logs out through the
 * confirmation dialog. A direct profile request shows the session working before logout and
 * failing after it. The second test captures the server's request log in a buffer and opens
 * account and security from the tab. It waits for the config call to succeed, then checks which
 * menu rows are visible.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.altano.appresource.entity.User;
import com.android.altano.ShadowCockroach;
import com.galveza.component_login.AppDriver;
import com.galveza.utils.TenantSession;

import com.galveza.export.ayprivate.AyPrivateServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.tenant.TenantServer;

/**
 * The "mine" tab shows the signed-in user and enterprise; logging out after the confirmation ends
 * the session on the server and opens the login screen. Account & security offers account hosting
 * only when the enterprise's settings do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class AccountSettingsFragmentTest {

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
    public void showsMeAndLogsOut() throws Exception {
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        // The logout view marks the tab's content as ready; waiting for it keeps the text checks
        // from running against an empty layout.
        TenantSession.await(() -> screen.findViewById(IdRes.logout) != null);
        assertEquals("Zhang Wei", ((TextView) screen.findViewById(IdRes.name)).getText().toString());
        assertEquals("Altano Demo Co.", ((TextView) screen.findViewById(IdRes.company)).getText().toString());

        // myProfile returns either the user or the error it got, so instanceof tells whether the
        // session is still accepted.
        assertTrue(myProfile() instanceof User);
        screen.findViewById(IdRes.logout).performClick();
        // button searches the confirmation dialog's whole window for the confirm text; if nothing
        // matches it returns null and the click throws.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(StringRes.confirm)).performClick();
        Intent next = TenantSession.nextStarted(screen);
        assertEquals("com.galveza.component_login.LoginActivity", next.getComponent().getClassName());
        // The same request made after logout yields an error object instead of a User.
        assertTrue(myProfile() instanceof Throwable);
    }

    @Test
    public void accountAndSecurityFollowsTheEnterprisesSettings() throws Exception {
        ByteArrayOutputStream calls = new ByteArrayOutputStream();
        // An autoflushing PrintStream, so each logged request is in the buffer as soon as it is
        // written and the polling check below can see it.
        server.router().log = new PrintStream(calls, true);
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        TenantSession.await(() -> screen.findViewById(IdRes.account_safe) != null);
        screen.findViewById(IdRes.account_safe).performClick();
        AccountSafeActivity safe = TenantSession.open(TenantSession.nextStarted(screen));
        // Waits for the logged line showing the config request answered with status 200 and code
        // 1000000, the settings that decide the menu.
        TenantSession.await(() -> calls.toString().contains("/sapi/qpaas/config -> 200 code 1000000"));
        // Extra simulated time after the response gives the screen a chance to apply the settings
        // before row visibility is read.
        AppDriver.passTime(500);
        // The demo enterprise does not offer account hosting.
        assertEquals(View.GONE, safe.binding.menuAccountHosting.getVisibility());
        assertEquals(View.VISIBLE, safe.binding.menuPassword.getVisibility());
    }

    private static Object myProfile() throws InterruptedException {
        AtomicReference<Object> profile = new AtomicReference<>();
        // Success and error handlers both write the same reference, so the wait ends on whichever
        // arrives first.
        AyPrivateServiceUtil.getAyPrivateApiService().getUserInfo().subscribe(profile::set, profile::set);
        TenantSession.await(() -> profile.get() != null);
        return profile.get();
    }

    // Depth-first search that returns the first button whose text matches, or null when there is
    // none.
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
