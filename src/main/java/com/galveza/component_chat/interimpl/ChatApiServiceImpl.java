/*
 * Implements the exported chat API on top of the Rong IM kit. It opens group and private
 * conversations, reads and changes a private conversation's pinned and notification state, sets or
 * removes quiet hours, clears a private chat's history, refreshes cached user info and deletes the
 * kit's media cache. The IM calls report results asynchronously, through toasts, a StateCallBack,
 * or both. init must run first to store the context, because the cache path depends on it. The
 * three navigation methods instead check that IMCenter is initialized and show a failure toast
 * when it is not.
 */
package com.galveza.component_chat.interimpl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.FileUtil;
import com.galveza.component_chat.R;
import com.galveza.export.chat.IChatApiService;
import com.galveza.export.chat.StateCallBack;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.common.SavePathUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.navigation.NavigationCacheHelper;

import java.io.File;

/**
 * Registers the service with ARouter so it can be looked up by this path.
 */
@Route(
        path = "/chat/api/chat"
)
public class ChatApiServiceImpl implements IChatApiService {
    /**
     * Set by init and null until then; while null, getChatCacheUri returns null and
     * clearChatMediaFileCache does nothing.
     */
    public Context context;

    public ChatApiServiceImpl() {
    }

    /* 获取KIT 缓存 uri */
    public final Uri getChatCacheUri() {
        if (context != null && context.getApplicationContext() != null) {
            try {
                // The folder name is a short MD5 of the IM app key and the current user id, so
                // each app key and user pair gets its own folder under the kit's save path in the
                // app files dir.
                String appKeyUid = DeviceUtils.ShortMD5(2, new String[]{NavigationCacheHelper.getAppKey(context), NavigationCacheHelper.getUserId(context)});
                String cachePath = SavePathUtils.getSavePath(context.getApplicationContext().getFilesDir().getAbsolutePath()) + File.separator + appKeyUid;
                // Returned as a Uri wrapping a plain path, which callers read back with getPath.
                // Any exception during the lookup yields null.
                return Uri.parse(cachePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void startGroupChat(String query) {
        // Navigation is refused before the IM kit is initialized.
        if (IMCenter.getInstance() == null || !IMCenter.getInstance().isInitialized()) {
            ToastUtil.getInstance().showShortToast(R.string.qy_chat_action_failed);
            return;
        }
        // Opens the chat detail screen with the lower-cased group type name and the query as
        // target id.
        ARouter.getInstance()
                .build("/chat/ChatDetailActivity")
                .withString("ConversationType", Conversation.ConversationType.GROUP.getName().toLowerCase())
                .withString("targetId", query)
                .navigation();
    }

    @Override
    public void startPrivateChat(String query) {
        if (IMCenter.getInstance() == null || !IMCenter.getInstance().isInitialized()) {
            ToastUtil.getInstance().showShortToast(R.string.qy_chat_action_failed);
            return;
        }
        ARouter.getInstance()
                .build("/chat/ChatDetailActivity")
                .withString("ConversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .withString("targetId", query)
                .navigation();
    }

    /**
     * Goes through the kit's own router rather than ARouter, with userId as the target and
     * needActionArg as the needAction extra.
     */
    @Override
    public void startPrivateChat(Activity activity, String userId, String query, Boolean needActionArg) {
        if (IMCenter.getInstance() == null || !IMCenter.getInstance().isInitialized()) {
            ToastUtil.getInstance().showShortToast(R.string.qy_chat_action_failed);
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("needAction", needActionArg);
        RouteUtils.routeToConversationActivity(activity, Conversation.ConversationType.PRIVATE, userId, data);
    }

    @Override
    public void setTop(final String targetId, final boolean isTop, final StateCallBack stateCallBack) {
        // Pins or unpins the private conversation. Success is silent; only a failure shows an
        // error toast and then calls back with the requested isTop.
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId, isTop, true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.getInstance().showToast(R.string.qy_chat_set_failed, ToastUtil.TOAST_TYPE.ERROR);
                stateCallBack.onResult(isTop);
            }
        });
    }

    @Override
    public void setNotificationStatus(final String targetId, final boolean isClose, final StateCallBack stateCallBack) {
        // Success shows a toast chosen by isClose. Failure shows the matching error toast and then
        // calls back with isClose.
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, isClose ? Conversation.ConversationNotificationStatus.NOTIFY : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if(isClose){
                    ToastUtil.getInstance().showToast(R.string.qy_chat_close_miss_notice, ToastUtil.TOAST_TYPE.SUCCESS);
                }else {
                    ToastUtil.getInstance().showToast(R.string.qy_chat_open_miss_notice, ToastUtil.TOAST_TYPE.SUCCESS);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if(isClose){
                    ToastUtil.getInstance().showToast(R.string.qy_resource_close_mdr_error, ToastUtil.TOAST_TYPE.ERROR);
                }else {
                    ToastUtil.getInstance().showToast(R.string.qy_resource_open_mdr_error, ToastUtil.TOAST_TYPE.ERROR);
                }
                stateCallBack.onResult(isClose);
            }
        });


    }

    @Override
    public void getIsTop(String targetId, final StateCallBack stateCallBack) {
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation produces no callback at all, while errors report false.
                if (conversation != null)
                    stateCallBack.onResult(conversation.isTop());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                stateCallBack.onResult(false);
            }
        });
    }

    @Override
    public void getNotificationStatus(String targetId, final StateCallBack stateCallBack) {
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus != null) {
                    // Value 0 reports true and 1 reports false. Any other value, or a null status,
                    // produces no callback.
                    switch (conversationNotificationStatus.getValue()){
                        case 0:
                            stateCallBack.onResult(true);
                            break;
                        case 1:
                            stateCallBack.onResult(false);
                            break;
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                stateCallBack.onResult(false);
            }
        });
    }

    @Override
    public void setNotificationQuietHours(final String startTime, final int spanMinutes, final StateCallBack stateCallBack) {
        // startTime and spanMinutes go to the kit unchanged, and a null callback is skipped on
        // both outcomes.
        RongIM.getInstance().setNotificationQuietHours(startTime, spanMinutes, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (stateCallBack != null) {
                    stateCallBack.onResult(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (stateCallBack != null) {
                    stateCallBack.onResult(false);
                }
            }
        });
    }

    @Override
    public void removeNotificationQuietHours(final StateCallBack stateCallBack) {
        // Handles the callback the same way as setNotificationQuietHours.
        RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (stateCallBack != null) {
                    stateCallBack.onResult(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (stateCallBack != null) {
                    stateCallBack.onResult(false);
                }
            }
        });
    }

    @Override
    public void clearChatMediaFileCache() {
        try {
            // Nothing is deleted when init has not run or the path lookup failed, and deletion
            // errors are only logged.
            Uri chatUri = getChatCacheUri();
            if (chatUri != null) {
                FileUtil.deleteDirWithFiles(new File(chatUri.getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearSingleChatHistory(String userId, boolean remoteDelete) {
        // Clears the private conversation's history with userId, passing remoteDelete to the kit.
        // The outcome is reported only by toast.
        IMCenter.getInstance().cleanHistoryMessages(Conversation.ConversationType.PRIVATE, userId,0, remoteDelete, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.getInstance().showToast(R.string.qy_chat_delete_message_success, ToastUtil.TOAST_TYPE.SUCCESS);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.getInstance().showToast(R.string.qy_chat_delete_message_failed, ToastUtil.TOAST_TYPE.ERROR);                //清除失败
            }
        });
    }

    @Override
    public void refreshUserInfoCache(String uniqueId, String userName, String userIcon) {
        try {
            // Uri.parse throws on a null icon. That and any cache error are caught and logged, and
            // the cache is left unchanged.
            UserInfo userInfo = new UserInfo(uniqueId, userName, Uri.parse(userIcon));
            RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
