// Stand-in for RongCloud's push SDK io.rong.push.notification.PushMessageReceiver (not served by any
// registry): the app's receiver of push notices and push-channel states. No push service exists in
// this build, so no broadcast of it is ever sent and the callbacks are never reached.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** True: the app shows the notice itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** True: the app handles the tap itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    /** A vendor channel's registration state. */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
