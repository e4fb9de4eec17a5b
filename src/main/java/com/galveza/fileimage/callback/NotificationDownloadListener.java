/*
 * Shows one okdownload task's progress in a system notification, shows toasts at the end and posts
 * the task to EventBus at each stage. setManager must run first because the manager is static and
 * shared. initNotification must also run before the task starts, since every callback writes to
 * builder. setAction and setTotalLength are meant to come before initNotification and before any
 * progress. The task's tag carries a state string (RUNNING, COMPLETED, CANCELED, ERROR) for
 * EventBus subscribers. The static loadingManager list records which task ids are running.
 */
package com.galveza.fileimage.callback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.FileUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.galveza.db.entity.AyFile;
import com.galveza.db.entity.AyFile_Table;
import com.galveza.fileimage.R;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NotificationDownloadListener extends DownloadListener4WithSpeed {

    /**
     * Holds task ids as decimal strings between taskStart and taskEnd, and is shared by all
     * instances. Because it is a list, a repeated start adds a duplicate, and each taskEnd removes
     * only one occurrence.
     */
    public static List<String> loadingManager = new ArrayList<>();
    private static NotificationManager manager;
    private Context context;
    /**
     * Becomes the content intent only if it is set before initNotification. taskEnd also uses it
     * as the full-screen intent.
     */
    private PendingIntent action;
    private NotificationCompat.Builder builder;
    /**
     * The progress maximum. It is cast to int for setProgress, so sizes above Integer.MAX_VALUE
     * wrap. With the default of zero, the progress bar has a maximum of 0.
     */
    private long totalLength = 0;
    /**
     * On Android 8.0 and later, notifications only appear if a channel with this id exists.
     */
    private String channelId = "file_download";

    public NotificationDownloadListener(Context context) {
        // Keeping only the application context means the listener holds no activity for as long as
        // a download runs.
        this.context = context.getApplicationContext();
    }

    /**
     * Runs on the main looper 200 ms after taskEnd. It toasts for completed or failed tasks only;
     * cancellation is silent. It reposts the task so subscribers see the final tag, then reissues
     * the notification under the task id, which replaces the progress one.
     */
    private void notifyEnd(EndCause cause, DownloadTask task) {
        if (cause == EndCause.COMPLETED) {
            ToastUtil.getInstance().showToast(context.getString(R.string.qy_file_image_notification_download_toast_down_success, task.getFilename()), ToastUtil.TOAST_TYPE.SUCCESS);
        }
        if (cause == EndCause.ERROR) {
            ToastUtil.getInstance().showToast(context.getString(R.string.qy_resource_download_fail), ToastUtil.TOAST_TYPE.ERROR);
        }
        EventBus.getDefault().post(task);
        manager.notify(task.getId(), builder.build());
    }

    public static NotificationManager getManager() {
        return manager;
    }

    public static boolean isLoadingTask(int id) {
        // The id is compared as a string, so id 7 matches the entry "7".
        return loadingManager.contains(id + "");
    }

    public static void setManager(NotificationManager manager) {
        NotificationDownloadListener.manager = manager;
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        task.setTag("RUNNING");
        loadingManager.add(task.getId() + "");
        EventBus.getDefault().post(task);
        builder.setTicker("taskStart");
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setContentText(context.getResources().getString(R.string.qy_file_image_notification_download_start_content_text));
        // Indeterminate, because the length is unknown while the task is connecting.
        builder.setProgress(0, 0, true);
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        builder.setTicker("connectStart");
        builder.setContentText(context.getResources().getString(R.string.qy_file_image_notification_download_connect_start_content_text));
        builder.setProgress(0, 0, true);
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        builder.setTicker("connectStart");
        builder.setContentText(context.getResources().getString(R.string.qy_file_image_notification_download_connect_end_content_text));
        builder.setProgress(0, 0, true);
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        builder.setContentText(context.getResources().getString(R.string.qy_file_image_notification_download_info_ready_content_text));
        // The indeterminate flag is true, so the max and offset given here do not draw a filled
        // bar yet.
        builder.setProgress((int) totalLength, (int) info.getTotalOffset(), true);
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long increaseBytes, @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        task.setTag("RUNNING");
        EventBus.getDefault().post(task);
        builder.setContentText(taskSpeed.speed());
        // Determinate progress. For example, totalLength 8,000,000 and currentOffset 2,000,000
        // show a quarter-filled bar.
        builder.setProgress((int) totalLength, (int) currentOffset, false);
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        // Removed before the delayed notifyEnd, so isLoadingTask already returns false when
        // subscribers get the end event.
        loadingManager.remove(task.getId() + "");
        String message = "taskEnd " + cause + " " + realCause;
        if (cause == EndCause.COMPLETED) {
            task.setTag("COMPLETED");
            builder.setContentText(context.getResources().getString(R.string.qy_file_image_notification_download_end_compile_content_text));
            // Finds the database row by download URL. If no row matches, the file is still scanned
            // but its path and size go unrecorded.
            AyFile ayFile = new Select().from(AyFile.class).where(AyFile_Table.fileUrl.is(task.getUrl())).querySingle();
            FileUtil.scanFile(task.getFile().getPath());
            if (ayFile != null) {
                ayFile.setFilePath(task.getFile().getPath());
                ayFile.setFileSize(task.getFile().length());
                AyFile.saveOrUpData(ayFile);
            }
        } else if (cause == EndCause.CANCELED) {
            task.setTag("CANCELED");
            builder.setContentText(context.getResources().getString(R.string.qy_resource_is_cancel));
        } else if (cause == EndCause.ERROR) {
            task.setTag("ERROR");
            builder.setContentText(context.getResources().getString(R.string.qy_resource_download_fail));
        }
        // These settings turn the ongoing progress notification into one the user can dismiss.
        // setProgress(0, 0, false) removes the bar.
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setTicker("taskEnd " + cause);
        builder.setFullScreenIntent(action, true);
        builder.setProgress(0, 0, false);
        // Posting to the main looper lets notifyEnd show toasts whatever thread okdownload calls
        // back on.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            notifyEnd(cause, task);
        }, 200);
    }

    /**
     * Must run before the task's first callback. Exceptions are only printed, which can leave
     * builder null for the callbacks.
     */
    public void initNotification(String title) {
        try {
            builder = new NotificationCompat.Builder(context, channelId);
            // Only lights are used by default. setOnlyAlertOnce stops the frequent progress
            // updates from alerting again.
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true)//设置为常驻通知
                    .setOnlyAlertOnce(true)
                    .setContentTitle(title)
                    .setContentText(context.getResources().getString(R.string.qy_file_image_notification_download_init_content_text))
                    .setSmallIcon(android.R.drawable.stat_sys_download_done);
            if (action != null) {
                builder.setContentIntent(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAction(PendingIntent action) {
        this.action = action;
    }

    /**
     * Call this before progress arrives. A 50,000,000-byte file sets a maximum of 50,000,000 for
     * the bar.
     */
    public void setTotalLength(long fileSize) {
        this.totalLength = fileSize;
    }
}
