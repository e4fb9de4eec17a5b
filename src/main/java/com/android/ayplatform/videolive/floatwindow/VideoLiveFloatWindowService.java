/*
 * Runs a foreground service that keeps a live stream playing in a draggable overlay window, snaps
 * that window to the nearest side edge when released, and reacts to in-process broadcasts about
 * the stream and the app. onCreate registers the broadcast receiver and posts the foreground
 * notification; an init action then builds the window and moves the shared player view into it.
 * Player, room and visibility state live in the static fields of LiveRoomState, which other code
 * reads and writes too. The closedByUser flag decides whether onDestroy ends the live session:
 * opening the full screen clears it, and the other close paths set it.
 */
package com.android.ayplatform.videolive.floatwindow;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.ayplatform.videolive.R;
import com.android.ayplatform.videolive.state.LiveRoomState;
import com.android.ayplatform.videolive.service.SwitchVideoLiveService;
import com.android.ayplatform.videolive.util.LiveSessionUtil;
import com.altano.base.cache.AppConfig;
import com.altano.base.util.ScreenUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoLiveFloatWindowService extends Service {
    private static final String SERVICE_INIT_FW = "com.galveza.service.videolive.initFW";
    private static final String SERVICE_CLOSE = "com.galveza.service.videolive.close";
    private static final String VIDEO_STATUS = "com.galveza.broadcast.videolive.status";
    private static final String APP_STATUS = "com.galveza.broadcast.app.status";
    private static final String VIDEO_LIVE = "com.galveza.broadcast.videolive.live";
    private static final String VIDEO_LIVE_CLOSE = "com.galveza.broadcast.videolive.close";
    private static final String SWITCH_LIVE = "com.galveza.service.videolive.switchLive";

    private View floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Raw screen coordinates of the current MOVE event; the lastRaw pair holds the previous event
     * so each MOVE shifts the window by only the delta since the last one.
     */
    private int rawX;
    private int rawY;
    private int lastRawX;
    private int lastRawY;

    /**
     * Raw position at ACTION_DOWN; compared with the ACTION_UP position (localX/localY) to tell a
     * drag from a tap.
     */
    private int downX;
    private int downY;
    private int localX;
    private int localY;
    /**
     * Stays false until ACTION_UP, so DOWN and MOVE return false and the view's own touch handling
     * keeps running; a true value on UP consumes the event, so a drag never fires the click
     * listener.
     */
    private boolean moved;//判断是不是移动

    private TXCloudVideoView videoView;

    private VideoLiveStatusReceiver statusReceiver;//注册广播，监听直播和应用状态变化
    /**
     * Starts true, so any destroy ends the session unless openLiveActivity has cleared the flag.
     */
    private boolean closedByUser = true;//销毁时是否结束直播

    private int edgeMargin = 0;//两边间隙
    private int topMargin = 0;//顶部间隙
    private int screenWidth = 0;//屏幕宽度
    private int screenHeight = 0;//屏幕高度
    /**
     * Snap destination computed on ACTION_UP and read by animateToEdge.
     */
    private int targetX;
    private int targetY;

    /**
     * Drags the overlay by its raw touch deltas and keeps it within the side margins while moving.
     * On release it snaps it to whichever half of the screen holds its centre. Only the x position
     * is clamped; the vertical position is not limited.
     */
    private class FloatTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    downX = (int) motionEvent.getRawX();
                    downY = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = (int) motionEvent.getRawX();
                    rawY = (int) motionEvent.getRawY();
                    layoutParams.x += rawX - lastRawX;
                    layoutParams.y += rawY - lastRawY;
                    /**
                     * 悬浮窗移动到屏幕左右两边时停止移动
                     *
                     * */
                    //悬浮窗吸附在左边
                    if (layoutParams.x <= edgeMargin) {
                        // Any x at or below the margin gives a non-positive width here, so the
                        // window is pinned at edgeMargin; for example edgeMargin 45 and x 30 give
                        // width -15, and x becomes 45.
                        int width = layoutParams.x - edgeMargin;
                        if (width <= 0) {
                            layoutParams.x = edgeMargin;
                        } else {
                            layoutParams.x = width;
                        }
                    } else if (layoutParams.x + floatView.getMeasuredWidth() >= screenWidth - edgeMargin) {
                        //悬浮窗吸附在右边逻辑判断
                        int half = layoutParams.x + floatView.getMeasuredWidth() - (screenWidth - edgeMargin);
                        // In this branch half is never negative, so the right edge is pulled back
                        // to the margin: width 1080, margin 45, view 300 and x 760 give half 25
                        // and x 735.
                        if (half >= 0) {
                            layoutParams.x = layoutParams.x - half;
                        } else {
                            layoutParams.x = half;
                        }
                    }
                    // Pushes the clamped position to the window manager; changing layoutParams
                    // alone does not move the window.
                    windowManager.updateViewLayout(floatView, layoutParams);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    localX = (int) motionEvent.getRawX();
                    localY = (int) motionEvent.getRawY();
                    //移动距离超过系统触摸阈值即视为拖动
                    int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (Math.abs(downX - localX) > touchSlop || Math.abs(downY - localY) > touchSlop) {
                        moved = true;
                    }
                    //悬浮窗动画吸附
                    if (layoutParams.x + (floatView.getMeasuredWidth() / 2) >= screenWidth / 2) {
                        //吸附在右边逻辑判断
                        targetX = (screenWidth - floatView.getMeasuredWidth()) - edgeMargin;
                    } else {
                        //吸附在左边逻辑判断
                        targetX = edgeMargin;
                    }
                    //纵向位置保持不变
                    targetY = layoutParams.y;
                    animateToEdge();
                    break;
            }
            // See moved: true only on ACTION_UP after a drag beyond touch slop.
            return moved;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerStatusReceiver();
        // The receiver is registered before the notification, so broadcasts are handled even
        // before the overlay exists.
        showForegroundNotification();
    }

    /**
     * 以前台服务方式运行
     * */
    private int notificationId = 100;

    @SuppressLint("NewApi")
    private void showForegroundNotification() {
        //创建通知渠道
        createNotificationChannel();
        String flavor = AppConfig.get("flavor");
        String appName = getResources().getString(R.string.app_name);
        int smallIcon;
        // Picks the small notification icon from the build flavor in AppConfig.
        switch (flavor) {
            case "tjqhse":
                smallIcon = R.drawable.qy_videolive_icon_tjqhse_notification;
                break;
            case "galveza":
                smallIcon = R.drawable.qy_videolive_icon_galveza_notification;
                break;
            case "safety":
                smallIcon = R.drawable.qy_videolive_icon_safety_notification;
                break;
            case "xingong":
                smallIcon = R.drawable.qy_videolive_icon_xingong_notification;
                break;
            // Any other flavor uses the galveza icon.
            default:
                smallIcon = R.drawable.qy_videolive_icon_galveza_notification;
                break;
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, notificationChannelId)
                //设置小图标
                .setSmallIcon(smallIcon)
                .setContentTitle(appName)
                .setContentText(appName + "后台运行中")
                .setAutoCancel(true)
                .setSound(null)
                .setOnlyAlertOnce(true)//避免首次弹出时的声音和振动
                .setPriority(NotificationCompat.PRIORITY_LOW);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        Notification notify = notification.build();
        // The same id is passed to notify and startForeground, so both refer to one notification
        // rather than posting two.
        notificationManagerCompat.notify(LiveRoomState.roomId == 0 ? notificationId : LiveRoomState.roomId, notify);
        startForeground(LiveRoomState.roomId == 0 ? notificationId : LiveRoomState.roomId, notify);// 开始前台服务
    }

    private static final String notificationChannelId = "VideoLiveNotificationChannelId";

    /**
     * On Android O and later a notification must belong to an existing channel, so this runs
     * before the builder is used; earlier versions skip it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Low importance with the sound cleared keeps the persistent service notification
            // silent.
            NotificationChannel shortCutChannel = new NotificationChannel(notificationChannelId, "直播通知", NotificationManager.IMPORTANCE_LOW);
            shortCutChannel.setSound(null, null);
            shortCutChannel.setDescription("直播");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(shortCutChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored; with START_NOT_STICKY the system does not restart the service
        // with one after killing it.
        if (intent != null) {
            //初始化悬浮窗
            if (SERVICE_INIT_FW.equals(intent.getAction())) {
                // The window must be inflated before setupVideoView, which looks up the video
                // container inside floatView.
                showFloatWindow();
                setupVideoView();
            } else if (SERVICE_CLOSE.equals(intent.getAction())) {
                closedByUser = true;
                stopSelf();
            }
        }
        return START_NOT_STICKY;//被系统杀掉之后不再重启
    }

    /**
     * 展示悬浮窗
     */
    @SuppressLint("InflateParams")
    private void showFloatWindow() {
        // Re-arms the flag so that destroying the service after this window appears ends the
        // session unless the user opens the full screen first.
        closedByUser = true;
        LiveRoomState.isShowFloatWindow = true;
        //侧边间隙 15  顶部间隙0
        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);
        edgeMargin = ScreenUtil.dp2px(this, 15);
        topMargin = ScreenUtil.dp2px(this, 0);
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;//默认以左上角为锚点绘制view
        floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qy_videolive_layout_video_live_float_window, null);
        // Starts the window near the top right: screen width minus 100dp and the side margin, and
        // 100dp from the top.
        layoutParams.x = ScreenUtil.getScreenWidth(this) - (ScreenUtil.dp2px(this, 100) + edgeMargin);
        layoutParams.y = ScreenUtil.dp2px(this, 100);
        // Needs the overlay permission on devices that enforce it for these window types.
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * 设置悬浮窗布局参数
     */
    private WindowManager.LayoutParams createLayoutParams() {
        // Assigns the shared field as well as returning it.
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use the system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable and not touch-modal, so keys and touches outside the small window still
        // reach the app underneath; the screen also stays on while it is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    /**
     * view从父容器里移除放入新的容器
     */
    private void attachVideoView() {
        if (LiveRoomState.livePlayer != null) {
            if (LiveRoomState.livePlayer.getVideoView() != null) {
                // A view can have only one parent, so it is detached from its current container
                // first; adding it while it still has a parent would throw.
                if (LiveRoomState.livePlayer.getVideoView().getParent() != null) {
                    ((ViewGroup) LiveRoomState.livePlayer.getVideoView().getParent()).removeView(LiveRoomState.livePlayer.getVideoView());
                }
            }
            videoView.addVideoView(LiveRoomState.livePlayer.getVideoView());
        }
    }

    /**
     * 初始化视频容器
     */
    private void setupVideoView() {
        videoView = floatView.findViewById(R.id.video_live_float_window_view);
        // Stores the container in shared state as well as in this service.
        LiveRoomState.floatWindow = videoView;
        attachVideoView();
        videoView.setOnTouchListener(new FloatTouchListener());
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLiveActivity();
            }
        });
    }

    /**
     * 悬浮窗吸附到边缘的动画
     */
    private void animateToEdge() {
        // Animates both coordinates over 400 ms with acceleration; targetY equals the current y,
        // so in practice only x moves.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("x", layoutParams.x, targetX),
                PropertyValuesHolder.ofInt("y", layoutParams.y, targetY))
                .setDuration(400);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The flag turns false before removeFloatWindow nulls the window manager and view,
                // so frames still running after the window is gone are skipped.
                if (LiveRoomState.isShowFloatWindow) {
                    layoutParams.x = (int) animator.getAnimatedValue("x");
                    layoutParams.y = (int) animator.getAnimatedValue("y");
                    windowManager.updateViewLayout(floatView, layoutParams);
                }
            }
        });
        animator.start();
    }

    /**
     * 打开直播界面
     */
    private void openLiveActivity() {
        // Clearing the flag keeps a later onDestroy from ending the session that the full-screen
        // activity takes over.
        closedByUser = false;
        LiveRoomState.isShowFloatWindow = false;
        removeFloatWindow();
        // NEW_TASK is required because the activity is started from a service rather than from an
        // activity.
        ARouter.getInstance().build("/videolive/VideoLiveActivity")
                .withInt("room_id", LiveRoomState.roomId)
                .withInt("role", LiveRoomState.role)
                .withInt("live_type", LiveRoomState.liveType)
                .withInt("episode_id", LiveRoomState.episodeId)
                .withBoolean("is_fw_open_live", true)
                .withString("endId", LiveRoomState.entId)
                .withString("chat_group_id", LiveRoomState.chatGroupId)
                .withString("user_id", LiveRoomState.userId)
                .withString("user_name", LiveRoomState.userName)
                .withString("anchor_id", LiveRoomState.anchorId)
                .withString("anchor_name", LiveRoomState.anchorName)
                .withString("anchor_avatar", LiveRoomState.anchorAvatar)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * Dispatches the five actions registered in registerStatusReceiver: it attaches or detaches
     * the video, shows or hides the window, opens the full screen, closes, or switches rooms.
     */
    public class VideoLiveStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (VIDEO_STATUS.equals(intent.getAction())) {
                // A missing status extra counts as true, which re-attaches the player view.
                boolean status = intent.getBooleanExtra("status", true);
                if (status) {
                    //重新将view加载到布局容器中
                    attachVideoView();
                } else {
                    //将view从容器中移除
                    videoView.removeVideoView();
                }
            } else if (APP_STATUS.equals(intent.getAction())) {
                // App-status broadcasts before the window exists, or after it is removed, are
                // ignored.
                if (floatView == null) {
                    return;
                }
                boolean status = intent.getBooleanExtra("status", true);
                if (status) {
                    floatView.setVisibility(View.VISIBLE);
                } else {
                    floatView.setVisibility(View.GONE);
                }
            } else if (VIDEO_LIVE.equals(intent.getAction())) {
                openLiveActivity();
            } else if (VIDEO_LIVE_CLOSE.equalsIgnoreCase(intent.getAction())) {
                // Setting the flag first makes the resulting onDestroy end the session.
                closedByUser = true;
                stopSelf();
            } else if (SWITCH_LIVE.equalsIgnoreCase(intent.getAction())) {
                //切换直播
                Intent intentSwitchVideoLive = new Intent(context, SwitchVideoLiveService.class);
                // Forwards the new room's details to SwitchVideoLiveService, using room 0 and live
                // type 1 when the extras are missing.
                intentSwitchVideoLive.putExtra("room_id", intent.getIntExtra("room_id", 0));
                intentSwitchVideoLive.putExtra("anchor_id", intent.getStringExtra("anchor_id"));
                intentSwitchVideoLive.putExtra("anchor_name", intent.getStringExtra("anchor_name"));
                intentSwitchVideoLive.putExtra("live_type", intent.getIntExtra("live_type", 1));
                context.startService(intentSwitchVideoLive);
            }
        }
    }

    /**
     * service注册广播监听直播和应用状态变化
     */
    private void registerStatusReceiver() {
        // 创建IntentFilter
        IntentFilter filter = new IntentFilter();
        filter.addAction(VIDEO_STATUS);
        filter.addAction(APP_STATUS);
        filter.addAction(VIDEO_LIVE);
        filter.addAction(VIDEO_LIVE_CLOSE);
        filter.addAction(SWITCH_LIVE);
        //注册广播
        statusReceiver = new VideoLiveStatusReceiver();
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);
    }

    /**
     * 移除悬浮窗
     */
    private void removeFloatWindow() {
        // Nulling both fields makes a second call a no-op, so the openLiveActivity-then-onDestroy
        // sequence removes the window only once.
        if (floatView != null) {
            windowManager.removeView(floatView);
            windowManager = null;
            floatView = null;
        }
    }

    /**
     * 移除广播注册监听
     */
    private void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the views are released so any running snap animation stops
        // updating.
        LiveRoomState.isShowFloatWindow = false;
        if (closedByUser) {
            LiveSessionUtil.endSession();
        }
        removeFloatWindow();
        unregisterStatusReceiver();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app's task away ends the session whatever closedByUser holds.
        LiveSessionUtil.endSession();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding is not supported.
        return null;
    }
}
