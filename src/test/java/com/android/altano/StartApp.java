package com.android.altano;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.android.altano.activity.GetPermissionActivity;
import com.android.altano.activity.StartBannerActivity;
import com.flyco.tablayout.DynamicIconTabLayout;
import com.galveza.component_login.LoginActivity;
import com.galveza.component_login.fragment.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * The start command: `mvn -q test -Dtest=StartApp` boots the app in Robolectric against the
 * stand-in tenant server (started on the loopback interface, any free port, and set as the app's
 * backend through the debug backend switch), walks the launch path as a person does (splash,
 * consent, intro if shown, sign-in as zhangwei, home screen and each of its tabs) and saves a PNG
 * of every screen reached in target/screens/. It prints each screen; it stops with a failure at
 * the first screen that does not come.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = ShadowCockroach.class)
public class StartApp {

    private static final String HOME = "com.android.altano.activity.MainActivity";

    private int shots;

    @Test
    public void walk() throws Exception {
        TenantServer server = TenantServer.start(0, Directory.demo());
        try {
            System.out.println("stand-in tenant server at " + server.url());
            server.router().log = System.out;
            LaunchPath.pointAppAt(server.url());
            Activity screen = LaunchPath.launch();
            shoot(screen, "welcome");
            while (!HOME.equals(screen.getClass().getName())) {
                if (screen instanceof GetPermissionActivity) {
                    screen.findViewById(R.id.sure).performClick();
                } else if (screen instanceof StartBannerActivity) {
                    screen.finish();
                } else if (screen instanceof LoginActivity) {
                    LoginFragment form = LaunchPath.fillSignIn((LoginActivity) screen, "zhangwei", "Altano#2024");
                    shoot(screen, "login");
                    form.submit.performClick();
                    LaunchPath.await(() -> Cache.get("CacheKey_USER") != null);
                    User user = Cache.get("CacheKey_USER");
                    System.out.println("signed in as " + user.getRealName() + " (" + user.getUserId() + ") of " + user.getEntName());
                }
                Intent next = LaunchPath.nextScreen(screen);
                if (next == null) {
                    throw new AssertionError("stopped at " + screen.getClass().getSimpleName() + ": no next screen opened");
                }
                screen = LaunchPath.open(next);
                if (!(screen instanceof LoginActivity)) {
                    shoot(screen, screen.getClass().getSimpleName().replace("Activity", "").toLowerCase());
                }
            }
            DynamicIconTabLayout tabs = screen.findViewById(R.id.main_common_tab);
            LaunchPath.await(() -> tabs.getTabCount() > 0);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                ((View) tabs.getTitleView(i).getParent().getParent()).performClick();
                settle();
                shoot(screen, "home-" + (i + 1) + "-" + tabs.getTitleView(i).getText());
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the tab's requests to the server come back and be shown. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            LaunchPath.tick();
        }
    }

    private void shoot(Activity screen, String name) throws Exception {
        shots++;
        String file = String.format("%02d-%s", shots, name.replaceAll("[^A-Za-z0-9_-]+", "_"));
        System.out.println("reached " + screen.getClass().getName() + " -> " + LaunchPath.screenshot(screen, file));
    }
}
