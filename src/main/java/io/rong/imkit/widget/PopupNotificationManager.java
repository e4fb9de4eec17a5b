/*
 * Shows incoming chat messages as a banner in a system overlay window at the top of the screen,
 * managed through one shared instance. init must run first: it stores the context, fetches the
 * WindowManager and tracks whether the app is in the foreground. Unread messages passed to
 * setShowQueueData are queued in key order and turned into banner data one at a time by
 * showByQueue. show adds the banner window and plays the enter animation, which then starts a
 * timer that dismisses the banner. Every dismiss path ends in showByQueue, so the next queued
 * message follows. Swiping the banner down or up dismisses it; a swipe down also opens the
 * message's target.
 */
package io.rong.imkit.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.altano.appresource.AppManager;
import com.altano.appresource.util.AppMonitor;
import com.altano.base.utils.FastClickUtil;
import com.galveza.component_chat.R;
import com.galveza.component_chat.swipe.SwipeDismissListener;
import com.galveza.export.messagecenter.MessageCenterServiceUtil;

import io.rong.imkit.IMCenter;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessagePushConfig;
import io.rong.imlib.model.UserInfo;
import io.rong.push.common.PushCacheHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import com.bumptech.glide.Glide;

/**
 * 自定义弹窗bannner通知管理类
 */
public class PopupNotificationManager {
    private static final String TAG = "PopupNotificationManager";
    private FrameLayout mWindowRootLayout;//容器view
    private PopupNotificationRelativelayout mPopupNotificationLayout;//弹出view
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerLayoutParams;
    /**
     * Last delay given to autoDismiss, reused by resetAutoDismissTimer. The constant it starts
     * from is a compile-time constant, so it reads 3000 even though it is declared further down.
     */
    private long mAutoDismissDelay = POPUP_NOTIFICATION_AUTO_DISMISS;
    /**
     * Set once by init, so later init calls are ignored.
     */
    private boolean isInit = false;
    private Context mContext;
    private static final long POPUP_NOTIFICATION_AUTO_DISMISS = 3000;//自动dismiss时间
    /**
     * True from the moment show starts until any dismiss path clears it. The insets callbacks and
     * the timer task check it before touching the layout.
     */
    private boolean isShowing = false;//是否正在show
    private boolean isDismissing = false;//是否正在dismiss
    /**
     * A new Timer is created for each auto-dismiss, and the previous one is cancelled first.
     */
    private Timer mAutoDismissTimer;
    /**
     * Updated by the AppMonitor callback that init registers. While false, showByQueue drops the
     * queue instead of showing anything.
     */
    private boolean isInForeground = true;
    /**
     * Pending messages by key. The LinkedHashMap keeps insertion order, and re-adding an existing
     * key replaces its message but keeps its position.
     */
    private HashMap<String, Message> mUnReadConversationMap = new LinkedHashMap<>();
    /**
     * Keys of mUnReadConversationMap in display order. Index 0 is the next banner; it is rebuilt
     * from the map's key set on every setShowQueueData call.
     */
    private final List<String> mQueueList = new ArrayList<>();
    /**
     * Receives swipe-down events for messages that are not platform notices. If it is null, a
     * swipe down only dismisses the banner.
     */
    private OnPopNotificationListener mOnPopNotificationListener;

    /**
     * Called with the banner's title and message when the user swipes the banner down.
     */
    public interface OnPopNotificationListener {
        void onPullDown(String title, Message message);
    }

    /**
     * Empties both the key list and the message map so no banner from the old batch can follow.
     * showByQueue calls this when the app is in the background.
     */
    private void clearQueue() {
        if (!mQueueList.isEmpty()) {
            mQueueList.clear();
        }
        if (!mUnReadConversationMap.isEmpty()) {
            mUnReadConversationMap.clear();
        }
    }

    /**
     * 提示条内容数据结构
     */
    public static class PopupNotificationBean {
        /**
         * Holds what one banner displays: a portrait Uri, a title and a content line, plus the
         * source message. configPopupView reads that message's conversation type and target id, so
         * it must not be null.
         */
        private Uri icon;
        private String title;
        private String content;
        private Message uiMessage;

        public PopupNotificationBean() {
        }

        public String getContent() {
            return content;
        }

