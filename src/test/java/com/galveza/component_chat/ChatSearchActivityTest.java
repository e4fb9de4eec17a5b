package com.galveza.component_chat;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.utils.TenantSession;
import com.google.android.material.tabs.TabLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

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

/**
 * The chat search: Li Na has written to Zhang Wei; his search finds her chat by a word of it (All
 * and chat history tabs, under her name), his team group by its name and the file-transfer
 * assistant among the functions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class ChatSearchActivityTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static String search(ChatSearchActivity page, String keyword) throws InterruptedException {
        ((SearchWithEntView) page.findViewById(R.id.search)).searchEdit.setText(keyword);
        TenantSession.settle(1500); // the box waits for typing to pause
        RecyclerView list = ((AYSwipeRecyclerView) page.findViewById(R.id.activity_ayprivate_search_listview)).getRecyclerView();
        return TenantSession.rowTexts(list);
    }

    @Test
    public void findsChatsGroupsAndFunctions() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("lina", "Lina#2024");
        RongIM.getInstance().sendMessage(Message.obtain("im-u-1001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("Budget approved")), null, null, (IRongCallback.ISendMessageCallback) null);
        TenantSession.idle();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        TenantSession.settle(1000);

        ChatSearchActivity page = Robolectric.buildActivity(ChatSearchActivity.class).setup().get();
        TenantSession.settle(1000); // the page takes typing once it has settled
        String all = search(page, "budget");
        assertTrue(all, all.contains("Li Na") && all.contains("Budget approved"));
        assertTrue(search(page, "team").contains("Team"));
        assertTrue(search(page, "transfer").contains("File transfer assistant"));

        search(page, "budget");
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        tabs.getTabAt(5).select(); // chat history
        TenantSession.settle(1000);
        RecyclerView history = ((AYSwipeRecyclerView) page.findViewById(R.id.activity_ayprivate_search_listview)).getRecyclerView();
        assertTrue(TenantSession.rowTexts(history), TenantSession.rowTexts(history).contains("Li Na"));
    }
}
