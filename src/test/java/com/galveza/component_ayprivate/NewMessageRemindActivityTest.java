/*
 * Robolectric tests for the new-message reminder settings. A Chat subscriber on the default
 * EventBus forwards chat action events to ChatActionManager, so flipping the quiet switch reaches
 * the chat client. The first test checks the Hawk-stored flag and times, then reads the chat
 * client's quiet hours through its callback. The second picks a start time and cycles the activity
 * from pause back to resume, then checks the row still shows the time.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.altano.appresource.entity.event.ChatActionEvent;
import com.android.altano.ShadowCockroach;
import com.galveza.component.datepicker.datetime.TimeSelectorDialog;
import com.galveza.component_chat.utils.ChatActionManager;
import com.galveza.utils.TenantSession;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import io.rong.imlib.RongIMClient;

/**
 * Quiet hours: turning them on keeps the default 22:00-08:00 range and hands it to chat, which
 * silences notifications for those 600 minutes each night; turning them off lifts the silence.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class NewMessageRemindActivityTest {

    /** Hands chat actions to chat as home (IMMainActivity.onChatAction) does. */
    public static class Chat {
        /**
         * Only receives events while registered, so the test registers it before building the
         * screen and tearDown unregisters it.
         */
        @Subscribe
        public void onChatAction(ChatActionEvent event) {
            ChatActionManager.action(event.getContext(), event.getAction(), event.getParams());
        }
    }

    // A single instance, so the object registered in the test is the same one tearDown
    // unregisters.
    private final Chat chat = new Chat();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(chat);
    }

    @Test
    public void quietHoursReachChat() throws Exception {
        EventBus.getDefault().register(chat);
        NewMessageRemindActivity screen = Robolectric.buildActivity(NewMessageRemindActivity.class).setup().get();
        SwitchButton quiet = screen.findViewById(R.id.quiet_switch);

        // Turning quiet hours on without picking times keeps the default 22:00 to 08:00 range.
        quiet.setChecked(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.start_time_item).getVisibility());
        assertTrue(Hawk.get("notice_quiet_bool", false));
        assertEquals("22:00", Hawk.get("start_quiet", ""));
        assertEquals("08:00", Hawk.get("end_quiet", ""));
        // Start 22:00:00 with a 600-minute span: 2 hours to midnight plus 8 hours to 08:00 is 10
        // hours, or 600 minutes.
        assertEquals("22:00:00 600", quietHours());

        quiet.setChecked(false);
        // Turning it off leaves an empty start time and a span of 0.
        assertEquals(" 0", quietHours());
    }

    @Test
    public void aPickedStartTimeOutlivesLeavingTheScreen() throws Exception {
        ActivityController<NewMessageRemindActivity> controller = Robolectric.buildActivity(NewMessageRemindActivity.class).setup();
        NewMessageRemindActivity screen = controller.get();
        ((SwitchButton) screen.findViewById(R.id.quiet_switch)).setChecked(true);

        screen.findViewById(R.id.start_time_item).performClick();
        TimeSelectorDialog picker = (TimeSelectorDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog directly and the dialog is then dismissed, as a user's
        // pick would end.
        picker.setTime(new SimpleDateFormat("HH:mm", Locale.US).parse("23:30"));
        picker.dismiss();
        TenantSession.idle();

        // Stops and restarts the same instance without recreating it; the row must still show
        // 23:30 after resume.
        controller.pause().stop().restart().start().resume();
        assertTrue(TenantSession.texts(screen.findViewById(R.id.start_time_item)).contains("23:30"));
    }

    // A one-element array lets the anonymous callback hand back its result; both callbacks fill
    // it, so the wait ends on success or with an error text on failure.
    private static String quietHours() throws InterruptedException {
        String[] hours = new String[1];
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                hours[0] = startTime + " " + spanMinutes;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                hours[0] = "error " + errorCode;
            }
        });
        TenantSession.await(() -> hours[0] != null);
        return hours[0];
    }
}