        public Uri getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIcon(Uri icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Message getUiMessage() {
            return uiMessage;
        }

        public void setUiMessage(Message uiMessage) {
            this.uiMessage = uiMessage;
        }

        @Override
        public String toString() {
            return "PopupNotificationBean{" + "title='" + title + '\'' + ", content='" + content + '\'' + '}';
        }

        /**
         * genPopupNotificationBean fills all four fields through this constructor.
         */
        public PopupNotificationBean(Uri icon, String title, String content, Message uiMessage) {
            this.icon = icon;
            this.title = title;
            this.content = content;
            this.uiMessage = uiMessage;
        }
    }


    /**
     * Returns the one instance created eagerly in SingletonHolder.
     */
    public static PopupNotificationManager getInstance() {
        return PopupNotificationManager.SingletonHolder.sInstance;
    }

    /**
     * Must run before show, because show and the animations use mContext and mWindowManager. A
     * second call has no effect, so the first context stays in use.
     */
    public void init(Context context) {
        if (isInit) {
            return;
        }
        isInit = true;
        mContext = context;
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // Going to the background hides any visible banner at once, with no animation. showByQueue
        // then sees isInForeground false and empties the queue.
        AppMonitor.get().register(new AppMonitor.Callback() {
            @Override
            public void onAppForeground() {
                isInForeground = true;
            }

            @Override
            public void onAppBackground() {
                isInForeground = false;
                if (isShowing) {
                    dismiss();
                }
            }

            @Override
            public void onAppUIDestroyed() {

            }
        });
    }

    private PopupNotificationManager() {
    }

