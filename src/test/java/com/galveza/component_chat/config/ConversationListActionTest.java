/*
 * Exercises the conversation list's long-press menu against a stub tenant server. One user signs
 * in and sends a text to the other; then the receiver signs in and opens QiChatActivity. Each
 * later step long-presses row 0, reads the popup's option list and clicks one entry by its label.
 * After every choice the conversation is fetched again from the IM client, so the checks read the
 * stored unread count, pin and mute state rather than what the list draws. menuOf must come before
 * choose, because the menu view is taken from the latest popup.
 */
package com.galveza.component_chat.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.component_chat.ChatBed;
import com.galveza.component_chat.QiChatActivity;
import com.galveza.component_chat.R;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.tenant.TenantServer;

/**
 * The chat list's long-press menu (ConversationListAction): mark read, pin, mute and delete, as
 * Zhang Wei uses it on the chat Li Na started; a folded (gathered) chat offers only delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class ConversationListActionTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    // The callback is cast to ISendMessageCallback only to select one sendMessage overload. With
    // the push fields and callback null, delivery is checked later through the receiver's
    // conversation.
    private static void send(String to, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(to, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)),
                null, null, (IRongCallback.ISendMessageCallback) null);
        TenantSession.idle();
    }

    // Returns null when the signed-in user has no private conversation with im-u-1002; the delete
    // step relies on this.
    private static Conversation chatWithLiNa() {
        for (Conversation c : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE)) {
            if (c.getTargetId().equals("im-u-1002")) {
                return c;
            }
        }
        return null;
    }

    /** Long-presses the row of the list and returns the menu it shows. */
    private static ListView menuOf(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out yet, so the
        // list is laid out before the long press.
        TenantSession.layout(list);
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        TenantSession.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.rc_list_dialog_popup_options);
    }

    // Joins every menu label, each followed by ';'. Four entries give "Pin;Set is read;Msg donot
    // notice;Delete;", and the expected strings include the trailing separator.
    private static String items(ListView menu) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            out.append(menu.getAdapter().getItem(i)).append(';');
        }
        return out.toString();
    }

    // Clicks the first entry whose label equals item. A missing label fails the test with the
    // labels actually shown, built by items().
    private static void choose(ListView menu, String item) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
                TenantSession.idle();
                return;
            }
        }
        throw new AssertionError(item + " not in " + items(menu));
    }

    @Test
    public void markReadPinMuteAndDelete() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("lina", "Lina#2024");
        // im-u-1001 is the IM id of the user who signs in next, so this message leaves one unread
        // message in that user's list.
        send("im-u-1001", "Lunch at noon?");
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");

        QiChatActivity home = (QiChatActivity) Robolectric.buildActivity(QiChatActivity.class).setup().get();
        TenantSession.settle(300);
        RecyclerView list = home.findViewById(io.rong.imkit.R.id.rc_conversation_list);
        // The row texts serve as the failure message, so a failed check shows what the list drew.
        assertTrue(TenantSession.rowTexts(list), TenantSession.rowTexts(list).contains("Lunch at noon?"));
        assertEquals(1, chatWithLiNa().getUnreadMessageCount());

        ListView menu = menuOf(list, 0);
        assertEquals("Pin;Set is read;Msg donot notice;Delete;", items(menu));
        choose(menu, "Set is read");
        assertEquals(0, chatWithLiNa().getUnreadMessageCount());
        choose(menuOf(list, 0), "Pin");
        assertTrue(chatWithLiNa().isTop());
        choose(menuOf(list, 0), "Msg donot notice");
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, chatWithLiNa().getNotificationStatus());
        // After pinning and muting, the same row offers the reversed actions, and the mark-read
        // entry is no longer listed.
        assertEquals("Unpin;Msg close donot notice;Delete;", items(menuOf(list, 0)));
        choose(menuOf(list, 0), "Delete");
        assertEquals(null, chatWithLiNa());
    }
}
