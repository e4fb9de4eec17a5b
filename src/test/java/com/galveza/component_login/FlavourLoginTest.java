/*
 * Runs each of three customer login fragments in turn. For each, a fresh login screen is built and
 * its standard form awaited, then replaced by the customer form, and an account and password are
 * typed and submitted. The first test expects a cached user id with no stored password, and home
 * started. The second turns captcha on at both the server and the app cache, waits for the server
 * to issue a captcha, and types its answer in the dialog. Confirming it must cache the user and
 * close the dialog.
 */
package com.galveza.component_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.component_login.fragment.SafetyLoginFragmemt;
import com.galveza.component_login.fragment.TJQHSELoginFragment;
import com.galveza.component_login.fragment.XinGongLoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/**
 * The login forms of the customer builds (safety, TJQHSE, XinGong), each in the login screen in
 * place of the standard form: a password sign-in keeps the user and opens home; where the
 * enterprise asks for a captcha, the solved captcha goes with the sign-in and closes its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class FlavourLoginTest {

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
    public void eachFlavourFormSignsIn() throws Exception {
        for (Fragment form : new Fragment[]{new SafetyLoginFragmemt(), new TJQHSELoginFragment(), new XinGongLoginFragment()}) {
            // Removes the user left by the previous form, so the wait below sees only this form's
            // sign-in.
            Cache.delete("CacheKey_USER");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
            // The standard form is awaited first, so the screen has attached its own fragment
            // before it is replaced.
            AppDriver.loginForm(login);
            // commitNow attaches the customer form synchronously, so its view exists on the next
            // line.
            login.getSupportFragmentManager().beginTransaction().replace(R.id.login_fragment, form).commitNow();
            View view = form.getView();
            ((EditText) view.findViewById(R.id.cardNumAuto)).setText("lina");
            ((EditText) view.findViewById(R.id.Pass)).setText("Lina#2024");
            // 600 ms of real and looper time passes before the tap, getting past the 500 ms
            // double-tap guard.
            AppDriver.passTime(600);
            view.findViewById(R.id.login).performClick();
            AppDriver.await(() -> Cache.get("CacheKey_USER") != null);
            // The form's class name labels each assertion, so a failure tells which customer form
            // failed.
            assertEquals(form.getClass().getSimpleName(), "u-1002", ((User) Cache.get("CacheKey_USER")).getUserId());
            assertNull(form.getClass().getSimpleName(), ((User) Cache.get("CacheKey_USER")).getPassword());
            assertEquals(form.getClass().getSimpleName(), "com.android.altano.activity.MainActivity",
                    AppDriver.nextScreen(login).getComponent().getClassName());
        }
    }

    @Test
    public void everyFormSendsTheSolvedCaptcha() throws Exception {
        // Captcha is switched on at the server and in the app cache, replacing the off values that
        // startTenant stored.
        server.directory().startupConfig.put("enableVerify", true);
        Cache.put("enableVerify", true);
        Cache.put("verifyType", "char");
        Map<String, AccountEndpoints.Captcha> issued = AccountEndpoints.of(server.directory()).captchas;
        for (Fragment form : new Fragment[]{new SafetyLoginFragmemt(), new TJQHSELoginFragment(), new XinGongLoginFragment()}) {
            Cache.delete("CacheKey_USER");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
            AppDriver.loginForm(login);
            login.getSupportFragmentManager().beginTransaction().replace(R.id.login_fragment, form).commitNow();
            View view = form.getView();
            ((EditText) view.findViewById(R.id.cardNumAuto)).setText("lina");
            ((EditText) view.findViewById(R.id.Pass)).setText("Lina#2024");
            AppDriver.passTime(600);
            view.findViewById(R.id.login).performClick();
            // Waits for the server to issue a captcha before the dialog is touched.
            AppDriver.await(() -> issued.size() == 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Waits until the dialog's progress view is gone before typing the answer.
            AppDriver.await(() -> dialog.findViewById(com.galveza.captcha.R.id.rl_pb).getVisibility() == View.GONE);
            // Reads the captcha map under the endpoints object's lock, since server threads fill
            // it.
            synchronized (AccountEndpoints.of(server.directory())) {
                ((EditText) dialog.findViewById(com.galveza.captcha.R.id.captchaCode)).setText(issued.values().iterator().next().answer);
            }
            dialog.findViewById(com.galveza.captcha.R.id.tv_sure).performClick();
            AppDriver.await(() -> Cache.get("CacheKey_USER") != null);
            // Confirming a correct answer both signs in and closes the dialog.
            assertFalse(form.getClass().getSimpleName(), dialog.isShowing());
        }
    }
}
