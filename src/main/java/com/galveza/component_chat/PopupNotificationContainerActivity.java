/*
 * Shows a translucent activity with no title bar as an in-app banner for one message. onCreate
 * fills the banner from the intent, sends a card tap to the message's conversation, closes on a
 * tap outside the card, and schedules autoClose on the card view. Each close path in the class
 * goes through finishWithoutAnimation, whose isFinishing check lets only the first of a tap and
 * the timer finish the screen and play the exit animation.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.api.ChatApi;
import com.galveza.component_chat.utils.MsgPushContentUtils;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Message;

/**
 * Shows a message that arrives while the app is in front as a banner over the current screen
 * (extras "title" and "message"). A tap on it opens the conversation; it closes by itself after
 * a few seconds or when the space around it is tapped.
 */
public class PopupNotificationContainerActivity extends BaseActivity2 {
    /**
     * Banner lifetime in milliseconds, 4 seconds, before autoClose runs.
     */
    private static final long SHOW_TIME = 4000;

    private final Runnable autoClose = this::finishWithoutAnimation;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // No title bar, so the banner card is the only content drawn over the screen below.
        return null;
    }

    @Override
    public boolean translucentActivity() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_popup_notification_container);
        TextView title = findViewById(R.id.popup_notification_title);
        TextView content = findViewById(R.id.popup_notification_content);
        View card = findViewById(R.id.popup_notification_card);
        String titleText = getIntent().getStringExtra("title");
        Parcelable extra = getIntent().getParcelableExtra("message");
        // Anything that is not a Message, a missing extra included, becomes null: the content is
        // left empty and a card tap only closes the banner.
        Message message = extra instanceof Message ? (Message) extra : null;
        title.setText(titleText == null ? "" : titleText);
        content.setText(message == null ? "" : MsgPushContentUtils.getPushContent(message));
        card.setOnClickListener(v -> {
            if (message != null) {
                RouteUtils.routeToConversationActivity(this, message.getConversationType(), message.getTargetId(), null);
            }
            finishWithoutAnimation();
        });
        findViewById(R.id.popup_notification_root).setOnClickListener(v -> finishWithoutAnimation());
        // Posted on the card view, so the timer runs on the main thread; if a tap already closed
        // the banner, the late call does nothing.
        card.postDelayed(autoClose, SHOW_TIME);
        // Only an enter animation is given; 0 leaves the screen underneath without an exit
        // animation.
        overridePendingTransition(R.anim.anim_popup_notification_enter, 0);
    }

    private void finishWithoutAnimation() {
        // Guards against a second call, such as the timer firing after a tap has already closed
        // the banner.
        if (!isFinishing()) {
            finish();
            // Set right after finish(): no animation for the screen returning to the front, and
            // the banner leaves with the popup exit animation.
            overridePendingTransition(0, R.anim.anim_popup_notification_exit);
        }
    }

    /** Opens the colleague page of the IM user loginId (a portrait tapped in the banner). */
    public void jumpToColleagueDetail(String loginId) {
        // Looks up the IM login id to get the app user id and name that the colleague page takes;
        // on failure an error toast shows and the banner stays up.
        ChatApi.getUserInfo(loginId, new AyResponseCallback<AyUserInfo>() {
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(AyUserInfo userInfo) {
                AyPrivateServiceUtil.navigateColleagueDetailPage(userInfo.userid, userInfo.username, false, true, "");
                // Passes an empty string as the last argument, where the group member list passes
                // its entId.
                finishWithoutAnimation();
            }
        });
    }
}
