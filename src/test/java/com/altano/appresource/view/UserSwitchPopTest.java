/*
 * Starts the server, sets up trust between u-1002 and u-1001 so that Li Na's account appears for
 * Zhang Wei, signs him in and opens the home screen. The popup is shown on the upgrade button, and
 * the test waits for its list to hold two rows. Row 0 must be Zhang Wei marked as current and row
 * 1 must be Li Na. Clicking row 1 must move the cached user id and user to u-1002. The server must
 * then map the new SESSION token to u-1002, and the next started activity must be MainActivity
 * with needCheckAppNotice set. name reads a row's name by building its view from the adapter.
 */
package com.altano.appresource.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altano.appresource.R;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.base.TenantSession;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.CookieUtil;
import com.android.altano.activity.AppForcedUpgradeActivity;
import com.android.altano.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.tenant.BaseEndpoints;
import stubserver.tenant.TenantServer;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The account switch popup of the title bar: it lists the signed-in user and the colleagues who
 * entrusted their account to them; picking a colleague moves the session to that account and
 * reopens the home screen as them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class UserSwitchPopTest {

    private TenantServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static String name(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so the text read is
        // what the adapter gives for that position, whatever rows are on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.rc_dialog_popup_item_name)).getText().toString();
    }

    @Test
    public void switchToAnEntrustedAccount() throws Exception {
        server = TenantSession.start();
        BaseEndpoints.trust(server.directory(), "u-1002", "u-1001");
        TenantSession.signIn("zhangwei", "Altano#2024");
        AppForcedUpgradeActivity screen = Robolectric.buildActivity(AppForcedUpgradeActivity.class).setup().get();
        View anchor = screen.findViewById(com.android.altano.R.id.app_forced_upgrade_bt);

        UserSwitchPop pop = new UserSwitchPop(screen);
        pop.showPopupWindow(anchor);
        ListView list = pop.getContentView().findViewById(R.id.rc_list_dialog_popup_options);
        // The account list is filled from a server reply, so the test waits until the adapter
        // reports both rows.
        TenantSession.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Zhang Wei", name(list, 0));
        assertEquals("Li Na", name(list, 1));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.is_current).getVisibility());

        // Clearing the record of started activities drops the screen from setup, so the next
        // started activity can only be one the switch opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // performItemClick reaches the list's item click listener with position 1 and id 1, as a
        // tap on Li Na's row would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The switch finishes asynchronously, so the test waits until the cached user id changes
        // to u-1002.
        TenantSession.await(() -> "u-1002".equals(Cache.get("CacheKey_USER_ID")));
        User user = Cache.get("CacheKey_USER");
        assertEquals("Li Na", user.getRealName());
        String cookies = CookieUtil.getCookies(BaseInfo.URL);
        // The token starts 8 characters after "SESSION=" and runs to the next semicolon, so the
        // server lookup uses the cookie the switch set.
        String token = cookies.substring(cookies.indexOf("SESSION=") + 8).split(";")[0];
        assertEquals("u-1002", server.directory().sessionAccount(token).userId);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("needCheckAppNotice", false));
    }
}
