/*
 * Covers sharing into chat from an H5 page through its lego bridge, with a chat-capable signed-in
 * session from ChatBed. The picture test decodes a base64 image into a file and checks the image
 * entity handed to the picker. The card tests drive the picker activity themselves: open a tab,
 * wait for rows, tap one, confirm in a dialog, and wait for the picker to finish. Robolectric does
 * not route results between activities, so the picker's result is handed back to the page by hand.
 * The test then signs in as the recipient and reads the delivered chat to confirm the server
 * posted the card.
 */
package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.altano.appresource.entity.ShareMsgEntity;
import com.android.altano.ShadowCockroach;
import com.galveza.component_chat.ChatAddressListActivity;
import com.galveza.component_chat.ChatBed;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.component_chat.HomeChatFragmentTest;
import com.galveza.component_chat.R;
import com.galveza.utils.TenantSession;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.tenant.TenantServer;

/**
 * Sharing into chat from an H5 page: a chart picture (base64) goes to the colleague picker as an
 * image message, and a record's card goes through it to the colleague picked (the server posts it)
 * for a result the page hears as success "1" or "0".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoShareBridgeTest {

    /** A 1x1 PNG. */
    private static final String PIXEL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    // Set fresh in each @Before and stopped in each @After.
    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        // ChatBed starts a server that also serves chat, and signInAndConnect connects the chat
        // session that posting and reading messages need.
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aPictureGoesToThePicker() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/report", "Report");

        // The base64 text is passed as imageUrl; the page gets an answer at once while the picker
        // is started separately.
        assertNotNull(page.call("shareOptions", "{\"imageUrl\":\"" + PIXEL + "\"}"));
        Intent picker = TenantSession.nextStarted(page.activity);
        assertTrue(picker.getComponent().getClassName().endsWith("ChatAddressListActivity"));
        assertTrue(picker.getBooleanExtra("sysShare", false));
        ShareMsgEntity picture = picker.getParcelableExtra("entity");
        assertEquals(0, picture.getmType());
        // A non-empty file at the entity's uri shows the base64 was decoded and written out before
        // the picker started.
        assertTrue(new File(picture.getmImageUri().getPath()).length() > 0);
    }

    /**
     * A record card goes from the page through the picker to Li Na: the server posts it, with the
     * note typed in, into her chat with Zhang Wei, where it opens the record; the page hears "1".
     */
    @Test
    public void aRecordCardReachesTheColleaguePickedAndThePageHearsSuccess() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/report", "Report");
        // A null answer is expected here: the page hears the outcome later, as evaluated
        // JavaScript, once the picker returns.
        assertNull(page.call("shareAppCard", "{\"entId\":\"ent-demo\",\"appType\":\"workflow\",\"appId\":\"app-leave\","
                + "\"formId\":\"101\",\"nodeId\":\"2\",\"label\":\"Leave\"}"));
        // The picker is started for a result, and that started intent is what receiveResult must
        // be given back below.
        Intent pick = page.nextForResult();
        ChatAddressListActivity picker = TenantSession.open(pick);
        picker.findViewById(R.id.linear_2).performClick(); // colleagues
        // The colleague list loads asynchronously, so the test waits until the view exists and a
        // row reads as expected.
        TenantSession.await(() -> picker.findViewById(R.id.fragment_colleague_rcv) != null
                && TenantSession.rowTexts(picker.findViewById(R.id.fragment_colleague_rcv)).contains("Li Na\n"));
        HomeChatFragmentTest.tapRowShowing(picker.findViewById(R.id.fragment_colleague_rcv), "Li Na\n");
        TenantSession.idle();
        // Tapping a row opens a confirm dialog, and the note typed into et_reply is sent along
        // with the card.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.et_reply)).setText("Please cover for me");
        // The Send button is found by its text inside buttonLayout.
        com.altano.coreflow.TestSession.withText(confirm.findViewById(R.id.buttonLayout), "Send").performClick();

        // The picker finishes only after the send completes, so its result is read after this
        // wait.
        TenantSession.await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result code and intent are delivered to the page's activity by hand against
        // the original request intent.
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TenantSession.idle();
        // Success reaches the page as JavaScript carrying "success":"1".
        assertTrue(page.shadow.getLastEvaluatedJavascript().contains("\"success\":\"1\""));

        // Signing in as the recipient switches the session, so the chat below is read from the
        // other side.
        ChatBed.signInAndConnect("lina", "Lina#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1001", "private", "Zhang Wei");
        View screen = chat.getWindow().getDecorView();
        // The message arrives asynchronously; the note's text marks the moment the card is on
        // screen.
        TenantSession.await(() -> TenantSession.texts(screen).contains("Please cover for me\n"));
        String shown = TenantSession.texts(screen);
        assertTrue(shown, shown.contains("Leave requests - Annual leave, 3 days\n") && shown.contains("Leave requests · Altano Demo Co.\n"));
        // Drains earlier started intents so that nextStarted below returns the one the card tap
        // starts.
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // the picker, started before
        }
        // Tapping the card must open the workflow record's detail screen.
        screen.findViewById(R.id.card_layout).performClick();
        Intent record = TenantSession.nextStarted(chat);
        assertEquals("com.altano.coreflow.workflow.FlowDetailActivity", record.getComponent().getClassName());
    }

    /** The card goes to the Team group picked on "My groups" of the picker; Li Na finds it in the group's chat. */
    @Test
    public void aRecordCardReachesAGroupPickedOnMyGroups() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/report", "Report");
        page.call("shareAppCard", "{\"entId\":\"ent-demo\",\"appType\":\"workflow\",\"appId\":\"app-leave\","
                + "\"formId\":\"101\",\"nodeId\":\"2\",\"label\":\"Leave\"}");
        ChatAddressListActivity picker = TenantSession.open(page.nextForResult());
        picker.findViewById(R.id.linear_2).performClick(); // colleagues
        // The group-manager entry appears only after the colleagues tab loads.
        TenantSession.await(() -> picker.findViewById(R.id.chat_group_manager) != null);
        picker.findViewById(R.id.chat_group_manager).performClick();
        TenantSession.await(() -> picker.findViewById(R.id.activity_chat_groupmanager_listview) != null);
        AYSwipeRecyclerView groups = picker.findViewById(R.id.activity_chat_groupmanager_listview);
        // Group rows load asynchronously, so the test waits for the row before tapping it.
        TenantSession.await(() -> TenantSession.rowTexts(groups.getRecyclerView()).contains("Team\n"));
        HomeChatFragmentTest.tapRowShowing(groups.getRecyclerView(), "Team\n");
        TenantSession.idle();
        // In the group case the note is left empty and only Send is pressed.
        com.altano.coreflow.TestSession.withText(ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout), "Send").performClick();
        TenantSession.await(picker::isFinishing);

        ChatBed.signInAndConnect("lina", "Lina#2024");
        // The group chat is opened by its group id with type "group", and the card text shows it
        // was delivered there.
        View chat = ChatBed.openChat("PR_ent-demo", "group", "Team").getWindow().getDecorView();
        TenantSession.await(() -> TenantSession.texts(chat).contains("Leave requests - Annual leave, 3 days\n"));
    }
}
