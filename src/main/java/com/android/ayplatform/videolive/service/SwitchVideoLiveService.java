/*
 * Handles a request to join a live room. onStartCommand stores the room, anchor and live type from
 * the start intent. If that anchor is already LiveRoomState's anchor, it sends a local broadcast
 * and stops. Otherwise it shows an overlay dialog asking whether to leave the current live. On
 * confirm, it stops VideoLiveFloatWindowService, shows progress, waits 3 seconds and routes to the
 * preview or the live screen before stopping. The fields are written in onStartCommand and read
 * later by the timer callback, so the service must stay alive until navigation.
 */
package com.android.ayplatform.videolive.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.ayplatform.videolive.state.LiveRoomState;
import com.android.ayplatform.videolive.floatwindow.VideoLiveFloatWindowService;
import com.altano.appresource.ActivityStack;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.User;
import com.altano.base.cache.AppConfig;
import com.galveza.view.AlertDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;

public class SwitchVideoLiveService extends Service {

    private int roomId;
    private String anchorId;
    private String anchorName;
    private int liveType;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; a null binder makes bind requests get no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent; then nothing is read and the previous
        // field values stay.
        if (intent != null) {
            // Missing extras fall back to room 0 and live type 1.
            roomId = intent.getIntExtra("room_id", 0);
            anchorId = intent.getStringExtra("anchor_id");
            anchorName = intent.getStringExtra("anchor_name");
            liveType = intent.getIntExtra("live_type", 1);

            // Same anchor as the room already tracked: no switch is needed, so the open live UI is
            // notified by local broadcast and the service ends at once.
            if (LiveRoomState.anchorId.equals(anchorId)) {
                Intent broadcast = new Intent();
                broadcast.setAction("com.galveza.broadcast.videolive.live");
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

                stopSelf();

            } else {
                // A different anchor means leaving the current live, which needs user
                // confirmation; the service keeps running until a button is pressed.
                showSwitchDialog();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showSwitchDialog() {
        int windowType;

        // A service has no activity window, so the dialog needs an overlay window type; Android O
        // and later require TYPE_APPLICATION_OVERLAY, and older versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        final AlertDialog dialog = new AlertDialog(this, windowType);
        dialog.setCannotCancel();
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
        dialog.getMessageView().setTextSize(17);
        dialog.setMessage("切换直播");
        dialog.getMessageExtraView().setGravity(Gravity.CENTER);
        dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
        dialog.getMessageExtraView().setTextSize(13);
        dialog.setMessageExtra("您确定要离开当前直播，并加入新直播吗？");
        // The positive slot carries the cancel label; this path abandons the switch and ends the
        // service immediately.
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopSelf();
            }
        });
        // The negative slot carries the confirm label. The progress shown here stays up through
        // the 3-second wait until onComplete hides it.
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                ((BaseActivity) ActivityStack.getInstance().getCurrentActivity()).showProgress(false);
                Intent intent = new Intent(SwitchVideoLiveService.this, VideoLiveFloatWindowService.class);
                // The floating window of the current live is stopped before the new live is
                // opened.
                stopService(intent);

                scheduleNavigation();
            }
        });
    }

    // 延迟3秒后跳转到新直播页面
    private void scheduleNavigation() {
        // timer emits a single 0L after 3 seconds and then completes; onNext and onError do
        // nothing, so all the work is in onComplete, on the main thread because it touches
        // activities.
        Observable.timer(3, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                ((BaseActivity) ActivityStack.getInstance().getCurrentActivity()).hideProgress();

                // The cached user decides the target. For example, user "u1" with anchorId "u1"
                // opens VideoLivePreviewActivity with role 20; any other user opens
                // VideoLiveActivity with role 21.
                User user = AppConfig.get("CacheKey_USER");
                String path = user.getUserId().equals(anchorId) ? "/videolive/VideoLivePreviewActivity" : "/videolive/VideoLiveActivity";

                // Navigation may start from a non-activity context, which requires
                // FLAG_ACTIVITY_NEW_TASK; is_fw_open_live is always false here.
                ARouter.getInstance()
                        .build(path)
                        .withInt("room_id", roomId)
                        .withInt("role", user.getUserId().equals(anchorId) ? 20 : 21)
                        .withInt("live_type", liveType)
                        .withBoolean("is_fw_open_live", false)
                        .withString("user_id", user.getUserId())
                        .withString("user_name", user.getRealName())
                        .withString("anchor_id", anchorId)
                        .withString("anchor_name", anchorName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();

                // Stopped only after navigation, because the route reads roomId, anchorId,
                // anchorName and liveType from this instance.
                stopSelf();
            }
        });
    }
}
