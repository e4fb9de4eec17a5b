package com.android.altano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altano.appresource.entity.User;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.view.UpdateDialog;
import com.altano.base.cache.Cache;
import com.android.altano.activity.GetPermissionActivity;
import com.android.altano.activity.MainActivity;
import com.android.altano.activity.StartBannerActivity;
import com.android.altano.activity.WelcomeActivity;
import com.galveza.component_login.LoginActivity;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * The launch path: the application starts, the splash passes the device check and loads the
 * start-up settings from the (stand-in) tenant server, the consent screen is answered, the login
 * screen signs in with an account the server holds, and the home screen shows the enterprise's
 * tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = ShadowCockroach.class)
public class LaunchPathTest {

    /** The glyph DynamicIconTextView draws for a name that no font map holds. */
    private static final String FALLBACK_ICON = "\u2641";

    private static TenantServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = TenantServer.start(0, Directory.demo());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startSignInAndReachHome() throws Exception {
        assertNotNull(BaseApplication.application);
        LaunchPath.pointAppAt(server.url());

        WelcomeActivity welcome = LaunchPath.launch();
        assertFalse("the environment check refused this machine", welcome.isFinishing());
        LaunchPath.await(() -> "char".equals(Cache.get("verifyType", "")));
        assertEquals(Boolean.FALSE, Cache.get("enableVerify", Boolean.TRUE));

        // A first start asks for consent, may show the intro pages, then goes to sign-in.
        Intent next = LaunchPath.nextScreen(welcome);
        assertEquals(GetPermissionActivity.class.getName(), next.getComponent().getClassName());
        GetPermissionActivity consent = (GetPermissionActivity) LaunchPath.open(next);
        consent.findViewById(R.id.sure).performClick();
        next = LaunchPath.nextScreen(consent);
        assertTrue(Cache.getAppConfig().decodeBool("isGetAgreement", false));
        if (StartBannerActivity.class.getName().equals(next.getComponent().getClassName())) {
            StartBannerActivity banner = (StartBannerActivity) LaunchPath.open(next);
            banner.finish();
            next = LaunchPath.nextScreen(banner);
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = (LoginActivity) LaunchPath.open(next);
        LaunchPath.fillSignIn(login, "zhangwei", "Altano#2024").submit.performClick();
        LaunchPath.await(() -> Cache.get("CacheKey_USER") != null);
        User user = Cache.get("CacheKey_USER");
        assertEquals("u-1001", user.getUserId());
        assertEquals("ent-demo", user.getEntId());

        next = LaunchPath.nextScreen(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = (MainActivity) LaunchPath.open(next);
        LaunchPath.await(() -> main.homeTypes.size() == 6);
        assertEquals(java.util.Arrays.asList("portal", "qichat", "work_circle", "message_center", "apps", "mine"),
                main.homeTypes);
        assertEquals(6, main.tabLayout.getTabCount());

        // Each tab has an icon of its own, and each tab's bar and page show the icons of their
        // actions, not the icons' names (nor the glyph of a name the font map lacks).
        HashSet<String> tabIcons = new HashSet<>();
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            View tab = (View) main.tabLayout.getTitleView(i).getParent().getParent();
            tab.performClick();
            Fragment page = main.fragments.get(i);
            LaunchPath.await(() -> page.getView() != null && page.getView().isShown());
            LaunchPath.idle();
            tabIcons.add(((TextView) tab.findViewWithTag("icon")).getText().toString());
            List<TextView> icons = new ArrayList<>();
            iconsShown(main.getWindow().getDecorView(), icons);
            for (TextView icon : icons) {
                String text = icon.getText().toString();
                assertTrue(main.tabLayout.getTitleView(i).getText() + " shows \"" + text + "\"",
                        text.codePointCount(0, text.length()) == 1 && !FALLBACK_ICON.equals(text));
            }
        }
        assertEquals(6, tabIcons.size());
        assertFalse(tabIcons.contains(FALLBACK_ICON));

        // A release offered on the home screen: once its dialog is closed, the next home start
        // keeps quiet.
        VersionInfo release = new VersionInfo();
        release.setApkvision("26.1.1");
        release.setApkurl(server.url() + "/apk");
        release.setApkdescirption("Faster sign-in");
        Intent home = new Intent(main, MainActivity.class).putExtra("versionInfo", release);
        LaunchPath.open(home);
        LaunchPath.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog offered = ShadowDialog.getLatestDialog();
        offered.findViewById(com.altano.appresource.R.id.close_btn).performClick();
        ShadowDialog.reset();
        LaunchPath.open(home);
        LaunchPath.idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateDialog));
    }

    /** The icon-font views shown with something in them. */
    private static void iconsShown(View view, List<TextView> found) {
        if ((view instanceof IconTextView || view instanceof DynamicIconTextView) && view.isShown()
                && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                iconsShown(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
