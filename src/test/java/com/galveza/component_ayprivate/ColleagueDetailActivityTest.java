/*
 * Robolectric test that opens a colleague's profile screen with a login id and name in the intent,
 * against a signed-in stub tenant server. It waits for the content layout to become visible, then
 * checks that the window's combined text includes each field the server holds for that colleague.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.TenantServer;

/** A colleague's profile (/ayprivate/ColleagueDetailActivity) shows what the server holds about them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class ColleagueDetailActivityTest {

    // Started in setUp and stopped in tearDown, so each test runs against a fresh copy of the
    // seeded directory.
    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        // Home keeps whether the tenant has chat (MainActivity; it writes Hawk, this screen reads Cache).
        Cache.put("hasChat", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheColleaguesProfile() throws Exception {
        // login_id names the seeded colleague whose stored fields are checked below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ColleagueDetailActivity.class)
                .putExtra("login_id", "u-1002").putExtra("name", "Li Na");
        ColleagueDetailActivity screen = Robolectric.buildActivity(ColleagueDetailActivity.class, open).setup().get();
        View content = screen.findViewById(IdRes.contentLayout);
        // The content layout only turns visible once loading is done, so visibility is the signal
        // that the fields are filled.
        TenantSession.await(() -> content.getVisibility() == View.VISIBLE);
        String shown = TenantSession.texts(screen.getWindow().getDecorView());
        // The combined text is the failure message, so a miss prints everything that was on
        // screen.
        assertTrue(shown, shown.contains("Li Na") && shown.contains("Numbers first") && shown.contains("Finance manager")
                && shown.contains("13800000002") && shown.contains("lina@demo.example"));
    }
}
