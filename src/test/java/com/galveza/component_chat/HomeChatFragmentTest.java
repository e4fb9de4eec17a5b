package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.altano.activity.MainActivity;
import com.flyco.tablayout.DynamicIconTabLayout;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.utils.TenantSession;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.rong.imlib.RongIMClient;
import stubserver.tenant.TenantServer;

/**
 * The chat tab of the home screen: it connects the IM of the signed-in user; its bar's "start a
 * group chat" lets Zhang Wei pick Li Na, from the list or by searching her name, makes the group
 * and opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class HomeChatFragmentTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The view under root that shows the text, or null. */
    static View showing(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = showing(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the innermost tappable view under root whose texts include text; false when none. */
    public static boolean tapRowShowing(View root, String text) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tapRowShowing(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        if (root.hasOnClickListeners() && TenantSession.texts(root).contains(text)) {
            return root.performClick();
        }
        return false;
    }

    private MainActivity main;
    private Intent pick;

    /** Signs Zhang Wei in, opens the chat tab and its bar's "start a group chat" picker, once it lists Li Na. */
    private CreateGroupActivity groupPicker() throws Exception {
        server = ChatBed.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TenantSession.await(() -> main.homeTypes.contains("qichat"));
        TenantSession.await(() -> "im-u-1001".equals(RongIMClient.getInstance().getCurrentUserId()));
        DynamicIconTabLayout tabs = main.findViewById(com.android.altano.R.id.main_common_tab);
        ((View) tabs.getTitleView(main.homeTypes.indexOf("qichat")).getParent().getParent()).performClick();
        TenantSession.settle(500);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start-up opened
        }

        View bar = main.findViewById(R.id.home_chat_title_bar);
        showing(bar, FontIconUtil.getInstance().getIcon("添加评论")).performClick(); // "start a group chat"
        pick = TenantSession.nextStarted(main);
        assertEquals(CreateGroupActivity.class.getName(), pick.getComponent().getClassName());
        CreateGroupActivity picker = TenantSession.open(pick);
        RecyclerView colleagues = picker.findViewById(R.id.fragment_colleague_rcv);
        TenantSession.await(() -> TenantSession.rowTexts(colleagues).contains("Li Na"));
        return picker;
    }

    /** Completes the pick of Li Na: the server makes the group of her and Zhang Wei, and its chat opens. */
    private void makesTheGroupWithLiNa(CreateGroupActivity picker) throws Exception {
        showing(picker.getWindow().getDecorView(), "Done").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Collections.singletonList("u-1002"), shadowOf(picker).getResultIntent().getStringArrayListExtra("selectedMembers"));

        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent chat = TenantSession.nextStarted(main);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("group", chat.getStringExtra("ConversationType"));
        ChatDetailActivity group = TenantSession.open(chat);
        TenantSession.await(() -> TenantSession.texts(group.getWindow().getDecorView()).contains("Zhang Wei、Li Na"));
    }

    @Test
    public void connectsAndStartsAGroupChat() throws Exception {
        CreateGroupActivity picker = groupPicker();
        RecyclerView colleagues = picker.findViewById(R.id.fragment_colleague_rcv);
        TenantSession.layout(colleagues);
        tapRowShowing(colleagues, "Li Na\n");
        TenantSession.idle();
        makesTheGroupWithLiNa(picker);
    }

    /** The picker's search lists the colleagues whose names hold the text; a tick adds one, and a name nobody has lists none. */
    @Test
    public void searchesAColleagueIntoTheGroup() throws Exception {
        CreateGroupActivity picker = groupPicker();
        RecyclerView colleagues = picker.findViewById(R.id.fragment_colleague_rcv);
        colleagues.findViewById(R.id.search).performClick();
        TenantSession.idle();
        EditText text = ((SearchWithEntView) picker.findViewById(R.id.address_search_view)).searchEdit;
        RecyclerView found = ((AYSwipeRecyclerView) picker.findViewById(R.id.address_search_list)).getRecyclerView();
        text.setText("Li");
        TenantSession.await(() -> TenantSession.rowTexts(found).contains("Li Na\n"));
        tapRowShowing(found, "Li Na\n");
        TenantSession.idle();
        text.setText("Nobody");
        TenantSession.await(() -> !TenantSession.rowTexts(found).contains("Li Na"));
        makesTheGroupWithLiNa(picker);
    }

    /** The org structure's Multi select, when its request fails, takes the progress away and says so. */
    @Test
    public void orgMultiSelectThatFailsEndsTheProgress() throws Exception {
        CreateGroupActivity picker = groupPicker();
        RecyclerView colleagues = picker.findViewById(R.id.fragment_colleague_rcv);
        colleagues.findViewById(R.id.chat_org_manager).performClick();
        TenantSession.await(() -> TenantSession.texts(picker.getWindow().getDecorView()).contains("Multi select"));
        server.stop(); // the network is gone
        View org = null;
        for (androidx.fragment.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
            org = f instanceof OrgAddressListFragment ? f.getView() : org;
        }
        TenantSession.settle(1000); // bar actions ignore a second tap within a moment
        ShadowToast.reset();
        showing(org, "Multi select").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TenantSession.await(() -> !ShadowDialog.getLatestDialog().isShowing() && !TenantSession.lastToast().isEmpty());
    }
}
