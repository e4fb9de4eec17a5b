/*
 * Drives a push notification end to end under Robolectric. A stub tenant server is started, a user
 * signs in, and a push payload is built by hand in a Parcel and broadcast to the IM push receiver.
 * The one notification it posts is then tapped. The launch it fires is followed screen by screen,
 * from welcome to main to chat detail, checking that the chain ends in the chat with the pushing
 * user's IM id. The server started in the test is stopped after it.
 */
package com.galveza.component_chat.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Parcel;

import com.android.altano.activity.MainActivity;
import com.android.altano.activity.StartBannerActivity;
import com.android.altano.activity.WelcomeActivity;
import com.galveza.component_chat.ChatBed;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import stubserver.tenant.TenantServer;

/**
 * A push of Li Na's message reaches the app's push receiver; it shows as a notification, and a tap
 * on it opens the app, whose launch path takes Zhang Wei to the chat with her.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class AYNotificationReceiverTest {

    // Assigned by the test body and stopped in stop() after each test.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tappedPushOpensTheChat() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(StartBannerActivity.class).setup().get().finish(); // the intro, seen at the first start
        // getNextStartedActivity removes and returns the oldest recorded launch, and returns null
        // once none are left. This loop empties that queue, so the later launch checks see only
        // what the tapped notification starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        // The conversation type goes in as an int, then the target id, then the push text. Parcel
        // data carries no field names, so this order has to match what
        // PushNotificationMessage.CREATOR reads.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(Conversation.ConversationType.PRIVATE.getValue());
        io.rong.common.ParcelUtils.writeToParcel(parcel, "im-u-1002");
        io.rong.common.ParcelUtils.writeToParcel(parcel, "Li Na: Lunch?");
        // Rewinds the parcel so the creator reads from the first written value, not from the end.
        parcel.setDataPosition(0);
        PushNotificationMessage pushed = PushNotificationMessage.CREATOR.createFromParcel(parcel);
        // setPackage makes the broadcast explicit to this app's package, so the app's own receiver
        // for ACTION_ARRIVED is the one that gets the message.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, pushed));
        TenantSession.idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Exactly one notification shows that the single push produced one notification, neither
        // none nor a duplicate.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // Sending the content intent acts as the user's tap on the notification.
        shown.contentIntent.send();
        TenantSession.idle();

        Intent launch = TenantSession.nextStarted(null);
        // The tap first reaches WelcomeActivity with the action RemotePushMsgAction. Each
        // following step opens the started screen and reads the next launch from it, so the chat
        // is reached only through the normal launch path.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("RemotePushMsgAction", launch.getAction());
        WelcomeActivity welcome = TenantSession.open(launch);
        Intent home = TenantSession.nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = TenantSession.open(home);
        Intent chat = TenantSession.nextStarted(main);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im-u-1002", chat.getStringExtra("targetId"));
    }
}
