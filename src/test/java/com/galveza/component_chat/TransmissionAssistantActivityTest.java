/*
 * Tests the file-transfer assistant end to end. With the home screen set up, a private chat with
 * the assistant's id is opened and a text is sent through the IM input panel. A title-bar icon
 * then opens the assistant page, whose history search entry starts the message search, and that
 * search must find the text. Each screen is reached by reading the intent its predecessor started,
 * so earlier pending starts are drained first to keep those reads pointing at the intended screen.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.altano.activity.MainActivity;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * The file-transfer assistant: Zhang Wei notes a text in his chat with the assistant; its page
 * (from the chat's bar) shows its rows and its history search finds the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class TransmissionAssistantActivityTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void searchesTheAssistantsHistory() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // MainActivity is set up even though the chat is opened directly by intent; the activities
        // it starts are drained further down.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TenantSession.await(() -> main.homeTypes.contains("qichat")); // the home screen notes that chat is offered

        // qy_single_transfer_assistant is the assistant's target id, and the conversation type is
        // given as the lowercase string private.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", "qy_single_transfer_assistant").putExtra("ConversationType", "private");
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, open).setup().get();
        // Waiting for the assistant's name in the window confirms the chat was set up for that
        // target before any text is typed.
        TenantSession.await(() -> TenantSession.texts(chat.getWindow().getDecorView()).contains("File transfer assistant"));
        ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText("Door code 4711");
        // Sending through the panel's button stores the text in this conversation's history, which
        // the search at the end reads.
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();
        // Loops until both the application's and MainActivity's queues of started activities are
        // empty. The next intent read from the chat is then the one the icon tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null || shadowOf(main).getNextStartedActivity() != null) {
            // screens opened so far
        }
        TenantSession.settle(1000); // title-bar actions ignore a second tap within a moment
        // The title-bar icon is found by the glyph it shows. showing returns null when no TextView
        // shows that glyph, so the tap then fails with a NullPointerException.
        HomeChatFragmentTest.showing(chat.getWindow().getDecorView(), "♙").performClick();
        Intent page = TenantSession.nextStarted(chat);
        assertEquals(TransmissionAssistantActivity.class.getName(), page.getComponent().getClassName());
        TransmissionAssistantActivity assistant = TenantSession.open(page);
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.chat_colleaguedeatail_search_history).getVisibility());
        assertTrue(TenantSession.texts(assistant.getWindow().getDecorView()).contains("Search chat history"));

        assistant.findViewById(R.id.chat_colleaguedeatail_search_history).performClick();
        // The search opens from the intent the assistant page builds. The lowercase keyword must
        // still find the capitalised text sent earlier.
        MessageSearchActivity search = TenantSession.open(TenantSession.nextStarted(assistant));
        ((EditText) search.findViewById(R.id.message_search_edit)).setText("door");
        TenantSession.idle();
        RecyclerView results = search.findViewById(R.id.message_search_list);
        assertTrue(TenantSession.rowTexts(results), TenantSession.rowTexts(results).contains("Door code 4711"));
    }
}
