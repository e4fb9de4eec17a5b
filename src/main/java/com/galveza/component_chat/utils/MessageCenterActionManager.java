/*
 * Routes message-center requests, each given as an int code plus an untyped payload, to RongIM SDK
 * calls on private conversations. action() casts the payload to the type its code expects: a
 * String target id, an AyUserInfo or a Bundle. A mismatched payload throws ClassCastException, and
 * an unknown code does nothing. Status queries and changes run asynchronously. Their results, and
 * any failed change, are posted as MsgCenterSysEvent on the default EventBus, and changes also
 * show a toast. No state is kept between calls.
 */
package com.galveza.component_chat.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component_chat.R;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.export.messagecenter.bean.MsgCenterEvent;
import com.galveza.export.messagecenter.bean.MsgCenterSysEvent;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterActionManager {

    /**
     * Codes are compared one by one against MsgCenterEvent constants, so the first match wins and
     * at most one branch runs per call.
     */
    public static void action(Context context, int what, Object data) {
        if (what == MsgCenterEvent.CLEAR_NOTICE) {
            String targetId = (String) data;
            // The unread count is cleared locally first, with its result ignored because the
            // callback is null. A read receipt stamped with the current time is then sent for the
            // same target.
            RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
            RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, targetId, System.currentTimeMillis());
        } else if (what == MsgCenterEvent.UPDATE_NOTICE_APP) {
            AyUserInfo userInfo = (AyUserInfo) data;
            // Builds an SDK UserInfo from imuserid, username and portrait so the SDK's cached
            // entry for that id matches the record that is saved afterwards.
            Uri avatarUri = Uri.parse(userInfo.portrait);
            UserInfo rcUserInfo = new UserInfo(userInfo.imuserid, userInfo.username, avatarUri);
            RongUserInfoManager.getInstance().refreshUserInfoCache(rcUserInfo);
            // Persists the same AyUserInfo locally after the SDK cache is refreshed.
            AyUserInfo.saveOrUpData(userInfo);
        } else if (what == MsgCenterEvent.GET_TARGET_STATUS) {
            String targetId = (String) data;
            getTargetStatus(targetId);
        } else if (what == MsgCenterEvent.SET_DIS_STATUS) {
            Bundle bundle = (Bundle) data;
            setDisTargetStatus(bundle);
        } else if (what == MsgCenterEvent.SET_TOP_STATUS) {
            Bundle bundle = (Bundle) data;
            setTopTargetStatus(bundle);
        }
    }

    /**
     * Issues two independent asynchronous queries for one private conversation and reports each
     * through its own event: EVENT_TARGET_DIS_STATUS for the notification setting and
     * EVENT_TARGET_TOP_STATUS for pinning. Subscribers should not depend on the order of the two
     * events, nor on both arriving, since null results post nothing.
     */
    private static void getTargetStatus(String targetId) {
        //获取消息免打扰状态
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus == null) {
                    return;
                }
                // Status value 0 posts true and 1 posts false. Any other value, like a null
                // status, posts nothing.
                switch (conversationNotificationStatus.getValue()) {
                    case 0:
                        EventBus.getDefault().post(new MsgCenterSysEvent(null, MsgCenterSysEvent.EVENT_TARGET_DIS_STATUS, true));
                        break;
                    case 1:
                        EventBus.getDefault().post(new MsgCenterSysEvent(null, MsgCenterSysEvent.EVENT_TARGET_DIS_STATUS, false));
                        break;
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed query still answers, with false, so a waiting subscriber is not left
                // without a value.
                EventBus.getDefault().post(new MsgCenterSysEvent(null, MsgCenterSysEvent.EVENT_TARGET_DIS_STATUS, false));
            }
        });
        //获取置顶状态
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                // A successful lookup reports the conversation's current pin flag as it is.
                boolean status = conversation.isTop();
                EventBus.getDefault().post(new MsgCenterSysEvent(null, MsgCenterSysEvent.EVENT_TARGET_TOP_STATUS, status));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed lookup reports the conversation as not pinned.
                EventBus.getDefault().post(new MsgCenterSysEvent(null, MsgCenterSysEvent.EVENT_TARGET_TOP_STATUS, false));
            }
        });
    }


    /**
     * Reads the target id and the requested flag from the Bundle keys "targetId" and "bool". A
     * missing "bool" defaults to false, which requests DO_NOT_DISTURB, while true requests NOTIFY.
     */
    private static void setDisTargetStatus(Bundle bundle) {
        String targetId = bundle.getString("targetId");
        boolean isNotify = bundle.getBoolean("bool", false);
        //免打扰
        RongIM.getInstance().setConversationNotificationStatus(
                Conversation.ConversationType.PRIVATE,
                targetId, isNotify ?
                        Conversation.ConversationNotificationStatus.NOTIFY :
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // The success toast is picked from the requested flag, not from the status
                        // handed back to the callback.
                        if (isNotify) {
                            ToastUtil.getInstance().showToast(R.string.qy_chat_close_miss_notice, ToastUtil.TOAST_TYPE.SUCCESS);
                        } else {
                            ToastUtil.getInstance().showToast(R.string.qy_chat_open_miss_notice, ToastUtil.TOAST_TYPE.SUCCESS);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.getInstance().showToast(R.string.qy_chat_set_failed, ToastUtil.TOAST_TYPE.ERROR);
                        // On failure an error toast is shown and the event carries the inverse of
                        // the requested flag. For example, a failed request with "bool" true posts
                        // false.
                        EventBus.getDefault().post(new MsgCenterSysEvent(null, MsgCenterSysEvent.EVENT_TARGET_DIS_STATUS, !isNotify));
                    }
                });

    }


    /**
     * Uses the same Bundle keys as setDisTargetStatus, and a missing "bool" requests unpinning.
     */
    private static void setTopTargetStatus(Bundle bundle) {
        String targetId = bundle.getString("targetId");
        boolean isTop = bundle.getBoolean("bool", false);
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId, isTop, true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The success toast reflects the requested state, not the Boolean returned by the
                // SDK.
                if (isTop) {
                    ToastUtil.getInstance().showToast(R.string.qy_chat_is_pin, ToastUtil.TOAST_TYPE.SUCCESS);
                } else {
                    ToastUtil.getInstance().showToast(R.string.qy_chat_is_unpin, ToastUtil.TOAST_TYPE.SUCCESS);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.getInstance().showToast(R.string.qy_chat_set_failed, ToastUtil.TOAST_TYPE.ERROR);
                // On failure the event carries !isTop. For example, a failed pin request (true)
                // posts false.
                EventBus.getDefault().post(new MsgCenterSysEvent(null, MsgCenterSysEvent.EVENT_TARGET_TOP_STATUS, !isTop));
            }

        });
    }

}
