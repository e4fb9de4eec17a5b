package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.dialog.GroupPlacardDialog;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import io.rong.imlib.model.Conversation;
import stubserver.tenant.TenantServer;

/**
 * Group announcements: Zhang Wei, who made the team group, writes an announcement from the group's
 * announcement list; it is posted into the group chat as a bubble that shows its words, opens it
 * and gives its menu on a long press, and listed, unread for Li Na until she opens it; opening the
 * group chat, she gets her newest unread one as a pop-up until she closes it or opens its details
 * from it. From an announcement's details its creator pins it (the list marks it and shows it
 * first) or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class GroupPlacardListActivityTest {

    private static final String GROUP = "PR_ent-demo";
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static GroupPlacardListActivity openList(boolean creator) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPlacardListActivity.class)
                .putExtra("targetId", GROUP).putExtra("isCreator", creator);
        GroupPlacardListActivity list = Robolectric.buildActivity(GroupPlacardListActivity.class, intent).setup().get();
        TenantSession.settle(300);
        return list;
    }

    private static RecyclerView rows(GroupPlacardListActivity list) {
        return ((AYSwipeRecyclerView) list.findViewById(R.id.group_placard_list_view)).getRecyclerView();
    }

    private static boolean bold(RecyclerView rows) {
        TenantSession.layout(rows);
        return ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getTypeface() == Typeface.DEFAULT_BOLD;
    }

    /** Writes an announcement from the group's announcement list, as its creator does. */
    private static void write(String title, String desc) throws Exception {
        GroupPlacardListActivity list = openList(true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        TenantSession.settle(1000); // a second tap on a title-bar action within a moment counts as a double tap
        HomeChatFragmentTest.showing(list.getWindow().getDecorView(), "✎").performClick(); // write one
        WriteGroupPlacardActivity write = TenantSession.open(TenantSession.nextStarted(list));
        ((EditText) write.findViewById(R.id.title)).setText(title);
        ((EditText) write.findViewById(R.id.desc)).setText(desc);
        TenantSession.settle(1000); // a second tap on a title-bar action within a moment counts as a double tap
        write.findViewById(R.id.action).performClick();
        TenantSession.await(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
    }

    /** The group chat as a member opens it; the placard pop-up, if one comes, is the latest dialog. */
    private static ChatDetailActivity openChat() throws Exception {
        Intent group = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", GROUP).putExtra("ConversationType", "group");
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, group).setup().get();
        TenantSession.await(() -> TenantSession.texts(chat.getWindow().getDecorView()).contains("Team"));
        return chat;
    }

    private static GroupPlacardDialog popUp(String title) throws Exception {
        TenantSession.await(() -> ShadowDialog.getLatestDialog() instanceof GroupPlacardDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((GroupPlacardDialog) ShadowDialog.getLatestDialog()).titleView.getText().toString()));
        return (GroupPlacardDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anUnreadAnnouncementPopsUpInTheChatUntilClosedOrOpened() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        openChat();
        write("Office closed Friday", "Work from home that day.");
        write("Fire drill Monday", "Meet in the car park.");

        ChatBed.signInAndConnect("lina", "Lina#2024");
        ChatDetailActivity chat = openChat();
        GroupPlacardDialog newest = popUp("Fire drill Monday");
        assertTrue(TenantSession.texts(newest.getWindow().getDecorView()).contains("Meet in the car park."));
        ByteArrayOutputStream calls = new ByteArrayOutputStream();
        server.router().log = new PrintStream(calls, true);
        newest.closeIcon.performClick();
        assertFalse(newest.isShowing());
        // the app marks it read in the background: the next visit comes after that call
        TenantSession.await(() -> calls.toString().matches("(?s).*POST \\S*/api2/announcement/read -> 200.*"));
        chat.finish();

        // closed counts as read: the next time she opens the chat, the older one pops up instead
        ChatDetailActivity again = openChat();
        GroupPlacardDialog older = popUp("Office closed Friday");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        HomeChatFragmentTest.showing(older.getWindow().getDecorView(), "View details").performClick();
        assertFalse(older.isShowing());
        Intent detail = TenantSession.nextStarted(again);
        assertEquals(GroupPlacardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Office closed Friday", ((GroupPlacardMessage) detail.getParcelableExtra("item")).getTitle());
    }

    /** Opens the details of the listed announcement title and picks word from its ⋯ sheet. */
    private static GroupPlacardDetailActivity act(GroupPlacardListActivity list, String title, String word) throws Exception {
        assertTrue(HomeChatFragmentTest.tapRowShowing(rows(list), title));
        GroupPlacardDetailActivity detail = TenantSession.open(TenantSession.nextStarted(list));
        TenantSession.settle(1000); // a second tap on a title-bar action within a moment counts as a double tap
        HomeChatFragmentTest.showing(detail.getWindow().getDecorView(), "⋯").performClick();
        HomeChatFragmentTest.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word).performClick();
        return detail;
    }

    @Test
    public void creatorPinsOneAnnouncementAndDeletesAnother() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        openChat();
        write("Office closed Friday", "Work from home that day.");
        write("Fire drill Monday", "Meet in the car park.");
        GroupPlacardListActivity list = openList(true);
        TenantSession.await(() -> TenantSession.rowTexts(rows(list)).startsWith("Fire drill Monday\n"));
        assertFalse(TenantSession.rowTexts(rows(list)).contains("Pinned"));

        GroupPlacardDetailActivity pin = act(list, "Office closed Friday", "Pin");
        TenantSession.await(() -> "Pin success".equals(TenantSession.lastToast()));
        pin.finish();
        shadowOf(list).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), null);
        TenantSession.await(() -> TenantSession.rowTexts(rows(list)).startsWith("Office closed Friday\nPinned\n"));

        GroupPlacardDetailActivity delete = act(list, "Fire drill Monday", "Delete");
        HomeChatFragmentTest.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick(); // confirms
        TenantSession.await(delete::isFinishing);
        assertEquals("Delete success", TenantSession.lastToast());
        shadowOf(list).receiveResult(delete.getIntent(), shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        assertFalse(TenantSession.rowTexts(rows(list)).contains("Fire drill Monday"));
        RecyclerView again = rows(openList(true));
        TenantSession.await(() -> TenantSession.rowTexts(again).contains("Office closed Friday\nPinned"));
        assertFalse(TenantSession.rowTexts(again).contains("Fire drill Monday"));
    }

    @Test
    public void writesAnnouncementThatMembersRead() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = openChat();

        write("Office closed Friday", "Work from home that day.");
        GroupPlacardMessage posted = (GroupPlacardMessage) ChatDetailActivityTest.latest(Conversation.ConversationType.GROUP, GROUP)
                .get(0).getContent();
        assertEquals("Office closed Friday", posted.getTitle());
        RecyclerView messages = chat.findViewById(io.rong.imkit.R.id.rc_message_list);
        TenantSession.await(() -> TenantSession.rowTexts(messages).contains("Office closed Friday"));
        messages.requestLayout(); // back to the window's size
        TenantSession.idle();
        View bubble = messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.back_view);
        for (String words : new String[]{"Office closed Friday", "Work from home that day.", "View details"}) {
            View shown = HomeChatFragmentTest.showing(bubble, words);
            assertTrue(words, shown != null && shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        // a long press on the title gives the message's menu
        ChatDetailActivityTest.longPress(chat, HomeChatFragmentTest.showing(bubble, "Office closed Friday"));
        assertTrue(TenantSession.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("Delete"));
        HomeChatFragmentTest.showing(bubble, "View details").performClick();
        Intent detail = TenantSession.nextStarted(chat);
        assertEquals(GroupPlacardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue("the creator may edit it", detail.getBooleanExtra("can_action", false));

        ChatBed.signInAndConnect("lina", "Lina#2024");
        GroupPlacardListActivity hers = openList(false);
        RecyclerView rows = rows(hers);
        TenantSession.await(() -> TenantSession.rowTexts(rows).contains("Office closed Friday"));
        assertTrue(TenantSession.rowTexts(rows), TenantSession.rowTexts(rows).contains("Work from home that day.\nZhang Wei"));
        assertTrue("unread shows bold", bold(rows));
        TenantSession.tapRow(rows, 0);
        assertEquals(GroupPlacardDetailActivity.class.getName(), TenantSession.nextStarted(hers).getComponent().getClassName());
        hers.finish();
        RecyclerView again = rows(openList(false));
        TenantSession.await(() -> TenantSession.rowTexts(again).contains("Office closed Friday"));
        assertFalse("read once opened", bold(again));
    }
}
