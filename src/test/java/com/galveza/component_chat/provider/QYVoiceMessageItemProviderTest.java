/*
 * Binds voice message rows from QYVoiceMessageItemProvider under Robolectric and checks the row's
 * voice-to-text parts. newView builds the row, and bindView fills it from a UIMessage whose extra
 * holds the recognition state: either a loading marker or the recognised text. toText fires the
 * "to text" action through the select binding stored as a view tag. Idling the main looper lets
 * posted work run before a row is bound again or checked.
 */
package com.galveza.component_chat.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.android.altano.ShadowCockroach;
import com.galveza.component.selectText.bind.BaseSelectBind;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.ChatResources;
import com.galveza.component_chat.R;
import com.galveza.component_chat.event.Voice2TextEvent;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.utils.TenantSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/** A voice message row whose text is still being recognised, drawn again as the chat list redraws it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class QYVoiceMessageItemProviderTest {

    // Voice2TextEvents received while this instance is registered, which happens only during the
    // first test's bindView.
    private final List<Voice2TextEvent> redraws = new ArrayList<>();

    @Subscribe
    public void onVoice2Text(Voice2TextEvent event) {
        redraws.add(event);
    }

    @Test
    public void aRowStillRecognisingShowsTheSpinnerAndStartsNothingNew() throws Exception {
        TenantSession.useThisApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QYVoiceMessageItemProvider provider = new QYVoiceMessageItemProvider();
        View row = provider.newView(host, null);
        View spinner = row.findViewById(ChatResources.id.voice_to_text_progress);
        UIMessage item = UIMessage.obtain(Message.obtain("im-u-1002", Conversation.ConversationType.PRIVATE,
                VoiceMessage.obtain(Uri.fromFile(new File(host.getCacheDir(), "note.amr")), 3)));
        // The loading marker, which the row reads as recognition still in progress.
        item.setExtra("qy-voice2text-loading");

        // Registered only around bindView and unregistered in finally. A throwing bindView
        // therefore cannot leave the instance on the shared bus, and only events posted by this
        // one bind are counted.
        EventBus.getDefault().register(this);
        try {
            provider.bindView(row, 0, item);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // No events: binding a row that is already loading must not post a Voice2TextEvent asking
        // for another redraw.
        assertEquals("redraws asked by the redraw itself", 0, redraws.size());
    }

    @Test
    public void voiceToTextWithoutPermissionLeavesNoSpinner() throws Exception {
        TenantSession.useThisApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QYVoiceMessageItemProvider provider = new QYVoiceMessageItemProvider();
        View row = provider.newView(host, null);
        UIMessage item = voiceNote(host, "note.amr");
        // Unlike the reuse test, this test grants no permissions, so the toText request runs
        // without record-audio or phone-state permission.
        provider.bindView(row, 0, item);

        toText(row);
        // Runs whatever the action posted to the main looper before the row is bound again.
        shadowOf(Looper.getMainLooper()).idle();
        provider.bindView(row, 0, item);
        // After the refused attempt, rebinding the same message shows no voice-to-text area.
        assertEquals(View.GONE, row.findViewById(ChatResources.id.voice_to_text_layout).getVisibility());
    }

    @Test
    public void aRecognitionEndingAfterTheRowWasReusedLeavesThatRowAlone() throws Exception {
        TenantSession.useThisApplication();
        // Both permissions are granted so that recognition can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QYVoiceMessageItemProvider provider = new QYVoiceMessageItemProvider();
        View row = provider.newView(host, null);
        UIMessage spoken = voiceNote(host, "note.amr");
        UIMessage written = voiceNote(host, "earlier.amr");
        // The second message already carries recognised text as its extra.
        written.setExtra("明天九点开会");
        provider.bindView(row, 0, spoken);

        toText(row);
        // The row is rebound to another message, as a scrolling list reuses rows, before the first
        // recognition's posted work runs.
        provider.bindView(row, 1, written);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the first recognition's work has run, the reused row's text area must still be
        // showing.
        assertEquals(View.VISIBLE, row.findViewById(ChatResources.id.voice_to_text_layout).getVisibility());
    }

    private static UIMessage voiceNote(Activity host, String file) {
        return UIMessage.obtain(Message.obtain("im-u-1002", Conversation.ConversationType.PRIVATE,
                VoiceMessage.obtain(Uri.fromFile(new File(host.getCacheDir(), file)), 3)));
    }

    /** Picks "to text" in the row's long-press menu. */
    private static void toText(View row) {
        // The select binding sits as a tag on rc_layout under R.id.select_bind, and its operate
        // listener receives the chosen menu option.
        BaseSelectBind bind = (BaseSelectBind) row.findViewById(ChatResources.id.rc_layout).getTag(R.id.select_bind);
        bind.getOperateListener().onOperate(new SelectOption(MessageActionUtils.ACTION_VOICE_TO_TEXT, "转文字"));
    }
}
