// Stand-in for RongCloud's push SDK io.rong.push.notification.PushMessageReceiver (not served by any
// registry): the app's receiver of push notices and push-channel states. No push service exists in
// this build; a broadcast that reaches the receiver (ACTION_ARRIVED or ACTION_CLICKED, the notice as
// the parcelable extra EXTRA_MESSAGE and the channel's name as EXTRA_PUSH_TYPE) is handed to the
// app's callbacks. When the app leaves a notice to the SDK (false), an arrived one is shown as a
// notification whose tap comes back here as ACTION_CLICKED, and a clicked one opens the app at its
// launcher with the push, as the app's launch path takes it ("RemotePushMsgAction", the notice as
// "RemotePushNotificationMessage", PushClickType Conversation).
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galveza.export.chat.CommonConstants;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PUSH_TYPE = "pushType";
    private static final String CHANNEL = "rc_notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        String type = intent.getStringExtra(EXTRA_PUSH_TYPE);
        PushType pushType = type == null ? PushType.RONG : PushType.valueOf(type);
        if (message == null) return;
        if (ACTION_ARRIVED.equals(intent.getAction()) && !onNotificationMessageArrived(context, pushType, message)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent click = new Intent(intent).setAction(ACTION_CLICKED).setClass(context, getClass());
            PendingIntent tap = PendingIntent.getBroadcast(context, message.getTargetId().hashCode(), click,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(message.getTargetId().hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentText(message.getPushContent())
                    .setContentIntent(tap)
                    .setAutoCancel(true)
                    .build());
        } else if (ACTION_CLICKED.equals(intent.getAction()) && !onNotificationMessageClicked(context, pushType, message)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null) return;
            launch.setAction("RemotePushMsgAction")
                    .putExtra("RemotePushNotificationMessage", message)
                    .putExtra("PushClickType", CommonConstants.PushClickType.Conversation)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    /** True: the app shows the notice itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** True: the app handles the tap itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    /** A vendor channel's registration state. */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
