/*
 * Backs the global image and web menu actions in chat: forwarding content, listing recent
 * conversations, forwarding to one chosen conversation, resetting an image's zoom, and toggling a
 * favourite. Forwarding always goes through a ShareMsgEntity whose type code picks the payload. In
 * this code, 0 or 9 goes with a local image URI depending on isGif, 20 with existing message
 * content, 13 with an app card and 1 with a URL text. The methods share no state; results come
 * back through toasts, callbacks or EventBus.
 */
package com.galveza.component_chat.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.dialog.ChatForwardHelper;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.ImMessageItem;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.view.AlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.github.iielse.imageviewer.model.ImageItem;

import org.greenrobot.eventbus.EventBus;

public class GlobalMenuChatHelper {

    /**
     * Handles three cases: a picture with a File extra, an edited image path, or web content. Any
     * other combination does nothing.
     */
    public static void turnClick(Context context, GlobalMenuParams params) {
        if (params.getType() == GlobalMenuParams.MenuType.TYPE_PIC && params.getContent() instanceof ImageItem
                && (params.getExtra() instanceof File)) {
            ImageItem item = (ImageItem) params.getContent();
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            // When item.getExtra() is a Message, its content is forwarded as type 20 instead of the local
            // file.
            if (item.getExtra() != null && item.getExtra() instanceof Message) {
                Message message = (Message) item.getExtra();
                shareMsgEntity.setmType(20);
                shareMsgEntity.setShareObject(message.getContent());
            } else {
                shareMsgEntity.setmImageUri(Uri.parse("file://" + ((File) params.getExtra()).getAbsolutePath()));
                shareMsgEntity.setmType(((ImageItem) params.getContent()).isGif ? 9 : 0);
            }
            // The context is cast to Activity here, so this picture branch needs an Activity.
            ChatServiceUtil.navigateChatAddress((Activity) context, shareMsgEntity, null, null, null, null, null, null, true, null, null, null);
        } else if (params.getType() == GlobalMenuParams.MenuType.TYPE_EDIT && params.getContent() instanceof String) {
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            // The String content is taken as a local file path for the edited image.
            shareMsgEntity.setmImageUri(Uri.parse("file://" + params.getContent()));
            shareMsgEntity.setmType(0);
            ChatServiceUtil.navigateChatAddress((Activity) context, shareMsgEntity, null, null, null, null, null, null, true, null, null, 0);
            // The calling screen is closed once the share has been started.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (params.getContent() instanceof WebBrowserParam) {
            WebBrowserParam param = (WebBrowserParam) params.getContent();
            // Only a business page that carries applet info is shared as an app card. Any other
            // web page is shared as its current URL plus its title, with an empty string standing
            // in for a missing title.
            if (param.isBusinessH5()) {
                if (param.getAppletInfo() != null) {
                    AppUrlCardMessage appUrlCardMessage = new AppUrlCardMessage();
                    appUrlCardMessage.setAppName(param.getAppletInfo().getName());
                    appUrlCardMessage.setEntName(param.getAppletInfo().getEntName());

                    appUrlCardMessage.setSysName(param.getAppletInfo().getSysName());
                    appUrlCardMessage.setSysIconName(param.getAppletInfo().getIconName());
                    appUrlCardMessage.setSysIconColor(param.getAppletInfo().getIconColor());
                    appUrlCardMessage.setContent(param.getCurrentUrl());
                    // The current URL serves both as the card's content and as its route.
                    appUrlCardMessage.setNewRouteUrl(param.getCurrentUrl());
                    // The card is converted to JSON before setExtraInfo is called, so the stored
                    // extra info is a snapshot of the card's fields without itself.
                    JSONObject object = (JSONObject) JSON.toJSON(appUrlCardMessage);
                    appUrlCardMessage.setExtraInfo(object);

                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmType(13);
                    shareMsgEntity.setShareObject(appUrlCardMessage);
                    ChatServiceUtil.navigateChatAddress(context, shareMsgEntity, null, true);
                } else {
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmText(param.getCurrentUrl());
                    shareMsgEntity.setmTitle(TextUtils.isEmpty(param.getUrlTitle()) ? "" : param.getUrlTitle());
                    shareMsgEntity.setmType(1);
                    ChatServiceUtil.navigateChatAddress(context, shareMsgEntity, null, true);
                }
            } else {
                ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                shareMsgEntity.setmText(param.getCurrentUrl());
                shareMsgEntity.setmTitle(TextUtils.isEmpty(param.getUrlTitle()) ? "" : param.getUrlTitle());
                shareMsgEntity.setmType(1);
                ChatServiceUtil.navigateChatAddress(context, shareMsgEntity, null, true);
            }
        }
    }

    /**
     * Receives the outcome of getConversationList; on error the SDK's error code is dropped.
     */
    public abstract static class ResultCallBack {
        public abstract void onResult(List<Conversation> conversationList);

        public abstract void onError();
    }

