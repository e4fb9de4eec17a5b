package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import stubserver.tenant.TenantServer;

/**
 * Group votes: from the team group's vote list Zhang Wei starts a vote (a name and one question
 * with two options are required); the list then shows it as in progress, and he votes in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class VoteListActivityTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static RecyclerView rows(android.app.Activity screen) {
        RecyclerView list = ((AYSwipeRecyclerView) screen.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.layout(list);
        return list;
    }

    /** Taps the innermost tappable view under root that shows text. */
    private static boolean tap(View root, String text) {
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (tap(((android.view.ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return root.hasOnClickListeners() && TenantSession.texts(root).contains(text) && root.performClick();
    }

    @Test
    public void startsAVoteThatTheListShows() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("PR_ent-demo", "group", "Team");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteListActivity.class)
                .putExtra("targetId", "PR_ent-demo").putExtra("entId", "ent-demo");
        VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class, intent).setup().get();
        TenantSession.settle(1000);
        votes.findViewById(R.id.action).performClick();
        CreateVoteActivity create = TenantSession.open(TenantSession.nextStarted(votes));
        RecyclerView form = rows(create);
        TenantSession.settle(1000); // title-bar taps close together count as one
        create.findViewById(R.id.action).performClick();
        assertEquals("Vote name", TenantSession.lastToast());

        tap(form, "❢"); // the reminder
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("No reminder\n5 minutes before\n15 minutes before\n取消\n",
                TenantSession.texts((View) sheet.findViewById(R.id.menu_zero).getParent()));
        tap(sheet.getWindow().getDecorView(), "5 minutes before");
        assertFalse(sheet.isShowing());
        assertEquals("5 minutes before", ((TextView) form.getChildAt(0).findViewById(R.id.txt_vote_notice)).getText().toString());
        int shown = rows(create).getChildCount();
        tap(form, "Add question");
        assertEquals(shown + 1, rows(create).getChildCount());
        tap(form, "Delete");
        assertEquals(shown, rows(create).getChildCount());
        tap(form, "Add option");
        rows(create);

        ((EditText) form.getChildAt(0).findViewById(R.id.edit_vote_name)).setText("Team dinner place");
        View question = form.getChildAt(1);
        ((EditText) question.findViewById(R.id.edit_question_name)).setText("Where shall we go?");
        RecyclerView options = question.findViewById(R.id.question_list);
        TenantSession.layout(options);
        ((EditText) options.getChildAt(0).findViewById(R.id.edit_vote_name)).setText("Noodle bar");
        ((EditText) options.getChildAt(1).findViewById(R.id.edit_vote_name)).setText("Hot pot");
        ((EditText) options.getChildAt(2).findViewById(R.id.edit_vote_name)).setText("Pizza");
        TenantSession.settle(1000);
        create.findViewById(R.id.action).performClick();
        TenantSession.await(create::isFinishing);
        assertEquals("Start vote success", TenantSession.lastToast());

        VoteListActivity again = Robolectric.buildActivity(VoteListActivity.class, intent).setup().get();
        TenantSession.await(() -> TenantSession.rowTexts(rows(again)).contains("Team dinner place"));
        assertTrue(TenantSession.rowTexts(rows(again)), TenantSession.rowTexts(rows(again)).contains("In progress"));

        tap(rows(again), "Team dinner place");
        VoteDetailActivity detail = TenantSession.open(TenantSession.nextStarted(again));
        RecyclerView questions = ((AYSwipeRecyclerView) detail.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("Hot pot"));
        assertTrue(TenantSession.rowTexts(questions), TenantSession.rowTexts(questions).contains("Pizza"));
        tap(questions, "Hot pot");
        detail.findViewById(R.id.start_vote_btn).performClick();
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("Vote option count: 1 100"));
        assertEquals(View.GONE, detail.findViewById(R.id.start_vote_btn).getVisibility());
    }
}
