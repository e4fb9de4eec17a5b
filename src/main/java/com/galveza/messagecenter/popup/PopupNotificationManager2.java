/*
 * Shows one banner notification at a time as an overlay window at the top of the screen. It
 * replaces the banner's contents when a new one arrives and removes it through the auto-dismiss
 * timer, the touch listener callbacks, or the app going to the background. init must run first to
 * store the Context and WindowManager and to track foreground state. show then either rebinds the
 * visible banner, or inflates it, wraps it in a FrameLayout, animates it in and adds the window.
 * dismiss either animates out or removes the window at once and then calls showNext, which takes
 * one queued entry per call.
 */
package com.galveza.messagecenter.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppMonitor;
import com.altano.base.utils.FastClickUtil;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.wss.WsPopupNotificationRelativelayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PopupNotificationManager2 {
    /**
     * The holder class loads only on the first getInstance call, so JVM class initialization
     * creates the single instance lazily and exactly once.
     */
    public static class SingletonHolder {
        public static PopupNotificationManager2 INSTANCE = new PopupNotificationManager2();

    }
    /**
     * Guards init, so later calls keep the first Context and do not register a second AppMonitor
     * callback.
     */
    public boolean initialized = false;

    public PopupNotificationManager2() {
    }

    /**
     * 获取单例
     */
    public static PopupNotificationManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set by init; show inflates with it and prepareContainer builds the container with it, so
     * init has to run before the first show.
     */
    public Context context;
    public WindowManager windowManager;
    public FrameLayout container;
    public WsPopupNotificationRelativelayout notificationView;
    public Timer dismissTimer;
    /**
     * The last value passed to scheduleAutoDismiss, starting at 0; it is reused when a visible
     * banner is replaced or restored after touch handling.
     */
    public long displayDuration;
    /**
     * True from show until dismiss or a swipe; the timer task, the inset callbacks and restore all
     * check it before acting.
     */
    public boolean showing;
    /**
     * When this is set and nothing is showing, show rebinds and restarts the countdown without
     * re-adding the window; the touch callback clears it.
     */
    public boolean queued;

    public void init(Context context) {
        if (initialized) return;
        initialized = true;

        this.context = context;


        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // Going to the background closes a visible banner without animation; dismiss(false) then
        // reaches showNext, which sees appInForeground false and empties the queue.
        AppMonitor.get().register(new AppMonitor.Callback() {
            @Override
            public void onAppForeground() {
                PopupNotificationManager2.this.appInForeground = true;
            }

            @Override
            public void onAppBackground() {
                PopupNotificationManager2.this.appInForeground = false;
                if (showing) {
                    dismiss(false);
                }
            }

            @Override
            public void onAppUIDestroyed() {

            }
        });
    }


    public NotificationClickListener clickListener;

    public void show(NotificationBean bean) {

        // A visible banner is reused: the countdown restarts from displayDuration and only the
        // texts and touch listener change, so no second window is added.
        if (showing) {
            scheduleAutoDismiss(displayDuration);
            bindNotification(bean);
            return;
        } else if (queued) {
            showing = true;
            scheduleAutoDismiss(displayDuration);
            bindNotification(bean);
            return;
        } else if (notificationView != null) {
            if (container != null) {
                try {
                    if (container.isAttachedToWindow()) {
                        windowManager.removeViewImmediate(container);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Inflated on the first show only; the same view then serves every later banner.
            notificationView = (WsPopupNotificationRelativelayout) LayoutInflater.from(context).inflate(R.layout.qy_messagcenter_custom_conversation_popup_notification_layout, null);
        }


        // showing is set before prepareContainer, because applyTopInset and updateHeight return
        // early while it is false.
        showing = true;
        prepareContainer();
        if (context != null) {
            // The banner plays the enter animation while the container fades over the same
            // duration from the alpha 0 set in prepareContainer to 1, with ShowAnimationListener
            // attached to that fade.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_popup_notification_enter);
            animation.setInterpolator(new DecelerateInterpolator(2));
            animation.setFillAfter(true);
            if (notificationView!=null){
                notificationView.startAnimation(animation);
            }
            if (container != null) {
                container.animate()
                        .setDuration(animation.getDuration())
                        .alpha(1)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new ShowAnimationListener(this));
            }
        }
        bindNotification(bean);
        WindowManager wm = windowManager;
        FrameLayout view = container;
        // Window params are built on the first show and reused. TYPE_APPLICATION_OVERLAY from
        // Android O and TYPE_PHONE before it both need the overlay permission for addView to
        // succeed.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.format = PixelFormat.TRANSPARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Short-edges cutout mode, LAYOUT_IN_SCREEN and the translucent bar flags let the
            // window reach the top edge, which is why applyTopInset later pads the banner's top.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // FLAG_NOT_FOCUSABLE keeps key input with the app underneath, so the banner never
            // takes focus from it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        wm.addView(view, layoutParams);
    }

    public WindowManager.LayoutParams layoutParams;

    /**
     * Builds the container once, sets alpha 0 for the fade-in and reattaches the banner with
     * full-width, wrap-content params; removing the banner first avoids adding a view that already
     * has a parent.
     */
    public final void prepareContainer() {
        if (container == null) {
            container = new FrameLayout(context);
        }
        container.setAlpha(0f);
        container.removeView(notificationView);

        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );

        // The lambda stored here passes each Rect it receives to applyTopInset along with this
        // call's containerParams.
        notificationView.a = rect -> {
            applyTopInset(containerParams, rect);
        };

        container.addView(notificationView, containerParams);
    }

    /**
     * Pads the banner's top by rect.top so its content sits below the system bar, then posts
     * updateHeight so the measurement runs after the next layout; nothing happens once the banner
     * is no longer showing.
     */
    private void applyTopInset(FrameLayout.LayoutParams containerParams, Rect rect) {
        if (!showing || notificationView == null) return;
        notificationView.setPadding(0, rect.top, 0, 0);
        notificationView.post(() -> updateHeight(containerParams, rect));
    }

    /**
     * Since the padding was just set to rect.top, the target equals the banner's measured height:
     * with rect.top 72 and a height of 232, content is 160 and the target is 232. Only the params
     * object is changed.
     */
    private void updateHeight(FrameLayout.LayoutParams containerParams, Rect rect) {
        if (!showing || notificationView == null) return;
        int topSystemPadding = rect.top;
        int contentHeight = notificationView.getHeight() - notificationView.getPaddingTop();
        int targetHeight = topSystemPadding + contentHeight;
        containerParams.height = targetHeight;
    }

    /**
     * Fills the three text views from bean and installs a new touch listener bound to this bean,
     * so clickListener receives the most recently bound title and data. X and alpha are reset so
     * the banner starts fully in place and opaque.
     */
    public final void bindNotification(NotificationBean bean) {
        // With no banner view there is nothing to show, so any running countdown is cancelled.
        if (notificationView == null) {
            if (dismissTimer != null) {
                dismissTimer.cancel();
            }
            return;
        }

        notificationView.setX(0);
        notificationView.setAlpha(1f);

        TextView subTitleTv = notificationView.findViewById(R.id.notification_banner_sub_title);
        subTitleTv.setText(bean.subTitle);
        TextView titleTv = notificationView.findViewById(R.id.notification_banner_title);
        titleTv.setText(bean.title);
        TextView contentTv = notificationView.findViewById(R.id.notification_banner_content);
        contentTv.setText(bean.content);
        notificationView.setOnTouchListener(
                new SwipeDismissTouchListener(
                        notificationView,
                        null,
                        new SwipeDismissTouchListener.DismissCallback() {
                            @Override
                            public void onDismiss(View view, Object token) {
                                // Clears queued so the next show takes the full window path. A
                                // fast repeat flagged by FastClickUtil stops here; otherwise the
                                // window is removed at once and then clickListener gets the bean's
                                // title and data.
                                queued = false;
                                if (FastClickUtil.isFastDoubleClick()) return;
                                PopupNotificationManager2.this.dismiss(false);
                                if (clickListener != null) {
                                    clickListener.onClick(bean.title, bean.data);
                                }
                            }

                            @Override
                            public void onDismissed(View v, boolean swiped) {
                                // A swipe only marks the banner hidden. Any other outcome waits
                                // 400 ms, then restore either puts the banner back with a fresh
                                // countdown or, if showing was cleared in the meantime, dismisses
                                // it.
                                if (swiped) {
                                    showing = false;
                                } else {
                                    v.postDelayed(() -> restore(), 400);
                                }
                            }

                            private void restore() {
                                if (showing) {
                                    if (notificationView != null) {
                                        notificationView.setX(0);
                                        notificationView.setAlpha(1f);
                                    }
                                    scheduleAutoDismiss(displayDuration);
                                } else {
                                    dismiss(false);
                                }
                            }

                        }
                )
        );
    }


    /**
     * Clears showing and cancels the countdown first, so a late timer tick or inset callback does
     * nothing. If no window manager or container exists yet, it returns before any view work.
     */
    public void dismiss(boolean isAuto) {

        showing = false;
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        if (windowManager == null || container == null) {
            return;
        }
        if (notificationView != null &&
                notificationView.findViewById(R.id.notification_banner_layout) instanceof WsPopupNotificationRelativelayout) {
            ((WsPopupNotificationRelativelayout) notificationView.findViewById(R.id.notification_banner_layout)).a = null;
        }
        // The timer path passes isAuto true and animates out, with HideAnimationListener attached
        // to the fade to 0; false removes the window at once and moves on to showNext.
        if (isAuto) {
            if (context != null) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_popup_notification_exit);
                animation.setInterpolator(new DecelerateInterpolator(2));
                animation.setFillAfter(true);
                if (notificationView!=null){
                    notificationView.startAnimation(animation);
                }
                if (container != null) {
                    container.animate()
                            .setDuration(animation.getDuration())
                            .alpha(0)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(new HideAnimationListener(this));
                }
            }
        } else {
            // Removal and showNext share one try block, so an exception from removeViewImmediate
            // also skips the next queued banner.
            try {
                if (container.isAttachedToWindow()) {
                    windowManager.removeViewImmediate(container);
                }
                showNext();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 隐藏通知
     */

    public void hide() {
        dismiss(false);
    }

    /**
     * Each call replaces the previous countdown with a new Timer. A negative duration leaves no
     * auto-dismiss, and 0 fires at once. The task runs on the Timer's own thread, so it posts to
     * the container to run dismiss(true) on the UI thread, and only while the banner is still
     * showing. For example, 4000 starts the exit animation about four seconds later.
     */
    public void scheduleAutoDismiss(long durationMs) {
        displayDuration = durationMs;
        if (dismissTimer != null) dismissTimer.cancel();
        if (durationMs < 0) return;
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (showing && container != null) {
                    container.post(() -> dismissNow());
                }
            }

            private void dismissNow() {
                dismiss(true);
            }
        }, durationMs);
    }


    /**
     * 点击事件
     */
    public interface NotificationClickListener {
        /**
         * Called from the touch callback after the banner is dismissed, with the bound bean's
         * title and data.
         */
        void onClick(String title, JSONObject data);
    }

    /**
     * 点击事件
     */
    public void setClickListener(NotificationClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * 通知实体
     */
    public static class NotificationBean {
        public String subTitle;
        public String title;
        public String content;
        public JSONObject data;


        public NotificationBean(String subTitle, String title, String content, JSONObject data) {
            this.subTitle = subTitle;
            this.title = title;
            this.content = content;
            this.data = data;
        }

        /**
         * Prints only title and content; subTitle and data are left out.
         */
        @Override
        public String toString() {
            return "PopupNotificationBean{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }


    }


    /**
     * Starts true so banners can show before the first AppMonitor callback; while it is false,
     * showNext discards the queue.
     */
    public boolean appInForeground = true;
    /**
     * Queued payloads keyed by the strings in pendingKeys; showNext follows the key list, not this
     * map's insertion order.
     */
    public HashMap<String, JSONObject> pendingBeans = new LinkedHashMap<>();

    /**
     * Display order for pendingBeans: showNext reads index 0 and removes it, so the front of the
     * list shows first.
     */
    public final List<String> pendingKeys = new ArrayList<>();

    /**
     * Shows at most one queued entry per call, with empty texts and the stored object as data.
     * show runs before the entry is removed, and a key with no stored object is still removed
     * without showing anything. For example, keys [k1, k2] show k1 now, and k2 waits for the next
     * immediate dismiss.
     */
    public final void showNext() {
        if (!appInForeground) {
            if (!pendingKeys.isEmpty()) pendingKeys.clear();
            if (!pendingBeans.isEmpty()) pendingBeans.clear();
            // hide calls dismiss(false), which clears showing and re-enters here once; that second
            // pass finds showing false and returns.
            if (showing) hide();
            return;
        }

        if (!pendingKeys.isEmpty() && !pendingBeans.isEmpty()) {
            JSONObject bean = pendingBeans.get(pendingKeys.get(0));
            if (bean != null) {
                show(new NotificationBean("", "", "", bean));
            }
            pendingBeans.remove(pendingKeys.get(0));
            pendingKeys.remove(0);
        }
    }
}
