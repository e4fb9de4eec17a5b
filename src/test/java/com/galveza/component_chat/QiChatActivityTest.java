/*
 * Checks the chat home's conversation list. One account sends a private text to another through
 * the IM client, then the receiver signs in. The list must show the sender's display name and the
 * text, and a tap must open that chat. The send is idled before the account switch, so it
 * completes under the sender's session.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.tenant.TenantServer;

/** The chat home: Li Na writes to Zhang Wei; he finds her chat in his list, with her name and text, and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class QiChatActivityTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsReceivedChatAndOpensIt() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("lina", "Lina#2024");
        // The sender here is the second account, writing to im-u-1001, the account that signs in
        // next.
        RongIM.getInstance().sendMessage(Message.obtain("im-u-1001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("Minutes attached")), null, null, (IRongCallback.ISendMessageCallback) null);
        TenantSession.idle();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");

        QiChatActivity home = Robolectric.buildActivity(QiChatActivity.class).setup().get();
        RecyclerView list = home.findViewById(io.rong.imkit.R.id.rc_conversation_list);
        // The list fills after connecting, so the test waits for the sender's name before checking
        // the preview text in the same rows.
        TenantSession.await(() -> TenantSession.rowTexts(list).contains("Li Na"));
        assertTrue(TenantSession.rowTexts(list), TenantSession.rowTexts(list).contains("Minutes attached"));

        // Row 0 is expected to be the chat with im-u-1002, the target id the checks below require.
        TenantSession.tapRow(list, 0);
        Intent chat = TenantSession.nextStarted(home);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im-u-1002", chat.getStringExtra("targetId"));
        ChatDetailActivity opened = TenantSession.open(chat);
        // The opened chat loads its history, which must contain the text received earlier.
        TenantSession.await(() -> TenantSession.texts(opened.getWindow().getDecorView()).contains("Minutes attached"));
    }
}
