/*
 * Handles taps in the Rong IM conversation screen, returning true when the app has consumed an
 * event and false to let the SDK run its default behavior. Portrait taps open a colleague's detail
 * page through the hosting activity. A long press on another member's portrait in a group inserts
 * a mention. Link taps are throttled through the shared preClickTime field, then go either to the
 * app center's link check or to an in-app web browser route. configAt installs the mention
 * listener that the long-press path swaps out and restores around the mention.
 */
package com.galveza.component_chat.config;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.CrossSpaceLinkUtils;
import com.altano.appresource.util.UrlUtil;
import com.galveza.component_chat.AtMemberListActivity;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.component_chat.PopupNotificationContainerActivity;
import com.galveza.component_chat.models.QYGroupVoteMessage;
import com.galveza.component_chat.utils.VideoLiveLinkUtils;
import com.galveza.export.router.RouterServiceUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationAction implements ConversationClickListener {
    // 点击事件时间间隔
    private static final int THROTTLE_CLICK_GAP_TIME = 500;
    // 记录上次点击的时间
    private long preClickTime;

    /**
     * Replaces the global mention-input listener. The new listener opens the member picker only
     * for group chats when atAllEnabled is true; in every other case it does nothing but still
     * returns true.
     */
    private void configAt(boolean atAllEnabled, ChatDetailActivity chatDetailActivity, Conversation.ConversationType conversationType, String targetId) {
        RongMentionManager.getInstance().setMentionedInputListener((groupId, aVoid) -> {
            if (Conversation.ConversationType.GROUP == conversationType && atAllEnabled) {
                chatDetailActivity.closeSoftKeyboard();
                // The member list activity starts 50 ms after the keyboard is asked to close, not
                // in the same step.
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(chatDetailActivity, AtMemberListActivity.class);
                    intent.putExtra("group_id", targetId);
                    chatDetailActivity.startActivity(intent);

                }, 50);
            }
            return true;
        });
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Always returns false, so every message tap keeps the SDK's default handling.
        String ms = "onMessageClick: ";
        // 检测 IMKit 中默认的消息类型名称
        ms = ms + message.getObjectName();
        // 是否需要 SDK 处理后续逻辑
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Long presses on group vote messages are consumed here; all other messages are left to
        // the SDK.
        if (message.getContent() instanceof QYGroupVoteMessage) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {

        // Customer service, public service and app public service conversations fall to the SDK.
        // In all others the tap opens the colleague page from whichever of the two host activities
        // is showing, and it is consumed even when the context is neither.
        if (conversationType != Conversation.ConversationType.CUSTOMER_SERVICE
                && conversationType != Conversation.ConversationType.PUBLIC_SERVICE
                && conversationType != Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            if (context instanceof ChatDetailActivity) {
                ((ChatDetailActivity) context).jumpToColleagueDetail(user.getUserId(), false);
            }
            if (context instanceof PopupNotificationContainerActivity) {
                ((PopupNotificationContainerActivity) context).jumpToColleagueDetail(user.getUserId());
            }
            // 官方的回调，是否由应用处理逻辑
            return true;
        } else {
            // 让sdk处理
            return false;
        }

    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId) {
        if (type != Conversation.ConversationType.CUSTOMER_SERVICE
                && type != Conversation.ConversationType.PUBLIC_SERVICE
                && type != Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            if (context instanceof ChatDetailActivity) {
                // In a group, a long press on someone else's portrait mentions them. The listener
                // is set to the variant that opens nothing while mentionMember runs, then restored
                // to the one that opens the member list.
                if (Conversation.ConversationType.GROUP == type && !user.getUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                    ChatDetailActivity chatDetailActivity = (ChatDetailActivity) context;
                    configAt(false, chatDetailActivity, type, targetId);
                    RongMentionManager.getInstance().mentionMember(user);
                    configAt(true, chatDetailActivity, type, targetId);
                } else {
                    ((ChatDetailActivity) context).jumpToColleagueDetail(user.getUserId(), false);
                }
            }
            return true;
        } else {
            // 让sdk处理
            return false;
        }
    }


    @Override
    public boolean onReadReceiptStateClick(Context context, Message message) {
        return false;
    }


    @Override
    public boolean onMessageLinkClick(Context context, String link, Message message) {
        // A tap within 500 ms of the last accepted one is consumed and ignored. For example, taps
        // at uptime 10,000 and 10,300 give an elapsed time of 300, so the second returns true
        // without opening anything.
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - preClickTime;
        if (elapsedTime > THROTTLE_CLICK_GAP_TIME) {
            preClickTime = currentClickTime;
            // Recognized links are consumed. If the app center service does not claim the link, it
            // opens in the web browser route with the URL wrapped in a WebBrowserParam.
            // Unrecognized text goes back to the SDK.
            if (UrlUtil.isLink(link) || CrossSpaceLinkUtils.checkLink(link) || VideoLiveLinkUtils.checkLink(link)) {
                if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(link)) {
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(link);
                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                            .withParcelable("webBrowserParam", webBrowserParam)
                            .navigation();
                }
                return true;
            }
            return false;
        }
        return true;
    }
}