    /**
     * Requests one page starting at timestamp 0, with at most 6 conversations, limited to group
     * and private chats.
     */
    public static void getConversationList(ResultCallBack callBack) {
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(List<Conversation> conversationList) {

                callBack.onResult(conversationList);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                callBack.onError();
            }
        }, 0, 6, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE);
    }

    /**
     * True only when the SDK reports CONNECTED.
     */
    public static boolean hasChat() {
        return RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /**
     * position must be a valid index into cacheConversation. The chosen conversation's id, title,
     * type and portrait are passed to the forward dialog together with the share entity.
     */
    public static void showShareDialog(Context context, List<Conversation> cacheConversation, int position, GlobalMenuParams params) {
        // The handler runs on the main looper and maps message codes to toasts: 0 failure, 1
        // success, 2 warning, and 3 a warning whose text is the String in msg.obj.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_send_fail), ToastUtil.TOAST_TYPE.ERROR);
                        break;
                    case 1:
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_send_msg_success), ToastUtil.TOAST_TYPE.SUCCESS);
                        break;
                    case 2:
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_chat_send_msg_has_failed), ToastUtil.TOAST_TYPE.WARNING);
                        break;
                    case 3:
                        String topStr = (String) msg.obj;
                        ToastUtil.getInstance().showToast(topStr, ToastUtil.TOAST_TYPE.WARNING);
                        break;
                }
            }
        };
        Conversation conversation = cacheConversation.get(position);
        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        if (params.getType() == GlobalMenuParams.MenuType.TYPE_PIC && params.getContent() instanceof ImageItem) {
            ImageItem item = (ImageItem) params.getContent();
            // Unlike turnClick, the image file is read here from the item's own extra. When the
            // extra is an ImMessageItem, its wrapped IM message content is what gets forwarded.
            if (item.getExtra() != null && item.getExtra() instanceof ImMessageItem) {
                shareMsgEntity.setShareObject(((ImMessageItem) item.getExtra()).getRongMessage().getContent());
                shareMsgEntity.setmType(20);

            } else if (item.getExtra() != null && item.getExtra() instanceof Message) {
                shareMsgEntity.setShareObject(((Message) item.getExtra()).getContent());
                shareMsgEntity.setmType(20);
            } else if (item.getExtra() != null && item.getExtra() instanceof File) {
                shareMsgEntity.setmImageUri(Uri.parse("file://" + ((File) item.getExtra()).getAbsolutePath()));
                shareMsgEntity.setmType(((ImageItem) params.getContent()).isGif ? 9 : 0);
            }
        }

        // The dialog is shown even when no branch above set a payload, in which case the share
        // entity stays blank.
        ChatForwardHelper.showForwardDialog(context,
                conversation.getTargetId(),
                conversation.getConversationTitle(),
                shareMsgEntity,
                handler,
                conversation.getConversationType(),
                conversation.getPortraitUrl(), false);
    }

    /**
     * Any other kind of view is left untouched.
     */
    public static void checkImageViewCenter(View view) {
        if (view instanceof SubsamplingScaleImageView) {
            ((SubsamplingScaleImageView) view).resetScaleAndCenter();
        }
    }

    /**
     * Deletion runs only after the positive button is pressed, as a one-id list. On success a
     * toast is shown and "removeSuccess" is handed to EventBus.getDefault().post.
     */
    private static void delete(Context context, String id) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.setMessage(AppResourceUtils.getResourceString(context, R.string.qy_chat_dialog_delete_fav));
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.setMessageExtra(AppResourceUtils.getResourceString(context, R.string.qy_chat_delete_fav_tips));
        // Cancel only closes the dialog, so nothing is deleted.
        dialog.setNegativeButton(AppResourceUtils.getResourceString(context, R.string.qy_resource_cancel), v -> dialog.dismiss());
        dialog.setPositiveButton(AppResourceUtils.getResourceString(context, R.string.qy_resource_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ArrayList<String> delList = new ArrayList<>();
                delList.add(id);
                ChatService.deleteMessages(delList, new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException exception) {
                        super.onFail(exception);
                        // A failed delete shows the server's message as a warning toast.
                        ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.WARNING);
                    }

                    @Override
                    public void onSuccess(String str) {
                        super.onSuccess(str);
                        ToastUtil.getInstance().showToast(R.string.qy_resource_delete_success, ToastUtil.TOAST_TYPE.SUCCESS);
                        EventBus.getDefault().post("removeSuccess");
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * This toggles the favourite. An item already in favourites is deleted by item.favoriteKey after
     * confirmation; otherwise its message is added. Other content does nothing.
     */
    public static void favClick(Context context, GlobalMenuParams params) {
        if (params.getType() == GlobalMenuParams.MenuType.TYPE_PIC && params.getContent() instanceof ImageItem) {
            ImageItem item = (ImageItem) params.getContent();
            // The direction comes from the params' favourite flag, not from the item itself.
            if (params.isFav()) {
                delete(context, item.favoriteKey);
            } else {
                // The IM message is unwrapped from an ImMessageItem. A plain Message extra is
                // added as it is, and any other extra is ignored.
                if (item.getExtra() != null && item.getExtra() instanceof ImMessageItem) {
                    Message msg = ((ImMessageItem) item.getExtra()).getRongMessage();
                    ArrayList<Message> msgList = new ArrayList<>();
                    msgList.add(msg);
                    ChatService.addToFavorites(msgList, context);
                } else if (item.getExtra() != null && item.getExtra() instanceof Message) {
                    ArrayList<Message> msgList = new ArrayList<>();
                    msgList.add((Message) item.getExtra());
                    ChatService.addToFavorites(msgList, context);
                }
            }

        }
    }
}
