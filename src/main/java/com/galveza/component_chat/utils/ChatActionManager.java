/*
 * Routes chat actions, named by a ChatActionEvent type string, to the IM SDK and the app's chat
 * services. action compares the type with each known constant in turn. It hands the untyped
 * parameter to a helper that casts it to the shape that action expects: a map, JSONObject,
 * AyUserInfo, Bundle, String, PostItem or AyFile. The helpers keep no state. Several of them make
 * SDK calls with empty or null callbacks, so those results are not reported back. A type that
 * matches no constant does nothing.
 */
package com.galveza.component_chat.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.util.AppMonitor;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component_chat.api.AyUserInfoMapper;
import com.galveza.component_chat.api.ChatService;
import com.galveza.db.entity.AyFile;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.PostItem;
import com.galveza.export.chat.ChatServiceUtil;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;

import com.hjq.language.MultiLanguages;

public class ChatActionManager {
    private static final String TAG = "ChatActionManager";

    /**
     * type is the receiver of equals, so it must not be null. The meaning of parameterObject
     * depends entirely on the branch that matches.
     */
    public static void action(Context context, String type, Object parameterObject) {
        if (type.equals(ChatActionEvent.CHAT_ACTION_SEND_TEXT)) {
            // Expects a map with String values under "imId" and "text". The message is sent only
            // when both values are non-empty.
            if (parameterObject instanceof HashMap) {
                HashMap map = (HashMap) parameterObject;
                String imId = (String) map.get("imId");
                String message = (String) map.get("text");
                if (!TextUtils.isEmpty(imId) && !TextUtils.isEmpty(message)) {
                    sendTextMessage(imId, message);
                }
            }
        } else if (type.equals(ChatActionEvent.CHAT_ACTION_START_PRIVATE)) {
            startPrivateChat(context, parameterObject);
        } else if (type.equals(ChatActionEvent.CHAT_ACTION_UPDATE_USER)) {

            updateUser(parameterObject);
        } else if (type.equals(ChatActionEvent.CHAT_ACTION_MSG_REMIND)) {

            msgRemind(parameterObject);

        } else if (type.equals(ChatActionEvent.CHAT_ACTION_SHARE_FILE)) {
            shareFile(parameterObject);
        } else if (type.equals(ChatActionEvent.CHAT_ACTION_CONNECT)) {
            // Reconnects only when exactly one activity is active and an IM token is cached. A
            // null callback means the connection result is not observed here.
            if (AppMonitor.get().getActiveActivityCount() == 1) {
                if (!TextUtils.isEmpty(AppManager.imToken)) {
                    RongIM.connect(AppManager.imToken, null);
                }
            }
        } else if (type.equals(ChatActionEvent.CHAT_ACTION_REFRESH_USER)) {
            refreshUser(parameterObject);
        } else if (type.equals(ChatActionEvent.CHAT_ACTION_FAV_FILE)) {
            favFile(context, parameterObject);
        } else if (type.equals(ChatActionEvent.CHAT_ACTION_UPDATE_PUSH_LANGUAGE)) {
            setUpPushLanguage(context);
        }
    }

    private static void favFile(Context context, Object parameterObject) {
        // Any other parameter type is ignored. getFavMsg must hold a Message, because it is cast
        // unconditionally and wrapped as a one-element list.
        if (parameterObject instanceof AyFile) {

            AyFile ayFile = (AyFile) parameterObject;
            Message msg = (Message) ayFile.getFavMsg();
            ArrayList<Message> msgList = new ArrayList<>();
            msgList.add(msg);
            ChatService.addToFavorites(msgList, context);

        }
    }


    /**
     * A null MultiLanguages.getAppLanguage(context) falls back to "zh-CN". Only strings starting with "en" give EN_US;
     * everything else gives ZH_CN.
     */
    private static RongIMClient.PushLanguage getAppLocaleTag(Context context) {
        RongIMClient.PushLanguage languageType = RongIMClient.PushLanguage.ZH_CN;
        String nowLanguage = MultiLanguages.getAppLanguage(context) != null ? MultiLanguages.getAppLanguage(context).toString() : "zh-CN";
        // 英文标识 en-US
        if (nowLanguage.startsWith("en")) {
            languageType = RongIMClient.PushLanguage.EN_US;
        }
        return languageType;
    }

    /**
     * The parameter is cast to JSONObject without a check. "status" must be present, because the
     * Boolean it returns is unboxed in the if.
     */
    private static void msgRemind(Object parameterObject) {
        JSONObject param = (JSONObject) parameterObject;
        if (param.getBoolean("status")) {
            // start 格式 00:00，补齐为 00:00:00
            String start = param.getString("startStr") + ":00";
            // 分钟数
            long spanMinutes = param.getLongValue("spanMins");
            // spanMins is read as a long and narrowed to int for the SDK. Both the success and the
            // error callbacks are empty.
            RongIM.getInstance().setNotificationQuietHours(start, (int) spanMinutes, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });

        } else {
            RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

    }


    /**
     * The parameter is cast to AyUserInfo without a check. The same UserInfo updates the SDK's
     * user cache and also becomes the current user.
     */
    private static void refreshUser(Object parameterObject) {
        AyUserInfo info = ((AyUserInfo) parameterObject);
        UserInfo userInfo = new UserInfo(info.imuserid, info.username, Uri.parse(info.portrait));
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
        RongUserInfoManager.getInstance().setCurrentUserInfo(userInfo);
    }