    /**
     * 配置windowManagerLayoutParams
     */
    private WindowManager.LayoutParams getWindowManagerLayoutParams() {
        // Built once and reused for every addView, so any change here affects every later banner.
        if (mWindowManagerLayoutParams == null) {
            mWindowManagerLayoutParams = new WindowManager.LayoutParams();
            int LayoutParamsWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int LayoutParamsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWindowManagerLayoutParams.gravity = Gravity.TOP;
            mWindowManagerLayoutParams.format = PixelFormat.TRANSPARENT;
            // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY, and adding one
            // needs the app's overlay permission. Older versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mWindowManagerLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mWindowManagerLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // From Android P on, this lets the window draw into the short-edge display cutout so
            // the banner can reach the top of the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mWindowManagerLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            mWindowManagerLayoutParams.width = LayoutParamsWidth;
            mWindowManagerLayoutParams.height = LayoutParamsHeight;
            // The window never takes focus, so key and input-method events stay with the app
            // below. The layout-in-screen flag and the translucent bars let it sit under the
            // status bar, and applySafeInsets pads it down to clear that bar.
            mWindowManagerLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        return mWindowManagerLayoutParams;
    }

    /**
     * 恢复 popupNotificationLayout 的状态
     */
    private void restorePopupNotificationLayout() {
        // Nothing to restore before the first show has inflated the layout.
        if (null == mPopupNotificationLayout) {
            return;
        }
        // A partial swipe leaves the banner moved sideways and faded. Resetting X to 0 and alpha
        // to 1 lets the same view show new content.
        mPopupNotificationLayout.setX(0);
        mPopupNotificationLayout.setAlpha(1);
    }

    /**
     * 配置弹窗提示条页面view
     */
    private void configPopupView(PopupNotificationBean popupNotificationBean) {

        // Without a layout there is nothing to fill, so the timer is cancelled to stop it from
        // dismissing a banner that never appeared.
        if (null == mPopupNotificationLayout) {
            cancelAutoDismissTimer();
            return;
        }
        // Restores the position first, so content swapped in while a swipe was partly done appears
        // in place.
        restorePopupNotificationLayout();
        final RelativeLayout mNotificationLayout = mPopupNotificationLayout.findViewById(R.id.notification_banner_rl);
        // Only a GradientDrawable background can be recolored in place; any other background keeps
        // its look.
        if (mNotificationLayout != null && mNotificationLayout.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) mNotificationLayout.getBackground();
            drawable.setColor(getThemedContext().getResources().getColor(R.color.bg_second));
            mNotificationLayout.setBackground(drawable);
        }
        ImageView portrait = mPopupNotificationLayout.findViewById(R.id.notification_banner_portrait);
        // Private conversations use a user placeholder and all other types use a group placeholder
        // while the icon loads. This reads getUiMessage, so the bean must carry a message.
        Glide.with(mContext)
                .load(popupNotificationBean.getIcon())
                .circleCrop()
                .placeholder(popupNotificationBean.getUiMessage().getConversationType() == Conversation.ConversationType.PRIVATE ? R.drawable.user_circle : R.drawable.chat_group)
                .into(portrait);
        ImageViewCompat.setImageTintList(portrait, ColorStateList.valueOf(getThemedContext().getResources().getColor(R.color.colorViewMaskLayer)));
        ImageView ivBackA = mPopupNotificationLayout.findViewById(R.id.notification_banner_bottom_iv);
        ImageViewCompat.setImageTintList(ivBackA, ColorStateList.valueOf(getThemedContext().getResources().getColor(R.color.colorViewMaskLayer)));
        //Text
        TextView title = mPopupNotificationLayout.findViewById(R.id.notification_banner_title);
        title.setText(popupNotificationBean.getTitle());
        title.setTextColor(getThemedContext().getResources().getColor(R.color.text_content_level0));
        TextView content = mPopupNotificationLayout.findViewById(R.id.notification_banner_content);
        content.setText(popupNotificationBean.getContent());
        content.setTextColor(getThemedContext().getResources().getColor(R.color.text_content_level1));
        // A new swipe listener is attached each time, bound to this bean, so a swipe down acts on
        // the message currently shown.
        mPopupNotificationLayout.setOnTouchListener(new SwipeDismissListener(
                mPopupNotificationLayout,
                null,
                new SwipeDismissListener.DismissCallback() {

                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }

                    @Override
                    public boolean canResetViewOnDismiss() {
                        return true;
                    }

                    @Override
                    public void onDismiss(View view, boolean dismiss) {
                        // A full swipe only clears isShowing. An incomplete swipe waits 400 ms,
                        // then dismissOrRestore either snaps the banner back and restarts the
                        // timer, or dismisses it if it was closed meanwhile.
                        if (dismiss) {
                            isShowing = false;
                        } else {
                            view.postDelayed(() -> dismissOrRestore(), 400);
                        }
                    }

                    @Override
                    public void onPullDown(View view, Object token) {
                        // FastClickUtil guards against repeated triggers in quick succession, so a
                        // burst of swipes dismisses and navigates at most once.
                        isDismissing = false;
                        if (!FastClickUtil.isFastDoubleClick()) {
                            dismiss();
                            // Platform notice ids, checked by isPlatformNoticeMessage, open the
                            // notice list directly. Any other id is passed to the registered
                            // listener.
                            if (isPlatformNoticeMessage(popupNotificationBean.getUiMessage().getTargetId())) {
                                MessageCenterServiceUtil.navigateNoticeList(popupNotificationBean.getUiMessage().getTargetId(), "qChat", null, null);
                            } else {
                                if (null != mOnPopNotificationListener) {
                                    mOnPopNotificationListener.onPullDown(popupNotificationBean.getTitle(), popupNotificationBean.getUiMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onPullUp(View view, Object token) {
                        // Swiping up only dismisses; there is no navigation.
                        isDismissing = false;
                        if (!FastClickUtil.isFastDoubleClick()) {
                            dismiss();
                        }
                    }
                }));
    }

    /**
     * 配置弹窗容器view，并设置弹窗提示条
     */
    private void configWindowRootLayout() {
        // 开始配置root layout
        if (null == mWindowRootLayout) {
            // The root FrameLayout is created once and is the view added to and removed from the
            // WindowManager.
            mWindowRootLayout = new FrameLayout(mContext);
        }
        // Starts invisible so doEnterAnim can fade it to alpha 1.
        mWindowRootLayout.setAlpha(0);
        // The popup view is detached before it is added again, because a view that still has a
        // parent cannot be added to another.
        mWindowRootLayout.removeView(mPopupNotificationLayout);
        int LayoutParamsWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int LayoutParamsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParamsWidth, LayoutParamsHeight);
        // Insets reported by the banner resize it through these exact params, which is why the
        // same params object is also passed to addView.
        mPopupNotificationLayout.setOnSafeInsetsChangeListener(inset -> {
            applySafeInsets(params, inset);
        });
        //将弹出提示条添加到容器view中
        mWindowRootLayout.addView(mPopupNotificationLayout, params);
    }

    private void applySafeInsets(FrameLayout.LayoutParams params, Rect inset) {
        // Only while showing, so insets reported during or after a dismiss change nothing.
        if (isShowing && mPopupNotificationLayout != null) {
            mPopupNotificationLayout.setPadding(0, inset.top, 0, 0);
            // Height is read after the new padding has been laid out. Posting to the view's queue
            // defers the read until then.
            mPopupNotificationLayout.post(() -> adjustLayoutHeight(params, inset));
        }
    }

    private void adjustLayoutHeight(FrameLayout.LayoutParams params, Rect inset) {
        if (isShowing && mPopupNotificationLayout != null) {
            // Example: a 200 px banner with an 80 px top inset gets a height of 280 px, so the
            // content sits under the status bar area.
            params.height = mPopupNotificationLayout.getHeight() + inset.top;
        }
    }

    /**
     * dismiss或者恢复弹出提示框状态
     */
    private void dismissOrRestore() {
        // Reached 400 ms after an incomplete swipe. If a dismiss ran in that time, isShowing is
        // false and the banner is removed.
        if (isShowing) {
            restorePopupNotificationLayout();
            resetAutoDismissTimer();
        } else {
            dismiss();
        }
    }

    /**
     * 入场动画效果
     */
    private void doEnterAnim() {
        // Without init there is no context to load the animation from, so show would add the
        // banner without animating it.
        if (mContext == null) return;

        Animation mEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_notification_enter);
        mEnterAnim.setInterpolator(new DecelerateInterpolator(2.0f));
        // Keeps the banner in its end position after the animation instead of jumping back.
        mEnterAnim.setFillAfter(true);

        if (null != mPopupNotificationLayout) {
            mPopupNotificationLayout.startAnimation(mEnterAnim);
        }

        if (null != mWindowRootLayout) {
            // The fade shares one ViewPropertyAnimator with the exit fade, and each setListener
            // replaces the last listener. When this fade ends it starts the auto-dismiss timer, so
            // the 3000 ms count begins once the banner is fully visible.
            mWindowRootLayout.animate().setDuration(mEnterAnim.getDuration()).alpha(1).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    autoDismiss(POPUP_NOTIFICATION_AUTO_DISMISS);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

    }

    /**
     * 退场动画效果
     */
    private void doExitAnim() {
        if (mContext == null) return;
        Animation mExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_notification_exit);
        mExitAnim.setInterpolator(new DecelerateInterpolator(2.0f));
        mExitAnim.setFillAfter(true);

        if (null != mPopupNotificationLayout) {
            mPopupNotificationLayout.startAnimation(mExitAnim);
        }

        if (null != mWindowRootLayout) {
            mWindowRootLayout.animate().setDuration(mExitAnim.getDuration()).alpha(0).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // The window may already be gone, for example after dismiss(false) removed
                        // it during the fade. Removing it only while attached avoids an exception
                        // from the WindowManager.
                        if (null != mWindowRootLayout && mWindowRootLayout.isAttachedToWindow()) {
                            mWindowManager.removeViewImmediate(mWindowRootLayout);
                        }
                        // Runs after removal, so the next queued message goes through show's
                        // fresh-add path.
                        showByQueue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * 本地动作dismiss
     */
    public void dismiss() {
        dismiss(false);
    }

    /**
     * dismiss
     */
    public void dismiss(boolean useAnim) {
        // Clearing isShowing first makes a pending timer task or insets callback skip its work.
        isShowing = false;
        cancelAutoDismissTimer();
        if (null != mWindowManager && null != mWindowRootLayout) {
            if (null != mPopupNotificationLayout) {
                // Removes the insets listener from the view found under notification_banner_layout
                // when it is a PopupNotificationRelativelayout, so inset changes stop resizing a
                // banner that is leaving.
                View view = mPopupNotificationLayout.findViewById(R.id.notification_banner_layout);
                if (view instanceof PopupNotificationRelativelayout) {
                    ((PopupNotificationRelativelayout) view).setOnSafeInsetsChangeListener(null);
                }
            }
            // Only the timer asks for the animated exit. Swipes, the background callback and
            // dismiss() remove the window immediately.
            if (useAnim) {
                doExitAnim();
            } else {
                try {
                    if (mWindowRootLayout.isAttachedToWindow()) {
                        mWindowManager.removeViewImmediate(mWindowRootLayout);
                    }
                    // Even an immediate dismiss moves to the next queued message. If the app is in
                    // the background, showByQueue clears the queue instead.
                    showByQueue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 生成 PopupNotificationBean
     *
     * @param uiMessage {@link Message}
     */
    private PopupNotificationBean genPopupNotificationBean(Message uiMessage) {
        Conversation.ConversationType conversationType = uiMessage.getConversationType();
        String targetId = uiMessage.getTargetId();
        String title;
        Uri portrait;
        // Group conversations take their title and portrait from group info; every other type uses
        // the user info of the target id.
        if (conversationType.equals(io.rong.imlib.model.Conversation.ConversationType.GROUP)) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            title = RongNotificationManager.getInstance().getConversationTitle(group, targetId);
            portrait = RongNotificationManager.getInstance().getConversationPortrait(group);
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
            title = RongNotificationManager.getInstance().getConversationTitle(user, targetId);
            portrait = RongNotificationManager.getInstance().getConversationPortrait(user);
        }
        String content;
        boolean isContentShowEnable;
        MessagePushConfig config = uiMessage.getMessagePushConfig();
        // The user's own setting to show push content in notifications, read from the push cache.
        boolean isShowDetail = PushCacheHelper.getInstance().getPushContentShowStatus(IMCenter.getInstance().getContext());
        // A message's push config can force the full content even when the user's setting hides
        // it. Without a config, only the user's setting decides.
        if (config != null) {
            isContentShowEnable = config.isForceShowDetailContent() || isShowDetail;
        } else {
            isContentShowEnable = isShowDetail;
        }
        // When hidden, every banner shows the same generic new-message string instead of the
        // message text.
        if (isContentShowEnable) {
            content = RongNotificationManager.getInstance().getConversationContent(conversationType, null, uiMessage);
        } else {
            content = IMCenter.getInstance().getContext().getString(R.string.rc_receive_new_message);
        }
        return new PopupNotificationBean(portrait, title, content, uiMessage);

    }

    /**
     * 自动dismiss定时器
     */
    public void autoDismiss(final long delayMillis) {
        // The delay is stored even when negative, so resetAutoDismissTimer repeats a negative
        // delay as well.
        mAutoDismissDelay = delayMillis;
        if (null != mAutoDismissTimer) {
            //取消 dismiss 定时器
            mAutoDismissTimer.cancel();
        }
        // A negative delay cancels any running timer and schedules nothing, so the banner stays
        // until it is swiped or dismissed.
        if (delayMillis < 0) {
            return;
        }
        // 设置 dismiss 定时器
        mAutoDismissTimer = new Timer();
        // TimerTask runs on the Timer's background thread. The task checks state there, then posts
        // dismiss(true) to the root view so the UI work runs on the main thread.
        mAutoDismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If a dismiss happened before the delay ran out, isShowing is false and nothing
                // is posted.
                if (isShowing && null != mWindowRootLayout) {
                    mWindowRootLayout.post(() -> dismissPopup());
                }
            }

            private void dismissPopup() {
                PopupNotificationManager.this.dismiss(true);
            }
        }, delayMillis);
    }


    /**
     * Cancels the Timer and its thread; the field keeps the cancelled Timer until autoDismiss
     * replaces it.
     */
    public void cancelAutoDismissTimer() {
        if (null != mAutoDismissTimer) {
            mAutoDismissTimer.cancel();
        }
    }

    public void resetAutoDismissTimer() {
        // Restarts the countdown with the last delay, 3000 ms unless autoDismiss was called with
        // another value.
        autoDismiss(mAutoDismissDelay);
    }

    /**
     * Colors are read from the current activity first, then the global context, then the init
     * context, so they follow the active theme. An exception falls back to the init context.
     */
    private Context getThemedContext() {
        try {
            if (AppManager.getAppManager() != null) {
                Context context = AppManager.getAppManager().currentActivity();
                if (context == null) {
                    context = AppManager.getAppManager().getGlobalContext();
                }
                if (context == null) {
                    context = mContext;
                }
                return context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContext;
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call.
         */
        public static PopupNotificationManager sInstance = new PopupNotificationManager();

        private SingletonHolder() {
        }
    }

    public boolean isPlatformNoticeMessage(String targetId) {
        // Matches one exact id or two prefixes; targetId must be non-null, because the prefix
        // checks call methods on it.
        return "galveza_service_remind".equals(targetId) || targetId.startsWith("extra_notice_") || targetId.startsWith("qy_notice_");
    }


    public void setOnPopNotificationListener(OnPopNotificationListener listener) {
        mOnPopNotificationListener = listener;
    }

    public void setShowQueueData(HashMap<String, Message> unReadConversationMap) {
        // A null or empty map leaves the current queue and any visible banner unchanged.
        if (null == unReadConversationMap || unReadConversationMap.isEmpty()) {
            return;
        }
        if (null == mUnReadConversationMap) {
            mUnReadConversationMap = new HashMap<>();
        }
        // Messages merge with entries still pending, and existing keys are updated.
        mUnReadConversationMap.putAll(unReadConversationMap);
        Set<String> keySet = mUnReadConversationMap.keySet();
        // The list is rebuilt from the merged keys, so its order always matches the map's.
        if (!mQueueList.isEmpty()) {
            mQueueList.clear();
        }
        mQueueList.addAll(keySet);
        // Example: passing A and B with no banner visible shows A and leaves B queued. If a banner
        // is already visible, A's content replaces it in place, and B follows when the banner is
        // dismissed.
        showByQueue();
    }

    /**
     * 通过队列展示未读消息
     */
    private void showByQueue() {
        // In the background, pending banners are discarded rather than kept for later.
        if (!isInForeground) {
            clearQueue();
            if (isShowing) {
                dismiss();
            }
            return;
        }
        // Both must be non-empty; normally they hold the same keys.
        if (mQueueList.isEmpty() || mUnReadConversationMap.isEmpty()) {
            return;
        }
        // A key mapped to a null message shows nothing, but it is still removed so the queue keeps
        // moving.
        Message message = mUnReadConversationMap.get(mQueueList.get(0));
        if (null != message) {
            show(genPopupNotificationBean(message));
        }
        // The head is removed after show, so each call uses up exactly one entry.
        mUnReadConversationMap.remove(mQueueList.get(0));
        mQueueList.remove(0);
    }

    /**
     * 展示提示框
     */
    public void show(PopupNotificationManager.PopupNotificationBean popupNotificationBean) {
        // A visible banner is reused: its content is replaced and its timer restarted, with no new
        // window or animation.
        if (isShowing) {
            resetAutoDismissTimer();
            //提醒内容还原，滑动之后
            configPopupView(popupNotificationBean);
            return;
        }
        // When isDismissing is set, the banner is marked as showing again and refilled instead of
        // being added again.
        if (isDismissing) {
            isShowing = true;
            resetAutoDismissTimer();
            configPopupView(popupNotificationBean);
            return;
        }
        // A layout that already exists is reused, but its root window is removed first so the
        // addView below does not fail because the view is already added.
        if (null != mPopupNotificationLayout) {
            if (null != mWindowRootLayout) {
                try {
                    if (mWindowRootLayout.isAttachedToWindow()) {
                        mWindowManager.removeViewImmediate(mWindowRootLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Inflated with no parent, since configWindowRootLayout adds it to the root
            // FrameLayout.
            mPopupNotificationLayout = (PopupNotificationRelativelayout) LayoutInflater.from(mContext).inflate(R.layout.custom_conversation_popup_notification_layout, null);
        }
        // Set before configWindowRootLayout so the insets callback's isShowing check passes for
        // this banner.
        isShowing = true;
        configWindowRootLayout();
        // The animations are started before the window is added, so they run once it is attached;
        // the fade's end starts the auto-dismiss timer.
        doEnterAnim();
        configPopupView(popupNotificationBean);
        WindowManager.LayoutParams layoutParams = getWindowManagerLayoutParams();
        // Adding the root view shows the overlay window. Without init, mWindowManager is null
        // here.
        mWindowManager.addView(mWindowRootLayout, layoutParams);
    }
}
