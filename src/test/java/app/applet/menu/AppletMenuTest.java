/*
 * Drives the applet's "more" menu sheet from end to end under Robolectric. setUp clears the cached
 * float-window list, starts the app session, binds the main service, starts the applet process and
 * opens one page. openMenu clicks the navigation bar's menu button, lays out the dialog that
 * appears at a fixed size and returns its two lists. titles reads those lists, and tap clicks an
 * item by its title. The tests check the menu's items and what each tap leaves behind: clipboard
 * text, a started intent, the reload count, the parked float entry and a pinned shortcut. A last
 * test covers the page's camera permission prompt.
 */
package app.applet.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.base.cache.Cache;
import com.altano.base.encrypt.HashEncryptUtils;
import com.android.altano.activity.WelcomeActivity;
import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.util.ZendaFenWebViewManager;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.theme.res.IdRes;
import com.altano.appresource.floatingview.FloatWindow;
import com.galveza.db.utils.WebStackInfoManager;

/**
 * The applet's "more" menu: the navigation bar's menu button asks the main process for the items,
 * shows them, and each tap is carried out where it belongs (copy link and float window in the main
 * process, browser and refresh in the applet process).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class AppletMenuTest {

    private static final String URL = "https://news.example.test/notice/2024/08.html";

    private AppletPage applet;

    @Before
    public void setUp() throws Exception {
        // Removes any float-window list left from an earlier test, so each test starts with no
        // parked pages and the size check after parking counts only its own entry.
        Cache.delete("floatWeb");
        // The app's process starts with its manifest's providers (BasePopup's start-up among them).
        com.galveza.utils.TenantSession.useThisApplication();
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam(URL, "Notice", "ent1", "", "", false, true, true));
    }

    /** Opens the menu with the navigation bar's button and returns its item lists (functions, actions). */
    private List<RecyclerView> openMenu() {
        ZendaFenWebViewManager.Companion.getINSTANCE().getNavigationBar().getMenuView().performClick();
        // Idling after the click lets the menu request and the dialog's showing finish before the
        // latest dialog is read.
        AppletPage.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's window is laid out as the screen would lay it out.
        View window = sheet.getWindow().getDecorView();
        // 720 by 1520 pixels is the configured 360dp by 760dp screen at xhdpi's density of 2. The
        // width is exact and the height is at most that much. Layout gives the RecyclerViews their
        // child views, which titles and tap read.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 720, window.getMeasuredHeight());
        List<RecyclerView> lists = new ArrayList<>();
        lists.add(sheet.findViewById(IdRes.function_menu_rv));
        lists.add(sheet.findViewById(IdRes.action_menu_rv));
        return lists;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only the children that layout created are read, so the result is the items visible
        // within the measured sheet.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(IdRes.titleText)).getText().toString());
        }
        return titles;
    }

    // Clicks the first child whose title matches, then idles so the action finishes. A title that
    // is not found fails the test and lists the titles that were present.
    private static void tap(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(IdRes.titleText)).getText().toString())) {
                list.getChildAt(i).performClick();
                AppletPage.idle();
                return;
            }
        }
        throw new AssertionError(title + " is not in the menu: " + titles(list));
    }

    // Resolves a string id against the application's resources, so expected titles follow the same
    // locale as the menu.
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void plainPageMenuCopiesOpensRefreshesAndFloats() throws Exception {
        List<RecyclerView> menu = openMenu();
        // The function list holds copy link, add to home screen and open in browser, in that
        // order. The action list holds float window and refresh.
        assertEquals(List.of(string(com.galveza.iot.R.string.qy_resource_copy_link),
                string(com.galveza.iot.R.string.qy_app_applet_dialog_add_home_shortcut),
                string(com.galveza.iot.R.string.qy_app_applet_dialog_open_web)), titles(menu.get(0)));
        assertEquals(List.of(string(com.galveza.iot.R.string.qy_app_applet_dialog_float_window),
                string(com.galveza.iot.R.string.qy_resource_refresh)), titles(menu.get(1)));

        tap(menu.get(0), string(com.galveza.iot.R.string.qy_resource_copy_link));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // openMenu is called again before each tap, so every tap works on the latest dialog's
        // lists.
        tap(openMenu().get(0), string(com.galveza.iot.R.string.qy_app_applet_dialog_open_web));
        // The browser item starts a VIEW intent whose data is the page's URL, and nextStarted
        // returns that intent.
        Intent browser = applet.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());

        // The count is read before the tap, so the check is for exactly one more reload and
        // ignores loads made while opening.
        int reloads = applet.page.getReloadInvocations();
        tap(openMenu().get(1), string(com.galveza.iot.R.string.qy_resource_refresh));
        assertEquals(reloads + 1, applet.page.getReloadInvocations());

        // Parking the page in the float window records it for the host; the applet then counts as floating.
        tap(openMenu().get(1), string(com.galveza.iot.R.string.qy_app_applet_dialog_float_window));
        // An empty list is the default, so if nothing was parked the size check fails at 0 instead
        // of throwing.
        ArrayList<WebBrowserParam> parked = Cache.get("floatWeb", new ArrayList<>());
        assertEquals(1, parked.size());
        assertEquals(URL, parked.get(0).getUrl());
        assertTrue(applet.activity.isFloatApplet());
    }

    @Test
    public void theFloatBadgeListsTheParkedAppletAndDeletingItClosesIt() throws Exception {
        // Parks the page first so there is a floating badge to click.
        tap(openMenu().get(1), string(com.galveza.iot.R.string.qy_app_applet_dialog_float_window));
        FloatWindow.get().getView().performClick();
        AppletPage.idle();
        // Clicking the badge shows a popup window, and its content view holds item_list.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(com.android.altano.R.id.item_list);
        // A link header and the parked page.
        assertEquals(2, list.getChildCount());
        // Child 0 is the link header, so the parked page is child 1.
        assertEquals(URL, ((TextView) list.getChildAt(1).findViewById(com.android.altano.R.id.name)).getText().toString());

        // The parked screen is on record for the list, which closes it with its entry.
        assertEquals(URL, WebStackInfoManager.getInstance().getWebStackList().get(0).url);
        // Deleting the entry removes three records: the applet's process entry, its web stack
        // entry and the cached float list key.
        list.getChildAt(1).findViewById(com.android.altano.R.id.delete).performClick();
        AppletPage.idle();
        assertEquals(null, app.applet.AppProcessManager.INSTANCE.getProcess(URL));
        assertTrue(WebStackInfoManager.getInstance().getWebStackList().isEmpty());
        // Checks that the key is gone entirely, not only that the list under it is empty.
        assertFalse(Cache.contains("floatWeb"));
    }

    @Test
    public void addToHomeScreenPinsAShortcutThatReopensThePage() throws Exception {
        tap(openMenu().get(0), string(com.galveza.iot.R.string.qy_app_applet_dialog_add_home_shortcut));
        ShortcutInfo pinned = null;
        // The shortcut id is the MD5 string of the page URL, so the loop finds this page's
        // shortcut among any others that are pinned.
        for (ShortcutInfo info : ShortcutHelper.getInstance().getPinnedShortcuts()) {
            if (HashEncryptUtils.getMD5String(URL).equals(info.getId())) {
                pinned = info;
            }
        }
        assertNotNull("the page's shortcut is pinned", pinned);
        Intent launch = pinned.getIntent();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // The launch intent opens the welcome screen and is recognised as a shortcut launch. It
        // carries the page as a JSON string extra.
        assertTrue(ShortcutHelper.getInstance().isShortcutIntent(launch));
        JSONObject extra = new JSONObject(launch.getStringExtra("shortcutExtraData"));
        assertEquals(URL, extra.getString("Url"));
        // BusinessH5 is false for this page.
        assertFalse(extra.getBoolean("BusinessH5"));
    }

    /** The page asks for the camera, which the app already holds: the user is asked, and the page gets it once allowed. */
    @Test
    public void aPageGetsTheCameraOnlyWhenTheUserAllows() throws Exception {
        // The app already holds the camera permission, so what is tested is the per-page prompt
        // and not the system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        List<String> granted = new ArrayList<>();
        // The request gives the client only an origin, one resource and the grant and deny calls.
        // grant records what it receives, and deny does nothing, so a refusal would leave granted
        // empty.
        applet.page.getWebChromeClient().onPermissionRequest(new android.webkit.PermissionRequest() {
            @Override
            public android.net.Uri getOrigin() {
                return android.net.Uri.parse("https://news.example.test/");
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                granted.addAll(List.of(resources));
            }

            @Override
            public void deny() {
            }
        });
        AppletPage.idle();
        // Nothing is granted before the user answers.
        assertTrue(granted.isEmpty());
        // Finds the showing message dialog among the running ones. get() fails the test if none is
        // showing.
        MessageDialog ask = (MessageDialog) BaseDialog.getRunningDialogList().stream()
                .filter(d -> d instanceof MessageDialog && d.isShow()).findFirst().get();
        // The prompt's title is the origin of the request.
        assertEquals("https://news.example.test/", ask.getTitle().toString());
        ask.getDialogImpl().btnSelectPositive.performClick();
        // The positive button grants exactly the video capture resource that was asked for.
        assertEquals(List.of(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted);
    }
}