    /**
     * The target id is always treated as a group. The push text comes from MsgPushContentUtils,
     * and no send callbacks are given.
     */
    private static void sendTextMessage(String targetId, String message) {
        TextMessage textMessage = TextMessage.obtain(message);
        Message imMessage = Message.obtain(targetId, Conversation.ConversationType.GROUP, textMessage);
        RongIM.getInstance().sendMessage(imMessage, MsgPushContentUtils.getPushContent(imMessage), null, null);
    }

    /**
     * Public so callers can reapply the push language directly. Only failures are logged; an error
     * code may be null, so the message text is read only when it is present.
     */
    public static void setUpPushLanguage(Context context) {
        RongIMClient.getInstance().setPushLanguage(getAppLocaleTag(context), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                if (code != null) {
                    RLog.e(TAG, "setUpPushLanguage onError " + code.getMessage());
                } else {
                    RLog.e(TAG, "setUpPushLanguage onError");
                }
            }
        });
    }

    /**
     * Builds a share entity of type 4 whose share object is a FileMessage. The file can come from
     * a PostItem or from an AyFile.
     */
    private static void shareFile(Object parameterObject) {
        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        if (parameterObject instanceof PostItem) {
            PostItem postItem = (PostItem) parameterObject;
            FileMessage fileInfo = FileMessage.obtain(Uri.parse(postItem.getFileUrl()));
            Message message = Message.obtain("work_world", Conversation.ConversationType.PRIVATE, fileInfo);
            // For example, user "u1" with post id 9 gets the uid "u1_post_9".
            message.setUId(postItem.getUserid() + "_post_" + postItem.getId());
            fileInfo.setSize(postItem.getFileSize());
            fileInfo.setName(postItem.getFileName());
            fileInfo.setMediaUrl(Uri.parse(postItem.getFileUrl()));
            shareMsgEntity.setmType(4);
            shareMsgEntity.setmTitle(fileInfo.getName());
            shareMsgEntity.setShareObject(fileInfo);
        } else if (parameterObject instanceof AyFile) {
            String sufStr = "bin";
            AyFile postItem = (AyFile) parameterObject;
            // The extension is the text after the last '.' (char code 46) of the source name.
            // "report.final.pdf" gives "pdf", while "README" and "archive." keep the default
            // "bin".
            if (postItem.getSourceName().contains(".") && !postItem.getSourceName().endsWith(".")) {
                sufStr = postItem.getSourceName().substring(postItem.getSourceName().lastIndexOf(46) + 1);
            }
            FileMessage fileInfo = FileMessage.obtain(Uri.parse(postItem.getFileUrl()));
            fileInfo.setSize(postItem.getFileSize());
            fileInfo.setName(postItem.getFileName());
            fileInfo.setType(sufStr);
            fileInfo.setMediaUrl(Uri.parse(postItem.getFileUrl()));
            Message message = Message.obtain("file_info", Conversation.ConversationType.PRIVATE, fileInfo);
            message.setUId(System.currentTimeMillis() + "_file_" + postItem.getFileSize());
            shareMsgEntity.setmType(4);
            shareMsgEntity.setmTitle(fileInfo.getName());
            shareMsgEntity.setShareObject(fileInfo);
        }
        // This runs whichever branch matched, so a parameter of any other type still reaches
        // navigateChatAddress with a blank entity.
        ChatServiceUtil.navigateChatAddress(null, shareMsgEntity, null, null, null, null, null, null, true, null, null, null);
    }

    /**
     * An AyUserInfo is routed directly by its imuserid. A Bundle only supplies "targetId" to the
     * checked overload; the bundle itself is not forwarded. Other types are ignored.
     */
    private static void startPrivateChat(Context context, Object parameterObject) {
        if (parameterObject instanceof AyUserInfo) {
            final AyUserInfo ayUserInfo = (AyUserInfo) parameterObject;
            RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, ayUserInfo.imuserid, null);
        } else if (parameterObject instanceof Bundle) {
            Bundle bundle = (Bundle) parameterObject;
            String targetId = bundle.getString("targetId");
            startPrivateChat(context, targetId, null);
        }
    }

    /**
     * 更新用户信息
     */
    private static void updateUser(Object parameterObject) {
        // Skips the fetch unless the SDK instance exists and its connection status value is 0.
        if (RongIM.getInstance() == null || RongIM.getInstance().getCurrentConnectionStatus().getValue() != 0) {
            return;
        }

        // The parameter must be the target user's id as a String.
        String targetId = (String) parameterObject;
        // On success the SDK's cached display data is refreshed and the user is also saved
        // locally.
        AyResponseCallback<AyUserInfo> callback = new AyResponseCallback<AyUserInfo>() {
            @Override
            public void onSuccess(AyUserInfo ayUserInfo) {
                String portrait = ayUserInfo.portrait;

                UserInfo userInfo = new UserInfo(ayUserInfo.imuserid, ayUserInfo.username, Uri.parse(portrait));
                RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                AyUserInfo.saveOrUpData(ayUserInfo);


            }
        };
        boolean connecting = ChatService.connecting;
        final String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        // Requests the user under the enterprise id cached as "CacheKey_USER_ENT_ID", then maps
        // the response through AyUserInfoMapper before delivering it to the callback.
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getChatUserInfo(entId, targetId)
                .map(new AyUserInfoMapper()))
                .cast(AyUserInfo.class).subscribe(callback);
    }

    /**
     * 打开单聊
     */
    public static void startPrivateChat(Context context, String targetId, Bundle bundle) {
        // A null context or an empty target id leaves the call with no effect.
        if (context == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, targetId, bundle);
    }

}
