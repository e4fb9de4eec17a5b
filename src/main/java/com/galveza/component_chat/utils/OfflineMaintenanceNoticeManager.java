/*
 * Shows offline and countdown notices, either as dialogs over the app's current activity or as a
 * system notification. One lazily created instance, reached through getInstance, keeps one
 * reference per dialog kind. Each show method returns early while its own dialog is still on
 * screen, so repeated triggers produce at most one dialog of each kind. The two kinds are tracked
 * separately and can be open at the same time.
 */
package com.galveza.component_chat.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.altano.appresource.AppManager;
import com.altano.appresource.view.OfflineOrCountDownDialog;
import com.altano.base.cache.Cache;
import com.altano.base.utils.ContextUtil;
import com.galveza.component_chat.R;

public class OfflineMaintenanceNoticeManager {

    private static final String TAG = OfflineMaintenanceNoticeManager.class.getSimpleName();
    /**
     * Holds the last countdown dialog shown, or null when no usable activity existed. It is only
     * read to check isShowing.
     */
    private OfflineOrCountDownDialog countDownDialog;
    private OfflineOrCountDownDialog offlineDialog;


    /**
     * INSTANCE is built when this holder class is first loaded, on the first getInstance call, and
     * the JVM does that once even when several threads call at the same time.
     */
    public static class InstanceHolder {
        private static final OfflineMaintenanceNoticeManager INSTANCE = new OfflineMaintenanceNoticeManager();

        private InstanceHolder() {
        }
    }

    private OfflineMaintenanceNoticeManager() {
    }

    public static OfflineMaintenanceNoticeManager getInstance() {

        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing when AppManager is null, and then keeps any older dialog reference. Otherwise
     * it shows a new dialog only when none is currently showing.
     */
    public void showCountDownDialog(String title, String msg, long time) {
        if (AppManager.getAppManager() != null) {
            if (this.countDownDialog != null && this.countDownDialog.isShowing()) {
                return;
            }

            Activity activity = AppManager.getAppManager().currentActivity();
            if (ContextUtil.activityAvaliable(activity)) {
                this.countDownDialog = new OfflineOrCountDownDialog(activity, title, msg, time);
                this.countDownDialog.show();
            } else {
                // Forgets the earlier dialog when there is no usable activity to attach a new one
                // to.
                this.countDownDialog = null;
            }
        }
    }

    /**
     * A null context or empty text posts nothing. Otherwise one fixed-id notification is posted or
     * replaced.
     */
    public void showNotification(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        Notification.Builder builder;
        String channelId = "77";
        String flavor = "";
        // Before Android O the builder is created without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setContentText(msg)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.icon_offline_notice);
        notification = builder.build();

        // The channel is registered after build but before notify, which is when it must exist.
        // Registering an existing channel id again does not create a second channel. The name
        // users see for the channel is the cached "flavor" value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flavor = (String) Cache.get("flavor");
            NotificationChannel channel = new NotificationChannel(channelId, flavor, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }

        // A constant id means each call replaces the previous notice instead of adding another.
        // setOnlyAlertOnce keeps a replacement from alerting again while the notice is still
        // shown.
        manager.notify(7777, notification);
    }

    /**
     * Follows the same rules as showCountDownDialog, but for the offline dialog reference, which
     * has no countdown time.
     */
    public void showOfflineDialog(String title, String content) {
        if (AppManager.getAppManager() != null) {
            if (this.offlineDialog != null && this.offlineDialog.isShowing()) {
                return;
            }

            Activity activity = AppManager.getAppManager().currentActivity();
            if (ContextUtil.activityAvaliable(activity)) {
                this.offlineDialog = new OfflineOrCountDownDialog(activity, title, content);
                this.offlineDialog.show();
            } else {
                this.offlineDialog = null;
            }
        }
    }
}
