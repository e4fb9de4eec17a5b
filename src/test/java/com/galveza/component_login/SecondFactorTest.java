/*
 * Drives sign-in for an account the server flags with needVerifyTwo, across two activities. The
 * login form is submitted and the test polls for the activity started for result. That activity is
 * built from the captured intent, and the SMS code from the server's inbox is typed in. Its result
 * is then handed back to the login screen by hand. Checks cover the request code, the loginId
 * extra, the cached entries and the home screen opened last.
 */
package com.galveza.component_login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.component_login.fragment.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.tenant.TenantServer;

/**
 * An account with the second sign-in factor: the login screen opens the SMS check
 * (/login/vertification), which asks the server for a code, checks the code the user types, keeps
 * the user and hands back to the login screen, which opens home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class SecondFactorTest {

    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startTenant();
        // Set on the server's record before sign-in, so the login answer requires the second
        // factor.
        server.directory().find("lina").needVerifyTwo = true;
        // Cleared so that the later read of CacheKey_USER can only see what this flow wrote.
        Cache.delete("CacheKey_USER");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsCheckCompletesTheSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        LoginFragment form = AppDriver.loginForm(login);
        form.mUserName.setText("lina");
        form.mPwd.setText("Lina#2024");
        form.cbAgreement.setChecked(true);
        form.submit.performClick();

        // The login request finishes asynchronously, so the test ticks and checks for an activity
        // started for result up to 500 times.
        ShadowActivity.IntentForResult check = null;
        for (int i = 0; i < 500 && check == null; i++) {
            AppDriver.tick();
            check = shadowOf(login).getNextStartedActivityForResult();
        }
        assertEquals(VertificationActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(512, check.requestCode);
        assertEquals("u-1002", check.intent.getStringExtra("loginId"));

        VertificationActivity screen = Robolectric.buildActivity(VertificationActivity.class, check.intent).setup().get();
        // The toast shows 13800000002 with its middle four digits masked as 138****0002.
        AppDriver.awaitToast("Verification code sent to 138****0002");
        String code = server.directory().smsInbox("13800000002");
        ((EditText) screen.findViewById(R.id.activity_vertification_code_edit)).setText(code);
        // No button is pressed; entering the code alone leads the screen to finish.
        AppDriver.await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("u-1002", ((User) Cache.get("CacheKey_USER")).getUserId());
        assertEquals(Boolean.TRUE, Cache.get("CacheKey_login_double_check_status"));
        // Robolectric does not pass results between separately built activities, so the result is
        // delivered to the login screen manually; this is what makes it open home.
        shadowOf(login).receiveResult(check.intent, Activity.RESULT_OK, null);
        assertEquals("com.android.altano.activity.MainActivity",
                AppDriver.nextScreen(login).getComponent().getClassName());
    }
}
