/*
 * Three tests each start the stub server, sign in, open the private chat with im-u-1002, and send
 * a message of their own. Each then favourites that message through the chat's multi-select action
 * bar. Next each test reaches the favourites page by its ARouter route and opens the search from
 * there. Every screen on the way is taken off Robolectric's started queue and opened with
 * TenantSession. One test checks the list and the search results, one saves a found picture from
 * the row's long-press popup, and one deletes a found text result. The After method stops the
 * server each test assigned.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.view.SearchSuperView;
import com.galveza.utils.TenantSession;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.tenant.TenantServer;

/**
 * Favourites: in his chat with Li Na, Zhang Wei selects a message (multi-select) and keeps it as a
 * favourite; his favourites page lists it, marked as his own, and its search finds it by a word. A
 * picture kept so, once the search finds it, is saved to the gallery from its long-press menu, and a
 * result deleted from that menu leaves the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class FavoriteMsgActivityTest {

    // Holds the server each test starts, so that the After method can stop it.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void keepsASelectedMessageAndListsIt() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1002", "private", "Li Na");
        ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText("Wifi password is on the board");
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();
        // Index 0 of the conversation's latest messages is taken as the text just sent; the
        // selection bar is opened for it.
        Message sent = ChatDetailActivityTest.latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0);

        // Calling showMoreActionState opens the multi-select action bar for this message without a
        // long-press.
        chat.showMoreActionState(sent);
        TenantSession.idle();
        ViewGroup actions = chat.findViewById(io.rong.imkit.R.id.rc_more_actions);
        assertEquals(3, actions.getChildCount()); // share, favourite, delete
        // The favourite action is the middle child. Its toast arrives later, so the test waits for
        // any toast before comparing the text.
        actions.getChildAt(1).performClick();
        TenantSession.await(() -> TenantSession.lastToast().length() > 0);
        assertEquals("Added to favourites", TenantSession.lastToast());

        // The application's queue of started screens is drained first, so that nextStarted below
        // returns the favourites page and not a screen opened during sign-in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        // Passing the chat to navigation starts the page from the chat, so its intent is read from
        // the chat's queue.
        ARouter.getInstance().build("/chat/FavoriteMsgActivity").navigation(chat);
        FavoriteMsgActivity favourites = TenantSession.open(TenantSession.nextStarted(chat));
        RecyclerView list = ((AYSwipeRecyclerView) favourites.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(list).contains("Wifi password is on the board"));
        assertTrue(TenantSession.rowTexts(list), TenantSession.rowTexts(list).contains("Mine")); // his own message

        // Tapping the search view starts a separate search screen rather than filtering the list
        // in place.
        favourites.findViewById(R.id.search).performClick();
        FavoriteMsgSearchActivity search = TenantSession.open(TenantSession.nextStarted(favourites));
        ((SearchSuperView) search.findViewById(R.id.search)).editText.setText("password");
        // Results load after the text changes, so the check is a wait and not a single assertion.
        RecyclerView found = ((AYSwipeRecyclerView) search.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(found).contains("Wifi password is on the board"));
    }

    /** A kept picture that the search finds is saved to the gallery from the row's long-press menu. */
    @Test
    public void searchSavesAKeptPicture() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1002", "private", "Li Na");
        // The picture becomes the chat's latest message and is favourited the same way as a text.
        ChatBed.sendPicture(chat, "im-u-1002", Conversation.ConversationType.PRIVATE);
        chat.showMoreActionState(ChatDetailActivityTest.latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0));
        TenantSession.idle();
        ((ViewGroup) chat.findViewById(io.rong.imkit.R.id.rc_more_actions)).getChildAt(1).performClick(); // favourite
        TenantSession.await(() -> "Added to favourites".equals(TenantSession.lastToast()));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        ARouter.getInstance().build("/chat/FavoriteMsgActivity").navigation(chat);
        FavoriteMsgActivity favourites = TenantSession.open(TenantSession.nextStarted(chat));
        favourites.findViewById(R.id.search).performClick();
        FavoriteMsgSearchActivity search = TenantSession.open(TenantSession.nextStarted(favourites));
        ((SearchSuperView) search.findViewById(R.id.search)).editText.setText("whiteboard");
        RecyclerView found = ((AYSwipeRecyclerView) search.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(found).contains("Mine")); // his own picture
        // The long-press opens a popup window rather than a dialog, so the menu is looked up on
        // the application's latest popup.
        found.getChildAt(0).performLongClick();
        TenantSession.idle();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rc_list_dialog_popup_options);
        // Menu entries are matched by label, not by position. If the label is absent nothing is
        // clicked and the wait below runs out.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Save".equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        TenantSession.await(() -> "Save success".equals(TenantSession.lastToast()));
    }

    /** A kept message that the search finds and that is deleted from the row's long-press menu leaves the results. */
    @Test
    public void searchDropsADeletedResult() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1002", "private", "Li Na");
        ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText("Parking is on level two");
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();
        chat.showMoreActionState(ChatDetailActivityTest.latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0));
        TenantSession.idle();
        ((ViewGroup) chat.findViewById(io.rong.imkit.R.id.rc_more_actions)).getChildAt(1).performClick(); // favourite
        TenantSession.await(() -> "Added to favourites".equals(TenantSession.lastToast()));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        ARouter.getInstance().build("/chat/FavoriteMsgActivity").navigation(chat);
        FavoriteMsgActivity favourites = TenantSession.open(TenantSession.nextStarted(chat));
        favourites.findViewById(R.id.search).performClick();
        FavoriteMsgSearchActivity search = TenantSession.open(TenantSession.nextStarted(favourites));
        ((SearchSuperView) search.findViewById(R.id.search)).editText.setText("Parking");
        RecyclerView found = ((AYSwipeRecyclerView) search.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(found).contains("Parking is on level two"));
        // Same long-press popup as in the save test; here the Delete entry is chosen.
        found.getChildAt(0).performLongClick();
        TenantSession.idle();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rc_list_dialog_popup_options);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Delete".equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        // The row leaves only after the delete has finished, so the test waits for the text to
        // disappear instead of checking once.
        TenantSession.await(() -> !TenantSession.rowTexts(found).contains("Parking is on level two"));
    }
}
