package com.galveza.appcenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.altano.ShadowCockroach;
import com.android.altano.activity.MainActivity;
import com.galveza.qy_portal.SignedIn;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.tenant.TenantServer;

/**
 * The home screen's Apps tab: each app opens its page from the tab and from the tab's search, and a
 * node holding sub-groups opens its own page of those groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class HomeAppCenterFragmentTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The signed-in home screen's Apps tab, once its apps show. */
    private static HomeAppCenterFragment appsTab() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TenantSession.await(() -> home.homeTypes.contains("apps"));
        ((View) home.tabLayout.getTitleView(home.homeTypes.indexOf("apps")).getParent().getParent()).performClick();
        TenantSession.await(() -> apps(home) != null && apps(home).getView() != null
                && SignedIn.findText(apps(home).getView(), "Expense claims", false) != null);
        TenantSession.settle(600);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        return apps(home);
    }

    private static HomeAppCenterFragment apps(MainActivity home) {
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeAppCenterFragment) {
                return (HomeAppCenterFragment) fragment;
            }
        }
        return null;
    }

    /** Whether the screen started opens the app (its page is given the app's id). */
    private static boolean opensApp(Intent started, String appId) {
        return String.valueOf(started.getExtras()).contains(appId);
    }

    /** The search also finds an app that sits only in a sub-group of a node (Leave requests, once out of Office). */
    @Test
    public void eachAppOpensFromTheTabAndItsSearch() throws Exception {
        server.directory().enterprise("ent-demo").appGroups.get(0).put("appIds", Arrays.asList("app-expense"));
        HomeAppCenterFragment tab = appsTab();
        MainActivity home = (MainActivity) tab.requireActivity();
        View root = tab.requireView();
        SignedIn.row(root, "Expense claims").performClick();
        assertTrue(opensApp(TenantSession.nextStarted(home), "app-expense"));
        SignedIn.row(root, "Customers").performClick();
        assertTrue(opensApp(TenantSession.nextStarted(home), "app-customers"));

        root.findViewById(R.id.app_center_list_search).performClick();
        AppCenterSearchActivity search = TenantSession.open(TenantSession.nextStarted(home));
        search.bottomTipsImage.editText.setText("payroll");
        TenantSession.await(() -> search.emptyView.getVisibility() == View.VISIBLE);
        search.bottomTipsImage.editText.setText("leave");
        TenantSession.await(() -> search.resultListView.getVisibility() == View.VISIBLE);
        search.resultListView.performItemClick(null, 1, 0);
        assertTrue(opensApp(TenantSession.nextStarted(search), "app-leave"));
    }

    /** A node holding sub-groups opens a page of its own: the groups under their titles, each app opening. */
    @Test
    public void aNodeOfSubGroupsOpensItsOwnPage() throws Exception {
        HomeAppCenterFragment tab = appsTab();
        SignedIn.row(tab.requireView(), "All requests").performClick();
        AppCenterActivity page = TenantSession.open(TenantSession.nextStarted(tab.requireActivity()));
        View root = page.getWindow().getDecorView();
        SignedIn.awaitText(root, "Time off");
        assertTrue(SignedIn.findText(root, "All requests", false) != null && SignedIn.findText(root, "Claims", false) != null);
        SignedIn.row(root, "Leave requests").performClick();
        assertTrue(opensApp(TenantSession.nextStarted(page), "app-leave"));
    }
}
