package com.android.altano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.altano.appresource.entity.User;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.view.UpdateDialog;
import com.altano.base.cache.Cache;
import com.android.altano.activity.GetPermissionActivity;
import com.android.altano.activity.MainActivity;
import com.android.altano.activity.StartBannerActivity;
import com.android.altano.activity.WelcomeActivity;
import com.galveza.component_login.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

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
}
