/*
 * Signs into a stub tenant server, opens the address book and goes through the colleagues tab to
 * the group manager list. It checks that the "My org" section lists, in order, only the
 * departments the user belongs to. Tapping one row starts the chat detail screen; the test opens
 * that intent by hand and sends a text through the chat input. It then signs in as another member
 * and reads the newest message of that group conversation, expecting the same text marked as
 * received. The server must start first, since sign-in and every list load go through it.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.utils.TenantSession;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.tenant.TenantServer;

/**
 * "My groups" of the address book lists under "My org" the department groups Zhang Wei is in; a
 * tapped one opens its chat, and what he sends there reaches Li Na, a member too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class GroupManagerFragmentTest {

    // Assigned inside the test body and stopped after each test.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void myOrgListsDepartmentGroupsWhoseChatReachesTheMembers() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatAddressListActivity book = Robolectric.buildActivity(ChatAddressListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatAddressListActivity.class)).setup().get();
        book.findViewById(R.id.linear_2).performClick(); // colleagues
        // The group manager entry only exists once the tab's content has loaded, hence the wait
        // before clicking it.
        TenantSession.await(() -> book.findViewById(R.id.chat_group_manager) != null);
        book.findViewById(R.id.chat_group_manager).performClick();
        // The list view is inflated after the click is handled, so the test waits for it before
        // casting.
        TenantSession.await(() -> book.findViewById(R.id.activity_chat_groupmanager_listview) != null);
        RecyclerView groups = ((AYSwipeRecyclerView) book.findViewById(R.id.activity_chat_groupmanager_listview)).getRecyclerView();
        // Rows load asynchronously; waiting for the team group's row ensures the list has been
        // filled before its full text is read.
        TenantSession.await(() -> TenantSession.rowTexts(groups).contains("Team\n"));
        String rows = TenantSession.rowTexts(groups);
        // Rows are compared as newline-joined texts: the section header comes first, then the org
        // group and two departments, and a department the user is not in must be absent.
        assertTrue(rows, rows.startsWith("My org\nAltano Demo Co.\nManagement\nSales\n") && !rows.contains("Finance"));

        HomeChatFragmentTest.tapRowShowing(groups, "Altano Demo Co.\n");
        // Tapping the row only records a started intent under Robolectric, so the intent is
        // fetched here and opened explicitly.
        Intent open = TenantSession.nextStarted(book);
        assertEquals(ChatDetailActivity.class.getName(), open.getComponent().getClassName());
        ChatDetailActivity chat = TenantSession.open(open);
        TenantSession.await(() -> TenantSession.texts(chat.getWindow().getDecorView()).contains("Altano Demo Co.\n"));
        ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText("Org-wide standup at ten");
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        // Runs queued work so the send completes before the session switches users.
        TenantSession.idle();

        ChatBed.signInAndConnect("lina", "Lina#2024");
        // The conversation id comes from the intent's targetId extra, so this reads the same group
        // the message was sent to; get(0) is taken as the newest message.
        Message received = ChatDetailActivityTest.latest(Conversation.ConversationType.GROUP, open.getStringExtra("targetId")).get(0);
        assertEquals("Org-wide standup at ten", ((TextMessage) received.getContent()).getContent());
        assertEquals(Message.MessageDirection.RECEIVE, received.getMessageDirection());
    }
}
