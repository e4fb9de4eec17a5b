package com.galveza.component_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.User;
import com.altano.appresource.util.LanguageMetaDataUtils;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.tenant.TenantServer;

/**
 * The login screen (/login/login): password sign-in, SMS-code sign-in, a refused password and the
 * language picker, against the stand-in tenant server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class LoginActivityTest {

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
    public void passwordSignInCachesTheUserAndOpensHome() throws Exception {
        LoginActivity login = AppDriver.signIn("zhangwei", "Altano#2024");

        // The cached user carries no password, while the enterprise id and login name are kept
        // under their own cache keys.
        User user = Cache.get("CacheKey_USER");
        assertEquals("u-1001", user.getUserId());
        assertNull(user.getPassword());
        assertEquals("ent-demo", Cache.get("CacheKey_USER_ENT_ID"));
        assertEquals("zhangwei", Cache.get("CacheKey_login_name"));
        Intent next = AppDriver.nextScreen(login);
        assertEquals("com.android.altano.activity.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void smsCodeSignIn() throws Exception {
        // Cache flag, stored as the string "true", under which the form shows its sign-in method
        // tabs.
        Cache.put("component_need-code-login", "true");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        LoginFragment form = AppDriver.loginForm(login);
        assertEquals(View.VISIBLE, form.binding.tab.getVisibility());
        ((View) form.binding.tab.getTitleView(1).getParent().getParent()).performClick();
        form.cbAgreement.setChecked(true);
        form.binding.etPhone.setText("13800000001");
        form.binding.tvCode.performClick();
        // The server records the code it sends to each phone number, and the test types that code
        // in below.
        AppDriver.await(() -> server.directory().smsInbox("13800000001") != null);
        // The send button turns disabled once the code request has been handled.
        AppDriver.await(() -> !form.binding.tvCode.isEnabled());

        // Typing the last digit of the code signs in without a button press.
        form.binding.etCode.setText(server.directory().smsInbox("13800000001"));
        AppDriver.await(() -> Cache.get("CacheKey_USER") != null);
        assertEquals("u-1001", ((User) Cache.get("CacheKey_USER")).getUserId());
        assertEquals("com.android.altano.activity.MainActivity",
                AppDriver.nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheErrorTextAndAllowsAnotherTry() throws Exception {
        // Removes any user a previous test cached, so the null check below reflects only this
        // attempt.
        Cache.delete("CacheKey_USER");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        LoginFragment form = AppDriver.loginForm(login);
        form.mUserName.setText("zhangwei");
        form.mPwd.setText("not-my-password");
        form.cbAgreement.setChecked(true);
        form.submit.performClick();
        // The app shows its own text for the server's error code (assets/error_en.json), not the server's msg.
        AppDriver.awaitToast("The account or password is incorrect.");
        // The button becomes enabled again only after the failed reply has been handled.
        AppDriver.await(() -> form.submit.isEnabled());
        assertNull(Cache.get("CacheKey_USER"));
        assertTrue(form.submit.isEnabled());
    }

    @Test
    public void languagePickerLoadsTheServersLanguagePack() throws Exception {
        LoginActivity login = pickLanguage(Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get(), "简体中文");
        // The pack's strings are served through the application's (Restring) resources.
        assertEquals(server.directory().languagePacks.get("zh-CN").get("qy_login_login"),
                login.getApplication().getResources().getString(R.string.qy_login_login));
        assertEquals("简体中文", AppDriver.loginForm(login).binding.loginChooseLanguageCurrentNameTv.getText().toString());
        // The page opened again shows its own texts in the language picked.
        assertPageTexts(login, "登录", "忘记密码？", "密码", "我已阅读并同意");

        login = pickLanguage(login, "English");
        assertEquals("Sign in", login.getApplication().getResources().getString(R.string.qy_login_login));
        assertPageTexts(login, "Sign in", "Forgot password?", "Password", "I have read and agree to the");
    }

    // Fetches the form of the given page, waiting for it, and compares the button, link and hint
    // with the expected texts, and the agreement text with its expected start.
    private static void assertPageTexts(LoginActivity login, String submit, String findPassword, String passwordHint,
                                        String agreement) throws InterruptedException {
        LoginFragment form = AppDriver.loginForm(login);
        assertEquals(submit, form.submit.getText().toString());
        assertEquals(findPassword, form.findPassword.getText().toString());
        assertEquals(passwordHint, form.mPwd.getHint().toString());
        assertTrue(form.binding.tvAgreement.getText().toString().startsWith(agreement));
    }

    /** Picks a language on the login page's menu; returns the login page it opens again. */
    private LoginActivity pickLanguage(LoginActivity login, String name) throws InterruptedException {
        LoginFragment form = AppDriver.loginForm(login);
        // The menu's languages come from loaded data, and English in the second slot shows that
        // the data has arrived.
        AppDriver.await(() -> "en".equals(LanguageMetaDataUtils.getMultiLanguageData().get(1).getKey()));
        form.binding.loginChooseLanguageLayout.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView list = menu.findViewById(R.id.lang_list);
        AppDriver.await(() -> list.getChildCount() == 2);
        // Only the row whose label matches the wanted name is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.lang_str)).getText().toString())) {
                item.performClick();
            }
        }
        // Picking a language starts LoginActivity again, and the new instance is built from that
        // intent.
        Intent next = AppDriver.nextScreen(login);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }
}
