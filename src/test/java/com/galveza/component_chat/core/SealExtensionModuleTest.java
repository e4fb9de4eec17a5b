/*
 * Opens ChatDetailActivity for a private and for a group conversation, and reads the texts on the
 * extension board that the plugin toggle shows. open() clicks the toggle only after the title text
 * appears, and board() reads every text on the board. For the group, clicking the vote item must
 * start VoteListActivity with the group's target id and an enterprise id.
 */
package com.galveza.component_chat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galveza.component_chat.ChatBed;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.component_chat.VoteListActivity;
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
 * The chat input's "+" board (SealExtensionModule): a private chat offers location, file and
 * favourites; a group chat offers a vote too, which opens the group's votes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class SealExtensionModuleTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    // type is the "ConversationType" extra as a string, "private" or "group". title is the text
    // waited for before the board is opened.
    private static ChatDetailActivity open(String type, String targetId, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", targetId).putExtra("ConversationType", type);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        // Waits until the joined window texts contain the title followed by a newline; the toggle
        // is clicked only after that.
        TenantSession.await(() -> TenantSession.texts(chat.getWindow().getDecorView()).contains(title + "\n"));
        chat.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        TenantSession.idle();
        return chat;
    }

    private static String board(ChatDetailActivity chat) {
        return TenantSession.texts(chat.findViewById(io.rong.imkit.R.id.rc_extension_board));
    }

    @Test
    public void offersPluginsByChatType() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        String single = board(open("private", "im-u-1002", "Li Na"));
        // "Collection" is the favourites plugin's label. The board text serves as the failure
        // message.
        assertTrue(single, single.contains("Location") && single.contains("File") && single.contains("Collection"));
        assertFalse(single, single.contains("Vote"));

        ChatDetailActivity group = open("group", "PR_ent-demo", "Team");
        assertTrue(board(group), board(group).contains("Vote"));
        // Empties Robolectric's record of started activities, so nextStarted below sees only what
        // the vote click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens opened so far
        }
        // The plugin items are the children of the board's first child. Every item whose texts
        // include "Vote" is clicked.
        ViewGroup items = (ViewGroup) ((ViewGroup) group.findViewById(io.rong.imkit.R.id.rc_extension_board)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (TenantSession.texts(item).contains("Vote")) {
                item.performClick();
            }
        }
        Intent votes = TenantSession.nextStarted(group);
        assertEquals(VoteListActivity.class.getName(), votes.getComponent().getClassName());
        assertEquals("PR_ent-demo", votes.getStringExtra("targetId"));
        // entId is the target id without its "PR_" prefix: "PR_ent-demo" gives "ent-demo".
        assertEquals("ent-demo", votes.getStringExtra("entId"));
    }
}
