/*
 * Forwards or shares a text through the address-list picker under Robolectric, against the server
 * started by ChatBed.start. The picker gets a ShareMsgEntity under "entity". It may also get a
 * "target_id". Picking a person opens a confirmation dialog, and that dialog's Send button
 * delivers the text. Delivery is checked by signing in as the recipient and reading the newest
 * message through ChatDetailActivityTest.latest. The second test moves between the picker's
 * fragments: recent chats, colleagues, then the org structure and its search. page finds the view
 * of one fragment kind, and tap clicks a row by its label.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.ShareMsgEntity;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.utils.TenantSession;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.tenant.TenantServer;

/**
 * Forwarding: Zhang Wei forwards a text to a recent chat; he picks Li Na from his recent chats,
 * confirms with Send, and Li Na receives the text. Sharing to a person of a department found by the
 * org structure's search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class ChatAddressListActivityTest {

    // Each test assigns this from ChatBed.start, and the @After hook stops it, so every test runs
    // against its own server.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Taps the first row of the list that shows the text. */
    private static void tap(RecyclerView list, String text) {
        // Lays the list out so its rows exist as children first. Only rows that are currently
        // attached are searched. If no attached row shows the label, the method fails with an
        // error that lists all the texts the list holds.
        TenantSession.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Appending "\n" means the label must be followed by a line break, so "Li Na" does not
            // match a row that reads "Li Nan".
            if (TenantSession.texts(row).contains(text + "\n")) {
                row.performClick();
                // The click is allowed to settle through TenantSession.idle before returning, so
                // callers can read the dialog or page it opened.
                TenantSession.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + TenantSession.texts(list));
    }

    @Test
    public void forwardsTextToARecentChat() throws Exception {
        // The sender sends "Morning" first, so a conversation with im-u-1002 exists before the
        // picker opens and waits for that contact among recent chats.
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1002", "private", "Li Na");
        ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText("Morning");
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();

        ShareMsgEntity text = new ShareMsgEntity();
        // setmType(1) together with setmText builds the text entity, as both tests do.
        text.setmType(1);
        text.setmText("Quarterly numbers are in");
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), ChatAddressListActivity.class)
                .putExtra("target_id", "im-u-1002").putExtra("entity", text);
        ChatAddressListActivity picker = Robolectric.buildActivity(ChatAddressListActivity.class, forward).setup().get();
        RecyclerView recent = ((AYSwipeRecyclerView) picker.findViewById(R.id.content_list)).getRecyclerView();
        // Recent rows arrive asynchronously, so the contact's name has to appear before it can be
        // tapped.
        TenantSession.await(() -> TenantSession.rowTexts(recent).contains("Li Na"));
        tap(recent, "Li Na");

        // The dialog's whole text must show the "Send to:" heading on its own line, the picked
        // contact and the forwarded text.
        Dialog confirm = ShadowDialog.getLatestDialog();
        String shown = TenantSession.texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Send to:\n") && shown.contains("Li Na") && shown.contains("Quarterly numbers are in"));
        // The Send button is found by its label among the button layout's touchables. If none
        // matches, send stays null and the click below throws.
        Button send = null;
        for (View b : confirm.findViewById(R.id.buttonLayout).getTouchables()) {
            if (b instanceof Button && "Send".contentEquals(((Button) b).getText())) {
                send = (Button) b;
            }
        }
        send.performClick();
        TenantSession.idle();

        // The test relies on get(0) being the newest message, which is the forwarded text and not
        // the earlier "Morning".
        Message sent = ChatDetailActivityTest.latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0);
        assertEquals("Quarterly numbers are in", ((TextMessage) sent.getContent()).getContent());
        // Signing in as the recipient switches the client to that account, whose private
        // conversation is keyed by the sender's id, im-u-1001.
        ChatBed.signInAndConnect("lina", "Lina#2024");
        Message received = ChatDetailActivityTest.latest(Conversation.ConversationType.PRIVATE, "im-u-1001").get(0);
        assertEquals("Quarterly numbers are in", ((TextMessage) received.getContent()).getContent());
        // RECEIVE shows the text arrived from the other side and is not the sender's own local
        // copy.
        assertEquals(Message.MessageDirection.RECEIVE, received.getMessageDirection());
    }

    /** The screen of the picker's fragment of the given kind (the others stay hidden under it). */
    private static View page(ChatAddressListActivity picker, Class<?> kind) {
        // Every fragment is scanned and the last one of the kind is kept. The result is null while
        // none has been added, which the callers' await conditions check before use.
        View page = null;
        for (androidx.fragment.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is not created yet yields null here as well.
            page = kind.isInstance(f) ? f.getView() : page;
        }
        return page;
    }

    /**
     * Sharing, the address list's search in the org structure finds a department by name; a tap
     * opens its page of people (an empty one for a department no one is in yet), and a person
     * picked there gets the text.
     */
    @Test
    public void sharesToAColleagueOfADepartmentFoundBySearch() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ShareMsgEntity text = new ShareMsgEntity();
        text.setmType(1);
        text.setmText("Budget draft attached");
        ChatAddressListActivity book = Robolectric.buildActivity(ChatAddressListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatAddressListActivity.class).putExtra("entity", text)).setup().get();
        // linear_2 on the recent-chats page switches to colleagues. The await then waits until
        // that fragment and its org-structure entry exist.
        page(book, NearlyChatFragment.class).findViewById(R.id.linear_2).performClick(); // colleagues
        TenantSession.await(() -> page(book, ColleagueChatFragment.class) != null
                && page(book, ColleagueChatFragment.class).findViewById(R.id.chat_org_manager) != null);
        page(book, ColleagueChatFragment.class).findViewById(R.id.chat_org_manager).performClick();
        // The org list loads from the server, so "Finance" appearing means the top level is shown
        // before search opens.
        TenantSession.await(() -> TenantSession.texts(page(book, OrgAddressListFragment.class)).contains("Finance"));
        page(book, OrgAddressListFragment.class).findViewById(R.id.search).performClick();
        TenantSession.idle();

        // The search field and its result list are looked up once and reused for both searches
        // below.
        EditText search = ((SearchWithEntView) book.findViewById(R.id.address_search_view)).searchEdit;
        RecyclerView found = ((AYSwipeRecyclerView) book.findViewById(R.id.address_search_list)).getRecyclerView();
        search.setText("key");
        // Typing "key" must list the "Key accounts" department as a whole line.
        TenantSession.await(() -> TenantSession.rowTexts(found).contains("Key accounts\n"));
        tap(found, "Key accounts");
        // The department page's org list must have stopped refreshing before its emptiness counts.
        // Otherwise an empty list might only mean it is still loading.
        AYSwipeRecyclerView empty = page(book, OrgAddressListFragment.class).findViewById(R.id.org_list);
        TenantSession.await(() -> TenantSession.texts(page(book, OrgAddressListFragment.class)).contains("Key accounts\n") && !empty.isRefreshing());
        // An empty string from rowTexts means the list has no rows at all.
        assertEquals("", TenantSession.rowTexts(empty.getRecyclerView()));
        Dialog before = ShadowDialog.getLatestDialog();
        // The check holds whether no dialog was shown at all or the latest one offers no Send.
        assertFalse(before != null && TenantSession.texts(before.getWindow().getDecorView()).contains("Send")); // no one to send to
        // Back leaves the empty department before the second search uses the same field.
        book.onBackPressed();
        TenantSession.idle();

        search.setText("fin");
        TenantSession.await(() -> TenantSession.rowTexts(found).contains("Finance\n"));
        tap(found, "Finance");
        TenantSession.await(() -> TenantSession.texts(page(book, OrgAddressListFragment.class)).contains("Li Na\n"));
        // The person is tapped in the org list taken afresh from the department page now shown.
        tap(((AYSwipeRecyclerView) page(book, OrgAddressListFragment.class).findViewById(R.id.org_list)).getRecyclerView(), "Li Na");
        Dialog confirm = ShadowDialog.getLatestDialog();
        String shown = TenantSession.texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Li Na") && shown.contains("Budget draft attached"));
        // Unlike the first test, every button labelled Send is clicked here. If there is none,
        // that shows up only as the message not arriving.
        for (View b : confirm.findViewById(R.id.buttonLayout).getTouchables()) {
            if (b instanceof Button && "Send".contentEquals(((Button) b).getText())) {
                b.performClick();
            }
        }
        TenantSession.idle();

        // Only the recipient's side is checked, through the newest message keyed by the sender's
        // id.
        ChatBed.signInAndConnect("lina", "Lina#2024");
        Message received = ChatDetailActivityTest.latest(Conversation.ConversationType.PRIVATE, "im-u-1001").get(0);
        assertEquals("Budget draft attached", ((TextMessage) received.getContent()).getContent());
    }
}
