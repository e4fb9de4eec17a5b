/*
 * Exercises the chat screen end to end under Robolectric against the server started through
 * ChatBed. Two accounts take turns: a test signs in as one, sends or prepares messages, then signs
 * in as the other to see them. Results are read back in two ways. latest asks RongIMClient for a
 * conversation's newest twenty messages. The views' texts are read through TenantSession.
 * longPress and labelled drive pop-up menus: they find views by text or content description and
 * hold a touch past the long-press timeout. Every test starts its own server, either directly or
 * through openChat, and the @After hook stops it.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.tenant.TenantServer;

/** The chat screen: Zhang Wei opens his chat with Li Na, sees her name as the title, types and sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class ChatDetailActivityTest {

    // Assigned in every test, either through openChat or through ChatBed.start.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Zhang Wei, signed in and connected, opens the chat with the target, once its title shows. */
    private ChatDetailActivity openChat(String targetId, String type, String title) throws Exception {
        // This always signs in the sending account, which the other account sees as im-u-1001 in
        // the tests below.
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        return ChatBed.openChat(targetId, type, title);
    }

    // Collects the result of an asynchronous call into a list. The list is read only after
    // TenantSession.idle, so it comes back empty if the callback has not run by then. It holds at
    // most 20 messages, and callers take get(0) as the newest.
    static List<Message> latest(Conversation.ConversationType type, String targetId) {
        List<Message> out = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(type, targetId, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                out.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // A client error fails the test inside the callback instead of leaving an empty
                // list.
                throw new AssertionError(e);
            }
        });
        TenantSession.idle();
        return out;
    }

    /** Li Na's work reminder, whose icon colour comes in short form ("#FFF"), shows in Zhang Wei's chat with her. */
    @Test
    public void showsAWorkReminderWithAShortIconColour() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("lina", "Lina#2024");
        com.galveza.component_chat.models.QYWorkMessage work = new com.galveza.component_chat.models.QYWorkMessage();
        // The extra gives the icon colour in three-digit form. The test passes once the body
        // "Leave on Friday" shows in a row, so the short colour must not stop the row from
        // rendering.
        work.setExtra("{\"icon_color\":\"#FFF\",\"new_main_content\":\"Approval\",\"new_app_title\":\"Leave\",\"body\":\"Leave on Friday\"}");
        // Sent from the other account to im-u-1001, with null for the remaining arguments.
        RongIMClient.getInstance().sendMessage(Message.obtain("im-u-1001", Conversation.ConversationType.PRIVATE, work), null, null, null);
        TenantSession.idle();
        // Switching back and opening the chat shows the reminder from the receiving side.
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1002", "private", "Li Na");
        RecyclerView list = chat.findViewById(io.rong.imkit.R.id.rc_message_list);
        TenantSession.await(() -> TenantSession.rowTexts(list).contains("Leave on Friday"));
    }

    @Test
    public void sendsTypedText() throws Exception {
        ChatDetailActivity chat = openChat("im-u-1002", "private", "Li Na");

        EditText input = chat.findViewById(io.rong.imkit.R.id.edit_content);
        input.setText("The report is ready");
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();

        // SENT status, the emptied input and the row text together show that the send went
        // through, cleared the field and reached the visible list.
        Message sent = latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0);
        assertEquals("The report is ready", ((TextMessage) sent.getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        assertEquals("", input.getText().toString());
        RecyclerView list = chat.findViewById(io.rong.imkit.R.id.rc_message_list);
        assertTrue(TenantSession.rowTexts(list), TenantSession.rowTexts(list).contains("The report is ready"));
    }

    /** The @ picker of a group not yet stored on the phone has no members to show; multi-select still opens. */
    @Test
    public void multiSelectsInTheMentionPickerBeforeMembersArrive() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // The group id has no stored members. Multi-select is invoked directly through
        // onBarActionClick, with null for the other arguments.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AtMemberListActivity.class).putExtra("group_id", "PR_not-stored");
        AtMemberListActivity picker = TenantSession.open(pick);
        picker.onBarActionClick(null, R.id.mult_mode, null); // the title bar's multi-select action
        // The picker must stay open even though it has no members to show.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void mentionsAGroupMember() throws Exception {
        ChatDetailActivity chat = openChat("PR_ent-demo", "group", "Team");
        // Drains the queue of started activities, so the nextStarted call below returns the picker
        // that "@" opens and not a screen from start-up.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }

        EditText input = chat.findViewById(io.rong.imkit.R.id.edit_content);
        input.getText().append("Please check, ");
        input.getText().append("@"); // typed on its own, as a key press
        AtMemberListActivity picker = TenantSession.open(TenantSession.nextStarted(chat));
        RecyclerView letters = picker.findViewById(R.id.rcv);
        TenantSession.await(() -> letters.getAdapter() != null && TenantSession.rowTexts(letters).contains("Li Na"));
        // The signed-in user's own name must not be offered as a member to mention.
        assertFalse(TenantSession.rowTexts(letters), TenantSession.rowTexts(letters).contains("Zhang Wei"));
        // The outer list holds one row per letter, each with a nested rcv list. The last letter
        // row that contains the name is kept.
        RecyclerView letterL = null;
        for (int i = 0; i < letters.getChildCount(); i++) {
            if (letters.getChildAt(i).findViewById(R.id.rcv) != null && TenantSession.texts(letters.getChildAt(i)).contains("Li Na")) {
                letterL = letters.getChildAt(i).findViewById(R.id.rcv);
            }
        }
        // Tapping the first person of that letter closes the picker and appends "@", the name and
        // a trailing space to the typed text.
        TenantSession.tapRow(letterL, 0);
        assertTrue(picker.isFinishing());
        assertEquals("Please check, @Li Na ", input.getText().toString());

        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();
        TextMessage sent = (TextMessage) latest(Conversation.ConversationType.GROUP, "PR_ent-demo").get(0).getContent();
        assertEquals("Please check, @Li Na ", sent.getContent());
        // The mention list holds exactly one id, im-u-1002, which belongs to the member picked.
        assertEquals(java.util.Collections.singletonList("im-u-1002"), sent.getMentionedInfo().getMentionedUserIdList());
    }

    @Test
    public void groupMessageReachesTheOtherMember() throws Exception {
        ChatDetailActivity chat = openChat("PR_ent-demo", "group", "Team");
        ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText("Stand-up moves to ten");
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();

        // The other member's copy must read as received, with im-u-1001 as its sender.
        ChatBed.signInAndConnect("lina", "Lina#2024");
        Message received = latest(Conversation.ConversationType.GROUP, "PR_ent-demo").get(0);
        assertEquals("Stand-up moves to ten", ((TextMessage) received.getContent()).getContent());
        assertEquals(Message.MessageDirection.RECEIVE, received.getMessageDirection());
        assertEquals("im-u-1001", received.getSenderUserId());
    }

    /** Tapping a file message of a type the server's preview does not show opens the file's page, where it can be downloaded. */
    @Test
    public void aFileMessageOfAnotherTypeOpensTheFilePage() throws Exception {
        ChatDetailActivity chat = openChat("im-u-1002", "private", "Li Na");
        // A real .xlsx file is written into the cache directory so there is something to upload.
        java.io.File budget = new java.io.File(chat.getCacheDir(), "budget.xlsx");
        java.nio.file.Files.write(budget.toPath(), "Q1 budget".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Sent as the file plugin sends a picked file: uploaded to the server, whose address the message carries.
        com.galveza.component_chat.utils.SendMediaMsgUtils.sendMediaMessage(chat, io.rong.message.FileMessage.obtain(
                android.net.Uri.parse("file://" + budget.getPath())), "im-u-1002", Conversation.ConversationType.PRIVATE);
        // The newest message's status is polled, because the upload completes after the send call
        // returns.
        TenantSession.await(() -> latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0).getSentStatus() == Message.SentStatus.SENT);
        // The URL is read only after SENT, once the upload has set it on the message.
        String fileUrl = ((io.rong.message.FileMessage) latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0).getContent()).getFileUrl().toString();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }

        RecyclerView list = chat.findViewById(io.rong.imkit.R.id.rc_message_list);
        // Laid out first so the file card is a child of the list that can be found and clicked.
        TenantSession.layout(list);
        list.findViewById(R.id.file_card).performClick();
        // The intent the tap started must target FileDetailActivity and carry an AyFile under
        // "fileInfo".
        Intent opened = TenantSession.nextStarted(chat);
        assertEquals(com.galveza.fileimage.activity.FileDetailActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.db.entity.AyFile file = (com.galveza.db.entity.AyFile) opened.getSerializableExtra("fileInfo");
        // Only the part up to the last slash is compared, and the file's own name segment is left
        // unchecked.
        assertEquals(server.url() + "/api/upload/file/", fileUrl.substring(0, fileUrl.lastIndexOf('/') + 1));
        assertEquals(fileUrl, file.getFileUrl());
        com.galveza.fileimage.activity.FileDetailActivity page = TenantSession.open(opened);
        assertEquals("budget.xlsx", ((android.widget.TextView) page.findViewById(com.galveza.fileimage.R.id.file_detail_name)).getText().toString());
        assertEquals(page.getString(com.galveza.fileimage.R.string.qy_file_image_file_detail_download),
                ((android.widget.TextView) page.findViewById(com.galveza.fileimage.R.id.file_detail_action)).getText().toString());
    }

    /** Zhang Wei quotes a text Li Na sent him (long press, Quote) in his reply; opening the chat again shows both. */
    @Test
    public void quotesAReceivedTextAndOpensTheChatAgain() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("lina", "Lina#2024");
        // The other account sends first, so the conversation holds a received text to quote.
        Intent toZhang = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", "im-u-1001").putExtra("ConversationType", "private");
        ChatDetailActivity hers = Robolectric.buildActivity(ChatDetailActivity.class, toZhang).setup().get();
        ((EditText) hers.findViewById(io.rong.imkit.R.id.edit_content)).setText("Lunch at noon?");
        hers.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        Intent toLi = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", "im-u-1002").putExtra("ConversationType", "private");
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, toLi).setup().get();
        RecyclerView list = chat.findViewById(io.rong.imkit.R.id.rc_message_list);
        TenantSession.await(() -> TenantSession.rowTexts(list).contains("Lunch at noon?"));
        list.requestLayout(); // back to the window's size
        TenantSession.idle();

        // The long press on the text raises a menu, which is read as the application's latest
        // popup window.
        longPress(chat, labelled(list, "Lunch at noon?"));
        labelled(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Quote").performClick();
        TenantSession.idle();
        // The quote bar joins the sender name and the quoted text with a full-width colon.
        assertEquals("Li Na：Lunch at noon?", ((android.widget.TextView) chat.findViewById(R.id.quote_title)).getText().toString());
        ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText("Yes, at the canteen");
        chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        TenantSession.idle();
        com.galveza.component_chat.models.QuoteTextMessage reply = (com.galveza.component_chat.models.QuoteTextMessage)
                latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0).getContent();
        assertEquals("Yes, at the canteen", reply.getContent());
        // The reply keeps the quoted text apart from its own content.
        assertEquals("Lunch at noon?", reply.getQuoteMsg());

        // A second activity built from the same intent must rebuild both texts from stored
        // messages.
        ChatDetailActivity again = Robolectric.buildActivity(ChatDetailActivity.class, toLi).setup().get();
        RecyclerView shown = again.findViewById(io.rong.imkit.R.id.rc_message_list);
        TenantSession.await(() -> TenantSession.rowTexts(shown).contains("Yes, at the canteen"));
        assertTrue(TenantSession.rowTexts(shown), TenantSession.rowTexts(shown).contains("Lunch at noon?"));
    }

    /** Zhang Wei drags Li Na's text slowly to the left; the phone taps back once the row passes the reply distance. */
    @Test
    public void aSlowSwipeToReplyGivesFeedback() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("lina", "Lina#2024");
        RongIMClient.getInstance().sendMessage(Message.obtain("im-u-1001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("Lunch at noon?")), null, null, null);
        TenantSession.idle();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1002", "private", "Li Na");
        // The phone's vibrator service (none runs here): the haptic feedback the screen asks of it is noted.
        List<Object> haptics = new ArrayList<>();
        // The vibrator manager's service field is replaced with a proxy of that hidden interface.
        // Every call returns null, and each performHapticFeedback call records its fourth
        // argument, so the test can count feedback calls.
        Class<?> type = Class.forName("android.os.IVibratorManagerService");
        org.robolectric.util.ReflectionHelpers.setField(chat.getSystemService(android.os.VibratorManager.class), "mService",
                java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                    if (method.getName().equals("performHapticFeedback")) {
                        haptics.add(args[3]);
                    }
                    return null;
                }));
        RecyclerView list = chat.findViewById(io.rong.imkit.R.id.rc_message_list);
        TenantSession.await(() -> TenantSession.rowTexts(list).contains("Lunch at noon?"));
        list.requestLayout(); // back to the window's size
        TenantSession.idle();

        View row = labelled(list, "Lunch at noon?");
        // Climbs from the text view to the list's direct child, which is the view whose
        // translation the swipe changes.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The drag starts 10 px inside the right edge at mid-height. Sixty moves of 3 px each, 16
        // ms apart, drag the finger 180 px left over 960 ms.
        float x = at[0] + row.getWidth() - 10, y = at[1] + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int step = 1; step <= 60; step++) {
            chat.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 16 * step, android.view.MotionEvent.ACTION_MOVE, x - 3 * step, y, 0));
            // The list is drawn after each move, and the assertions below read the translation and
            // feedback left by the drag.
            list.draw(frame);
        }
        // The row must have moved further left than minSwipeDistance converted to pixels. Exactly
        // one haptic call must be noted for the whole drag.
        assertTrue(row.getTranslationX() < -app.message.swipe.SwipeReplyCallback.dpToPixels(app.message.swipe.SwipeReplyCallback.minSwipeDistance, chat));
        assertEquals(1, haptics.size());
    }

    /** Li Na's reply quotes a text without naming the quoted type, as a text quote may; Zhang Wei's chat shows it. */
    @Test
    public void showsAQuoteWithoutAQuotedType() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("lina", "Lina#2024");
        RongIMClient.getInstance().sendMessage(Message.obtain("im-u-1001", Conversation.ConversationType.PRIVATE,
                com.galveza.component_chat.models.QuoteTextMessage.obtain("Yes, at the canteen", "im-u-1001", "Zhang Wei", "Lunch at noon?", null, null)), null, null, null);
        TenantSession.idle();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1002", "private", "Li Na");
        RecyclerView list = chat.findViewById(io.rong.imkit.R.id.rc_message_list);
        TenantSession.await(() -> TenantSession.rowTexts(list).contains("Yes, at the canteen"));
        assertTrue(TenantSession.rowTexts(list), TenantSession.rowTexts(list).contains("Lunch at noon?"));
    }

    /** Long press, Multi select, tick a second message, Share, Screenshot forward: the page's title reads dark on the light page. */
    @Test
    public void screenshotForwardTitleReadsDark() throws Exception {
        ChatDetailActivity chat = openChat("im-u-1002", "private", "Li Na");
        // Two texts are sent so that multi-select has a second message to tick.
        for (String text : new String[]{"Numbers attached", "Totals on page two"}) {
            ((EditText) chat.findViewById(io.rong.imkit.R.id.edit_content)).setText(text);
            chat.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
            TenantSession.idle();
        }
        RecyclerView list = chat.findViewById(io.rong.imkit.R.id.rc_message_list);
        list.requestLayout(); // back to the window's size
        TenantSession.idle();

        // The long press opens the menu, and "Multi select" starts selection from the pressed
        // message.
        longPress(chat, labelled(list, "Numbers attached"));
        labelled(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Multi select").performClick();
        TenantSession.idle();
        View row = labelled(list, "Totals on page two");
        // Climbs to the list's direct child so that the row's own check box can be found.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(io.rong.imkit.R.id.rc_v_edit).performClick(); // its check box
        TenantSession.idle();
        labelled(chat.getWindow().getDecorView(), "Share").performClick();
        TenantSession.idle();
        // Share opens a sheet dialog, and its "Screenshot forward" entry starts the forward page.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        labelled(sheet.getWindow().getDecorView(), "Screenshot forward").performClick();
        ChatScreenshotForwardActivity page = TenantSession.open(TenantSession.nextStarted(chat));
        TenantSession.idle();
        android.widget.TextView title = (android.widget.TextView) labelled(page.getWindow().getDecorView(), "Screenshot forward");
        // A luminance below 0.5 means a dark colour. The hex value serves as the failure message.
        assertTrue(Integer.toHexString(title.getCurrentTextColor()), android.graphics.Color.luminance(title.getCurrentTextColor()) < 0.5f);
        // Both selected texts must appear in the order they were sent, each on its own line.
        assertTrue(TenantSession.texts(page.getWindow().getDecorView()).contains("Numbers attached\nTotals on page two\n"));
    }

    /** Holds a finger on the view near its top left corner until it counts as a long press. */
    static void longPress(android.app.Activity on, View view) {
        // Touches 2 px inside the view's top-left corner on screen. The main looper then advances
        // by the long-press timeout plus 100 ms with no ACTION_UP, so the press counts as long.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = android.os.SystemClock.uptimeMillis();
        on.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
    }

    /** The view under root whose text or description is label, or null. */
    private static View labelled(View root, String label) {
        // Searches depth first, checking the root before its children in order, and returns the
        // first match. String.valueOf turns a missing description into "null".
        if (label.contentEquals(String.valueOf(root.getContentDescription()))
                || root instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        // The instanceof check in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = labelled(((android.view.ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void installsAStickerPackageAndSendsASticker() throws Exception {
        ChatDetailActivity chat = openChat("im-u-1002", "private", "Li Na");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        // The emoticon toggle opens the extension board, where the store entry is found by its
        // label.
        chat.findViewById(io.rong.imkit.R.id.rc_emoticon_toggle).performClick();
        TenantSession.idle();
        labelled(chat.findViewById(io.rong.imkit.R.id.rc_extension_board), "Sticker store").performClick();
        io.rong.sticker.store.StickerPackageStoreActivity store = TenantSession.open(TenantSession.nextStarted(chat));
        RecyclerView packages = ((com.seapeak.recyclebundle.AYSwipeRecyclerView) store.findViewById(R.id.sticker_pkg_store_rcv)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(packages).contains("Shapes"));
        // The first package row's download button is clicked, and the list must read "Installed"
        // right away.
        packages.getChildAt(0).findViewById(io.rong.imkit.R.id.rc_sticker_pkg_download).performClick();
        assertTrue(TenantSession.rowTexts(packages), TenantSession.rowTexts(packages).contains("Installed"));

        chat.findViewById(io.rong.imkit.R.id.rc_emoticon_toggle).performClick(); // closes the board
        chat.findViewById(io.rong.imkit.R.id.rc_emoticon_toggle).performClick(); // opens it again
        TenantSession.idle();
        // "circle" is looked up on the board after reopening, and tapping it sends the sticker.
        labelled(chat.findViewById(io.rong.imkit.R.id.rc_extension_board), "circle").performClick();
        TenantSession.idle();
        Message sent = latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0);
        assertEquals("circle", ((io.rong.sticker.message.StickerMessage) sent.getContent()).getStickerId());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
    }

    /** A held voice note slid to "text" opens the voice-to-text popup; its loading dots are no text to send. */
    @Test
    public void voiceToTextSendsNoTextBeforeRecognitionEnds() throws Exception {
        ChatDetailActivity chat = openChat("im-u-1002", "private", "Li Na");
        // The conversation's newest message before recording, kept to compare with the one after.
        List<Message> before = latest(Conversation.ConversationType.PRIVATE, "im-u-1002");
        // Audio permission is granted so the voice button is allowed to record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(io.rong.imkit.R.id.rc_voice_toggle).performClick();
        TenantSession.idle();
        View voice = chat.findViewById(io.rong.imkit.R.id.rc_extension_board).findViewById(R.id.voice_btn);
        long now = android.os.SystemClock.uptimeMillis();
        // Press at (10, 10), slide 990 px to the right after 500 ms, then release after one
        // second. This is the slide that must open the voice-to-text popup.
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_MOVE, 1000, 10, 0));
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 1000, 10, 0));
        TenantSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Send is pressed before recognition ends, while the popup still shows its loading dots.
        popup.findViewById(R.id.send_text_message).performClick();
        TenantSession.idle();

        List<Message> after = latest(Conversation.ConversationType.PRIVATE, "im-u-1002");
        // Compares the newest message id before and after, with -1 standing for an empty
        // conversation. Equal ids mean nothing was added.
        assertEquals("nothing is sent", before.isEmpty() ? -1 : before.get(0).getMessageId(), after.isEmpty() ? -1 : after.get(0).getMessageId());
    }

    @Test
    public void fullScreenInputSendsItsText() throws Exception {
        ChatDetailActivity chat = openChat("im-u-1002", "private", "Li Na");

        // The full-screen icon opens a dialog with its own input field and send button.
        chat.findViewById(R.id.edit_full_icon).performClick();
        TenantSession.idle();
        android.app.Dialog full = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText input = full.findViewById(R.id.input_edit);
        input.setText("Minutes of the weekly meeting");
        full.findViewById(R.id.send_tv).performClick();
        TenantSession.idle();

        Message sent = latest(Conversation.ConversationType.PRIVATE, "im-u-1002").get(0);
        assertEquals("Minutes of the weekly meeting", ((TextMessage) sent.getContent()).getContent());
        // The main looper is advanced 250 ms before checking that the dialog has closed, which
        // allows for a delayed dismissal.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertFalse(full.isShowing());
    }
}
