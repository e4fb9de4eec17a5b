/*
 * Checks the search in one private conversation's history against the stub tenant server. Two
 * accounts exchange texts through the IM client, then the search screen is opened by intent for
 * the peer im-u-1002 and tried with a matching keyword, a keyword with no hits and a tap on a
 * result. Messages are sent under each account in turn, so the search has to return matches from
 * both sides of the same conversation.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.tenant.TenantServer;

/** Searching the history of one chat (from a colleague's profile): matches from both sides, none from other words. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class MessageSearchActivityTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    // Sends a plain text from the account now connected into a private conversation with the given
    // IM id, with no callbacks. The cast picks the sendMessage overload that takes a send
    // callback. Idling afterwards lets the send complete before the caller switches account or
    // builds a screen.
    private static void send(String to, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(to, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)),
                null, null, (IRongCallback.ISendMessageCallback) null);
        TenantSession.idle();
    }

    @Test
    public void findsMatchingMessagesAndOpensTheChat() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("lina", "Lina#2024");
        // Sent from the second account, so the conversation holds a message from the peer as well
        // as the user's own below.
        send("im-u-1001", "Budget approved");
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        send("im-u-1002", "Here is the budget draft");
        send("im-u-1002", "Lunch at noon?");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageSearchActivity.class)
                .putExtra("targetId", "im-u-1002").putExtra("title", "Li Na")
                .putExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue());
        MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class, intent).setup().get();
        EditText keyword = search.findViewById(R.id.message_search_edit);
        RecyclerView results = search.findViewById(R.id.message_search_list);
        // The keyword is lowercase while one expected match starts with "Budget", so the test
        // expects matching that ignores case; the lunch message holds neither form and must stay
        // out.
        keyword.setText("budget");
        TenantSession.idle();
        String rows = TenantSession.rowTexts(results);
        // The joined row texts are the assertion message, so a failure shows what was actually
        // listed.
        assertEquals(rows, 2, results.getAdapter().getItemCount());
        assertTrue(rows, rows.contains("Budget approved") && rows.contains("Here is the budget draft"));
        assertFalse(rows, rows.contains("Lunch"));

        keyword.setText("holiday");
        TenantSession.idle();
        assertEquals(0, results.getAdapter().getItemCount());
        // With zero results, the empty-state view has to be visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.message_search_empty).getVisibility());

        keyword.setText("lunch");
        TenantSession.idle();
        TenantSession.tapRow(results, 0);
        Intent chat = TenantSession.nextStarted(search);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im-u-1002", chat.getStringExtra("targetId"));
        // Opening a result starts the chat for the conversation's peer and also finishes the
        // search screen.
        assertTrue(search.isFinishing());
    }
}
