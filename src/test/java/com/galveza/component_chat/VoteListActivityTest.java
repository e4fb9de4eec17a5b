/*
 * Exercises group votes against the stub tenant server: creating one through the vote list and its
 * form, voting on single and multiple questions, and forwarding a vote into another group. Several
 * tests skip the form and create surveys straight through SurveyService with a JSON body. They
 * read the new id from the reply's result field and open VoteDetailActivity with it. The helpers
 * rows, tap and forward work on laid-out views, so lists are laid out before their children are
 * read. TenantSession.settle runs before title-bar taps that closely follow another tap.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.RetrofitManager;
import com.galveza.component_chat.chatapi.SurveyService;
import com.galveza.component_chat.models.QYGroupVoteMessage;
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
import okhttp3.MediaType;
import okhttp3.RequestBody;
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

    // Returns the inner RecyclerView of the screen's swipe list, with id recycler, after forcing a
    // layout. That way getChildCount and getChildAt match the adapter's current items; the create
    // form is read again through this after each row is added or removed.
    private static RecyclerView rows(android.app.Activity screen) {
        RecyclerView list = ((AYSwipeRecyclerView) screen.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.layout(list);
        return list;
    }

    /** Taps the innermost tappable view under root that shows text. */
    private static boolean tap(View root, String text) {
        // Children are tried before root. The click therefore reaches the deepest clickable view
        // whose texts match, not a surrounding row that holds the same text.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (tap(((android.view.ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        // texts joins every text under root, and contains is a substring test. A view showing a
        // longer text that includes the searched one also matches. The result is true only when
        // performClick reports that the click was handled.
        return root.hasOnClickListeners() && TenantSession.texts(root).contains(text) && root.performClick();
    }

    @Test
    public void startsAVoteThatTheListShows() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // The team group's chat is opened before the vote list for the same group id is built.
        ChatDetailActivity chat = ChatBed.openChat("PR_ent-demo", "group", "Team");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteListActivity.class)
                .putExtra("targetId", "PR_ent-demo").putExtra("entId", "ent-demo");
        VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class, intent).setup().get();
        // Waits a second so the title-bar action tap below is not dropped as a repeat of an
        // earlier tap.
        TenantSession.settle(1000);
        votes.findViewById(R.id.action).performClick();
        CreateVoteActivity create = TenantSession.open(TenantSession.nextStarted(votes));
        RecyclerView form = rows(create);
        TenantSession.settle(1000); // title-bar taps close together count as one
        // Submitting the empty form must be refused, with a toast naming the vote name as the
        // missing field.
        create.findViewById(R.id.action).performClick();
        assertEquals("Vote name", TenantSession.lastToast());

        tap(form, "❢"); // the reminder
        // The reminder sheet is the latest dialog. The parent of its menu_zero item holds every
        // choice, and the joined texts check their order, ending with the sheet's cancel entry.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("No reminder\n5 minutes before\n15 minutes before\n取消\n",
                TenantSession.texts((View) sheet.findViewById(R.id.menu_zero).getParent()));
        tap(sheet.getWindow().getDecorView(), "5 minutes before");
        // Choosing an entry closes the sheet and writes the choice into the reminder field of the
        // form's first row.
        assertFalse(sheet.isShowing());
        assertEquals("5 minutes before", ((TextView) form.getChildAt(0).findViewById(R.id.txt_vote_notice)).getText().toString());
        // shown is the row count before the question is added. Adding must raise it by exactly
        // one, and deleting must bring it back to shown.
        int shown = rows(create).getChildCount();
        tap(form, "Add question");
        assertEquals(shown + 1, rows(create).getChildCount());
        tap(form, "Delete");
        assertEquals(shown, rows(create).getChildCount());
        // Adding an option gives the first question a third option row. rows then lays out the
        // form again, so the question row at index 1 can be read.
        tap(form, "Add option");
        rows(create);

        ((EditText) form.getChildAt(0).findViewById(R.id.edit_vote_name)).setText("Team dinner place");
        // Row 0 is the vote header, with the name and the reminder; row 1 is the first question.
        View question = form.getChildAt(1);
        ((EditText) question.findViewById(R.id.edit_question_name)).setText("Where shall we go?");
        RecyclerView options = question.findViewById(R.id.question_list);
        // The nested option list is laid out on its own; otherwise getChildAt on it might not
        // return the three option rows filled below.
        TenantSession.layout(options);
        ((EditText) options.getChildAt(0).findViewById(R.id.edit_vote_name)).setText("Noodle bar");
        ((EditText) options.getChildAt(1).findViewById(R.id.edit_vote_name)).setText("Hot pot");
        ((EditText) options.getChildAt(2).findViewById(R.id.edit_vote_name)).setText("Pizza");
        TenantSession.settle(1000);
        // This time the name, the question and the options are filled, so the submit is accepted.
        // The test waits for the form to finish before reading the success toast.
        create.findViewById(R.id.action).performClick();
        TenantSession.await(create::isFinishing);
        assertEquals("Start vote success", TenantSession.lastToast());

        // A fresh list activity is built from the same intent, so it loads again from the server
        // and must now show the new vote as in progress.
        VoteListActivity again = Robolectric.buildActivity(VoteListActivity.class, intent).setup().get();
        TenantSession.await(() -> TenantSession.rowTexts(rows(again)).contains("Team dinner place"));
        assertTrue(TenantSession.rowTexts(rows(again)), TenantSession.rowTexts(rows(again)).contains("In progress"));

        tap(rows(again), "Team dinner place");
        VoteDetailActivity detail = TenantSession.open(TenantSession.nextStarted(again));
        RecyclerView questions = ((AYSwipeRecyclerView) detail.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("Hot pot"));
        assertTrue(TenantSession.rowTexts(questions), TenantSession.rowTexts(questions).contains("Pizza"));
        // One tick followed by the vote button records a single vote. With one voter the chosen
        // option shows 1 vote at 100%, and the vote button is hidden afterwards.
        tap(questions, "Hot pot");
        detail.findViewById(R.id.start_vote_btn).performClick();
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("Votes: 1 (100%)"));
        assertEquals(View.GONE, detail.findViewById(R.id.start_vote_btn).getVisibility());
    }

    /**
     * A vote's page lists each question's title and type, then its options one under another: a
     * touch where the second option shows ticks it, and once voted its row shows its count and a full bar.
     */
    @Test
    public void votesForTheSecondOptionWhereItShows() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // blockingFirst waits for the server's reply, whose result field carries the new survey id
        // used in the intent below. The end time lies far ahead.
        String started = RetrofitManager.create(SurveyService.class).createSurvey("ent-demo", RequestBody.create(MediaType.get("application/json"),
                "{\"groupId\":\"PR_ent-demo\",\"name\":\"Lunch\",\"endTime\":\"2099-01-01 10:00\","
                        + "\"list\":[{\"title\":\"Where?\",\"type\":\"single\",\"option\":[{\"title\":\"Lake\"},{\"title\":\"Hills\"},{\"title\":\"Town\"}]}]}")).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class).putExtra("targetId", "PR_ent-demo")
                .putExtra("surveyId", JSON.parseObject(started).getIntValue("result")).putExtra("entId", "ent-demo");
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        RecyclerView questions = ((AYSwipeRecyclerView) detail.findViewById(R.id.recycler)).getRecyclerView();
        // The expected text joins the numbered title, the type line and the first option with
        // newlines, which shows the options listed under the header.
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("1. Where?\nVote single\nLake\n"));
        View hills = HomeChatFragmentTest.showing(questions, "Hills");
        // The option is reached by position rather than by performClick. Its bounds are mapped
        // into the list's coordinates, and a down and an up event go to their centre, so the tick
        // depends on what is laid out under that spot.
        android.graphics.Rect spot = new android.graphics.Rect(0, 0, hills.getWidth(), hills.getHeight());
        questions.offsetDescendantRectToMyCoords(hills, spot);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            questions.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, spot.centerX(), spot.centerY(), 0));
        }
        TenantSession.idle();
        detail.findViewById(R.id.start_vote_btn).performClick();
        // After voting, Hills holds the single vote cast, so it shows 1 vote and 100%.
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("Hills\nVotes: 1 (100%)\n"));
        // The bar is looked up from the grandparent of the option's text, its row. It must be
        // determinate and filled to 100.
        android.widget.ProgressBar bar = ((View) HomeChatFragmentTest.showing(questions, "Hills").getParent().getParent()).findViewById(R.id.vote_option_progress);
        assertFalse(bar.isIndeterminate());
        assertEquals(100, bar.getProgress());
    }

    /**
     * A multiple question published with no limit (maxSelectStr "", as the create page sends it)
     * takes two ticks and both counts show; one with a limit of 1 refuses a second tick.
     */
    @Test
    public void votesTwoOptionsOfAnUnlimitedMultipleQuestion() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // Both questions are multiple; the only difference between them is maxSelectStr, empty for
        // the first and 1 for the second.
        String started = RetrofitManager.create(SurveyService.class).createSurvey("ent-demo", RequestBody.create(MediaType.get("application/json"),
                "{\"groupId\":\"PR_ent-demo\",\"name\":\"Outing\",\"endTime\":\"2099-01-01 10:00\",\"list\":["
                        + "{\"title\":\"Which days?\",\"type\":\"multiple\",\"maxSelectStr\":\"\",\"option\":[{\"title\":\"Monday\"},{\"title\":\"Tuesday\"},{\"title\":\"Friday\"}]},"
                        + "{\"title\":\"Which bus?\",\"type\":\"multiple\",\"maxSelectStr\":\"1\",\"option\":[{\"title\":\"Early\"},{\"title\":\"Late\"}]}]}")).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class).putExtra("targetId", "PR_ent-demo")
                .putExtra("surveyId", JSON.parseObject(started).getIntValue("result")).putExtra("entId", "ent-demo");
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        RecyclerView questions = ((AYSwipeRecyclerView) detail.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("1. Which days?\nVote multiple\nMonday\n"));
        // Taps two options of the unlimited question and then both options of the limited one. The
        // Late tap goes beyond the limit of 1 and raises the toast checked next.
        for (String option : new String[]{"Monday", "Tuesday", "Early", "Late"}) {
            tap(questions, option);
        }
        assertEquals("Vote multiple max: 1", TenantSession.lastToast());
        detail.findViewById(R.id.start_vote_btn).performClick();
        // One voter's two ticks make 2 counted choices on the first question: each ticked option
        // shows 1 vote (50%), and Friday shows 0. On the limited question only Early was kept, so
        // it shows 100%.
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("Monday\nVotes: 1 (50%)\nTuesday\nVotes: 1 (50%)\nFriday\nVotes: 0 (0%)\n"));
        assertTrue(TenantSession.rowTexts(questions), TenantSession.rowTexts(questions).contains("Early\nVotes: 1 (100%)\nLate\nVotes: 0 (0%)\n"));
    }

    /** In the group picker the intent opens, taps the group and sends with the note; the picker closes. */
    private static void forward(Intent picker, String group, String note) throws Exception {
        // Opens the picker, waits until the group appears among its rows, then taps it.
        ChatAddressListActivity groups = TenantSession.open(picker);
        RecyclerView recent = ((AYSwipeRecyclerView) groups.findViewById(R.id.content_list)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(recent).contains(group));
        tap(recent, group);
        // The confirmation is taken as the latest dialog, so it must be the one the group tap just
        // showed.
        View confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) confirm.findViewById(R.id.et_reply)).setText(note);
        tap(confirm, "Send");
        // Returns only once the picker is finishing, so the caller's toast check sees the result
        // of the send.
        TenantSession.await(groups::isFinishing);
    }

    /**
     * From a vote's page (⋯ → Forward) Zhang Wei forwards the team's vote to another group with a
     * note: the server posts the vote and then the note into that group from him, and Li Na's chat
     * there holds both; a tap on the vote there opens its page. A vote that is gone (here one that never was)
     * is refused, and the app shows why.
     */
    @Test
    public void forwardsAVoteToAGroup() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // Creates a group with u-1002 through GroupService. Its id, from the reply's result field,
        // is used to open its chat, while the picker later finds it by its name Offsite.
        String made = RetrofitManager.create(com.galveza.component_chat.chatapi.GroupService.class).createGroup("ent-demo", "0", "group",
                "{\"groupName\":\"Offsite\",\"users\":[\"u-1002\"]}").blockingFirst();
        String offsite = JSON.parseObject(made).getString("result");
        ChatDetailActivity chat = ChatBed.openChat(offsite, "group", "Offsite");
        ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText("Offsite next month");
        // This text goes into the new group before the forward, so it is the oldest of the latest
        // messages read below.
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        String started = RetrofitManager.create(SurveyService.class).createSurvey("ent-demo", RequestBody.create(MediaType.get("application/json"),
                "{\"groupId\":\"PR_ent-demo\",\"name\":\"Offsite venue\",\"desc\":\"Pick by Friday\",\"endTime\":\"2099-01-01 10:00\","
                        + "\"list\":[{\"title\":\"Where?\",\"type\":\"single\",\"option\":[{\"title\":\"Lake\"},{\"title\":\"Hills\"}]}]}")).blockingFirst();
        int surveyId = JSON.parseObject(started).getIntValue("result");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class)
                .putExtra("targetId", "PR_ent-demo").putExtra("surveyId", surveyId).putExtra("entId", "ent-demo");
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        RecyclerView questions = ((AYSwipeRecyclerView) detail.findViewById(R.id.recycler)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(questions).contains("Lake"));
        assertTrue(TenantSession.rowTexts(questions), TenantSession.rowTexts(questions).contains("\nVote single\n"));
        // The title-bar action opens a popup list. The loop below clicks the entry whose view
        // shows exactly Forward, by its position.
        detail.findViewById(R.id.action).performClick();
        android.widget.ListView operations = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.rc_list_dialog_popup_options);
        for (int i = 0; i < operations.getAdapter().getCount(); i++) {
            if ("Forward\n".equals(TenantSession.texts(operations.getAdapter().getView(i, null, operations)))) {
                operations.performItemClick(null, i, i);
            }
        }
        // The picker intent is kept, so the second forward can reuse it with one extra changed.
        Intent picker = TenantSession.nextStarted(detail);
        forward(picker, "Offsite", "Please vote by Friday");
        assertEquals("Send msg success", TenantSession.lastToast());

        // putExtra replaces surveyId on the same intent, so the second forward targets an id one
        // above the real vote. The server refuses it and the toast reports that.
        forward(picker.putExtra("surveyId", surveyId + 1), "Offsite", "");
        assertEquals("No such vote", TenantSession.lastToast());

        // Switching to the second account reads the group as another member, not as the forwarding
        // user.
        ChatBed.signInAndConnect("lina", "Lina#2024");
        // latest lists the group's messages newest first, as the indexes show: the note at 0, the
        // vote card at 1, the earlier text at 2. The server therefore posted the vote before the
        // note.
        java.util.List<Message> received = ChatDetailActivityTest.latest(Conversation.ConversationType.GROUP, offsite);
        assertEquals("Please vote by Friday", ((TextMessage) received.get(0).getContent()).getContent());
        QYGroupVoteMessage vote = (QYGroupVoteMessage) received.get(1).getContent();
        assertEquals("Offsite venue", vote.getTitle());
        assertEquals(surveyId, vote.getSurveyId());
        assertEquals("Pick by Friday", vote.getVoteContent());
        // The card's sender must be im-u-1001, the forwarding user's IM id, not a system account.
        assertEquals("im-u-1001", received.get(1).getSenderUserId());
        assertEquals("Offsite next month", ((TextMessage) received.get(2).getContent()).getContent());
        ChatDetailActivity there = ChatBed.openChat(offsite, "group", "Offsite");
        // The card shows the vote's title above its description, as joined in the expected text.
        TenantSession.await(() -> TenantSession.texts(there.getWindow().getDecorView()).contains("Offsite venue\nPick by Friday\n"));
        View card = there.findViewById(R.id.back_view);
        // Drains the starts that signing in queued, so the intent read after the card tap is the
        // card's own.
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens signing in started
        }
        card.performClick();
        Intent opened = TenantSession.nextStarted(there);
        assertEquals(VoteDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The card's tap must pass the vote's id; 0 is only getIntExtra's default when the extra
        // is absent.
        assertEquals(surveyId, opened.getIntExtra("surveyId", 0));
    }
}
