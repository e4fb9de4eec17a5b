/*
 * Checks the "add to home screen" item of the global menu for a URL page under Robolectric.
 * addToHomeScreen opens the menu on an activity, idles the main looper, checks that the item at
 * adapter position 1 of func_list is the add-shortcut item and clicks it. The test adds the page
 * once and checks the pinned shortcut's label and intent. It adds again and sees only a toast. It
 * then hands the intent to ShortcutHelper and checks that the web router starts for the page.
 */
package app.applet.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.GlobalMenuUtils;
import com.android.altano.R;
import com.android.altano.ShadowCockroach;
import com.android.altano.activity.AppForcedUpgradeActivity;
import com.android.altano.activity.WebRouterActivity;
import com.android.altano.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * "Add to home screen" of a web page's menu pins a shortcut that reopens the app on that page; a
 * second add only says it is already there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class ShortcutHelperTest {

    private static void addToHomeScreen(AppForcedUpgradeActivity page, GlobalMenuParams params) {
        GlobalMenuUtils.show(page, params);
        // Advances the looper by 100 ms so that delayed work queued while the menu is shown runs
        // before the dialog's list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView funcs = ShadowDialog.getLatestDialog().findViewById(R.id.func_list);
        // The item at position 1 must be the add-shortcut item. The assertion below fails the test
        // if the menu order differs.
        RecyclerView.ViewHolder item = funcs.findViewHolderForAdapterPosition(1);
        assertEquals(page.getString(R.string.qy_app_applet_dialog_add_home_shortcut),
                ((TextView) item.itemView.findViewById(R.id.name)).getText().toString());
        item.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinnedShortcutReopensThePage() throws Exception {
        AppForcedUpgradeActivity page = Robolectric.buildActivity(AppForcedUpgradeActivity.class).setup().get();
        WebBrowserParam web = new WebBrowserParam();
        web.setUrl("https://docs.example/guide");
        web.setUrlTitle("Guide");
        GlobalMenuParams params = new GlobalMenuParams(GlobalMenuParams.MenuType.TYPE_URL);
        params.setQuickTurn(false);
        params.setContent(web);

        addToHomeScreen(page, params);
        List<ShortcutInfo> pinned = page.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The short label is the page's title, not its URL.
        assertEquals("Guide", pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(WelcomeActivity.class.getName(), shortcut.getComponent().getClassName());
        // The custom action marks the welcome screen's intent as a shortcut launch.
        assertEquals("shortcutStartEntity", shortcut.getAction());

        // Clears earlier toasts so the latest toast read below comes from the second add.
        ShadowToast.reset();
        addToHomeScreen(page, params);
        // The second add leaves one pinned shortcut and shows the already-added tip instead of
        // pinning a duplicate.
        assertEquals(1, page.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertEquals(page.getString(R.string.qy_app_shortcut_added_tips),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.altano.appresource.R.id.toast_text_top)).getText().toString());

        // The home screen hands the shortcut's intent on: the page opens in the web browser.
        ShortcutHelper.getInstance().handleShortcutIntent(page, shortcut);
        shadowOf(Looper.getMainLooper()).idle();
        // Handling the shortcut intent starts an activity, and that started intent carries the
        // page as a WebBrowserParam extra.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebRouterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://docs.example/guide", ((WebBrowserParam) opened.getParcelableExtra("webBrowserParam")).getUrl());
    }
}
