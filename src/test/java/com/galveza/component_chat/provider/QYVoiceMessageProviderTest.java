/*
 * Runs the same reuse check as the item provider test, for QYVoiceMessageProvider with its own
 * view ids. A row starts voice-to-text for one voice note, then is rebound to a note that already
 * holds recognised text. After the main looper runs, the reused row's text area must still be
 * visible.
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
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.utils.TenantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/** A voice message row with a progress bar, turned to text while the chat list scrolls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class QYVoiceMessageProviderTest {

    @Test
    public void aRecognitionEndingAfterTheRowWasReusedLeavesThatRowAlone() throws Exception {
        TenantSession.useThisApplication();
        // Record-audio and phone-state permissions are granted so that the recognition request can
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QYVoiceMessageProvider provider = new QYVoiceMessageProvider();
        View row = provider.newView(host, null);
        UIMessage spoken = voiceNote(host, "note.amr");
        UIMessage written = voiceNote(host, "earlier.amr");
        written.setExtra("明天九点开会");
        provider.bindView(row, 0, spoken);

        // For this provider the select binding hangs on voice_bg rather than rc_layout. Its
        // operate listener gets the voice-to-text option as a long-press pick would.
        BaseSelectBind bind = (BaseSelectBind) row.findViewById(ChatResources.id.voice_bg).getTag(R.id.select_bind);
        bind.getOperateListener().onOperate(new SelectOption(MessageActionUtils.ACTION_VOICE_TO_TEXT, "转文字"));
        // Rebinding the row to the second note at position 1, before idling, mimics a list reusing
        // the row while the first recognition is still pending.
        provider.bindView(row, 1, written);
        shadowOf(Looper.getMainLooper()).idle();
        // voice_v2t_layout is this provider's text area. It has to stay visible for the note that
        // already has text.
        assertEquals(View.VISIBLE, row.findViewById(ChatResources.id.voice_v2t_layout).getVisibility());
    }

    private static UIMessage voiceNote(Activity host, String file) {
        return UIMessage.obtain(Message.obtain("im-u-1002", Conversation.ConversationType.PRIVATE,
                VoiceMessage.obtain(Uri.fromFile(new File(host.getCacheDir(), file)), 3)));
    }
}
