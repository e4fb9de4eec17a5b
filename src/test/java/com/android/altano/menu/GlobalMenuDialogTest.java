/*
 * Opens the global menu sheet for a URL page on a plain activity and checks the titles in its
 * function list and action list. The first click copies the page's current URL, anchor included,
 * to the clipboard. The menu is then shown again with the same params, and Refresh goes to the
 * listener, which records each action it receives in a list.
 */
package com.android.altano.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.GlobalMenuUtils;
import com.android.altano.R;
import com.android.altano.activity.AppForcedUpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The global "more" menu of a web page, opened through its ARouter provider as the browser opens
 * it: it offers the link actions, copies the page's link and hands "Refresh" to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class GlobalMenuDialogTest {

    // findViewHolderForAdapterPosition returns only holders that are already laid out. The sheet
    // must therefore be shown and the looper advanced before titles are read.
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void webPageMenuCopiesTheLinkAndRefreshes() {
        // A plain activity built by Robolectric serves as the context the menu is shown on.
        AppForcedUpgradeActivity page = Robolectric.buildActivity(AppForcedUpgradeActivity.class).setup().get();
        WebBrowserParam web = new WebBrowserParam();
        web.setUrl("https://docs.example/guide");
        web.setCurrentUrl("https://docs.example/guide#install");
        web.setSupportFloat(false);
        GlobalMenuParams params = new GlobalMenuParams(GlobalMenuParams.MenuType.TYPE_URL);
        params.setQuickTurn(false);
        params.setContent(web);
        List<String> actions = new ArrayList<>();
        // Appends each action the menu hands to the page, so the list shows what Refresh sends.
        params.setOnMenuClickListener(actions::add);

        GlobalMenuUtils.show(page, params);
        // 100 ms of main-looper time lets the sheet show and its lists lay out before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView funcs = sheet.findViewById(R.id.func_list);
        RecyclerView acts = sheet.findViewById(R.id.action_list);
        assertEquals(List.of(page.getString(R.string.qy_resource_copy_link),
                page.getString(R.string.qy_app_applet_dialog_add_home_shortcut),
                page.getString(R.string.qy_app_applet_dialog_open_web)), titles(funcs));
        assertEquals(List.of(page.getString(R.string.qy_resource_refresh)), titles(acts));

        // Position 0 of the function list is copy link. The clipboard then holds the current URL
        // with its anchor, not the base URL.
        funcs.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://docs.example/guide#install", clipboard.getText().toString());

        // The new showing is read from the latest dialog, so the action list clicked belongs to
        // the new sheet.
        GlobalMenuUtils.show(page, params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.action_list);
        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The listener receives the literal Refresh, whereas the row title was compared through
        // its string resource.
        assertEquals(List.of("Refresh"), actions);
    }
}
