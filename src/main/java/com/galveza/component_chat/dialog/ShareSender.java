/*
 * Sends one shared item to a Rong IM conversation, then an optional follow-up text, and reports to
 * a Handler. sendToTarget sets the target directly and sendToUser looks it up first; both run
 * ShareTask on the calling thread, which builds and sends a message by share type. Sending
 * branches continue to sendShare on success, which sends the stored text through TextShareTask
 * when it is non-empty and otherwise posts completion. The handler gets what 0 with an error code
 * or transfer status, and what 1 with the target id when the flow ends. Multi-item shares go item
 * by item through sendListItem and ListSendCallback.
 */
package com.galveza.component_chat.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.R;
import com.galveza.component_chat.callback.TransferCallback;
import com.galveza.component_chat.filepub.AyFilePubUtils;
import com.galveza.component_chat.filepub.ResponseProgressListener;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.utils.MsgPushContentUtils;
import com.galveza.component_chat.utils.SendMediaMsgUtils;
import com.galveza.db.entity.AyUserInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sticker.message.StickerMessage;

import java.util.HashMap;
import java.util.List;

public class ShareSender {
    public Context context;
    /**
     * Set by sendToTarget or sendToUser before any send. Every message in the flow is addressed to
     * it, and it is the payload of the final what 1 message.
     */
    public String targetId;
    /**
     * Receives what 0 with an error code or status, and what 1 with targetId when the share is
     * done.
     */
    public Handler handler;
    /**
     * Replaced by the text entity in sendShare once the main item has been sent.
     */
    public ShareMsgEntity shareEntity;
    /**
     * Optional trailing text; empty or null means no follow-up message is sent.
     */
    public String text;
    public Conversation.ConversationType conversationType;
    /**
     * Shared callback for single-message sends: success continues to the trailing text step, and
     * an error posts what 0 with the error code and ends the flow.
     */
    public IRongCallback.ISendMessageCallback sendCallback = new IRongCallback.ISendMessageCallback() {
        @Override
        public void onAttached(Message message) {

        }

        @Override
        public void onSuccess(Message message) {
            try {
                sendShare(ShareSender.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            try {
                handler.sendMessage(handler.obtainMessage(0, errorCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * targetId stays null until sendToTarget or sendToUser sets it.
     */
    public ShareSender(Context context, Handler handler, Conversation.ConversationType conversationType, ShareMsgEntity shareEntity, String text) {
        this.context = context;
        this.handler = handler;
        this.conversationType = conversationType;
        this.shareEntity = shareEntity;
        this.text = text;
    }

    /**
     * Stores the target, then runs the share synchronously. If no IM instance exists it only shows
     * an error toast and sends nothing. Progress is shown only when the context is a
     * BaseActivity2.
     */
    public void sendToTarget(String targetId) {
        this.targetId = targetId;
        if (RongIM.getInstance() == null) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_service_error), ToastUtil.TOAST_TYPE.ERROR);
            return;
        }
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).showProgress(false);
        }
        // run() is called directly, so the share starts on the calling thread, not on a new one.
        new ShareTask().run();
    }

    /**
     * Builds and sends the main shared item by type. Branches that send continue to sendShare on
     * success and post what 0 on failure.
     */
    public class ShareTask implements Runnable {
        @Override
        public void run() {
            Message message;
            // A type with no case here sends nothing and posts nothing to the handler.
            switch (shareEntity.getmType()) {
                case 0:
                    ImageMessage imageMessage = new ImageMessage();
                    imageMessage.setLocalUri(shareEntity.getmImageUri());
                    imageMessage.setThumUri(shareEntity.getmImageUri());
                    message = Message.obtain(targetId, conversationType, imageMessage);
                    // Media sends go through SendMediaMsgUtils, and its status int is forwarded as
                    // what 0, the same code used for errors.
                    SendMediaMsgUtils.sendMediaMessage(context, message, new TransferCallback() {
                        @Override
                        public void onStatus(int i) {
                            try {
                                handler.sendMessage(handler.obtainMessage(0, i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                sendShare(ShareSender.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onProgress(long l, long l1, int i) {
                        }
                    });
                    break;
                case 1:
                    TextMessage textMessage = new TextMessage(shareEntity.getmText());
                    message = Message.obtain(targetId, conversationType, textMessage);

                    // A new message may carry no expansion map, so one is created before the
                    // NO_INTERCEPTOR flag is added; the same step repeats in the later flagged
                    // branches.
                    if (message.getExpansion() == null) {
                        HashMap<String, String> expansions = new HashMap<>();
                        message.setExpansion(expansions);
                    }
                    message.getExpansion().put("NO_INTERCEPTOR", "true");

                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);

                    break;
                case 2:
                    // The share object must be an HQVoiceMessage or a VoiceMessage; any other type
                    // throws ClassCastException at the cast.
                    if (shareEntity.getShareObject() instanceof HQVoiceMessage) {
                        message = Message.obtain(targetId, conversationType, (HQVoiceMessage) shareEntity.getShareObject());
                    } else {
                        message = Message.obtain(targetId, conversationType, (VoiceMessage) shareEntity.getShareObject());
                    }
                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);
                    break;
                case 3:
                    // The null check covers FileMessage.obtain returning null for this URI. The
                    // message is built first but sent only when the file message exists; otherwise
                    // what 0 with PARAMETER_ERROR ends the flow.
                    FileMessage fileMessage = FileMessage.obtain(shareEntity.getmFileUri());
                    message = Message.obtain(targetId, conversationType, fileMessage);
                    if (fileMessage != null) {
                        SendMediaMsgUtils.sendMediaMessage(context, message, new TransferCallback() {
                            @Override
                            public void onProgress(long l, long l1, int i) {
                            }

                            @Override
                            public void onStatus(int i) {
                                try {
                                    handler.sendMessage(handler.obtainMessage(0, i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    sendShare(ShareSender.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        handler.sendMessage(handler.obtainMessage(0, RongIMClient.ErrorCode.PARAMETER_ERROR));
                    }
                    break;
                case 13:
                    AppUrlCardMessage str = null;
                    // The card comes either as the object itself or as JSON in the share object
                    // content, parsed with GsonUtils.
                    if (shareEntity.getShareObject() instanceof AppUrlCardMessage) {
                        str = (AppUrlCardMessage) shareEntity.getShareObject();
                    } else {
                        str = com.blankj.utilcode.util.GsonUtils.fromJson(shareEntity.getShareObjectContent(), AppUrlCardMessage.class);
                    }
                    message = Message.obtain(targetId, conversationType, str);

                    // Only a non-null card is flagged and sent.
                    if (str != null) {
                        if (message.getExpansion() == null) {
                            HashMap<String, String> expansions = new HashMap<>();
                            message.setExpansion(expansions);
                        }
                        message.getExpansion().put("NO_INTERCEPTOR", "true");
                        RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);
                    }
                    break;

                case 5:
                    // The share object must be a QuoteTextMessage, and the name fix below changes
                    // that shared object itself.
                    QuoteTextMessage quoteTextMessage = (QuoteTextMessage) shareEntity.getShareObject();
                    // When the stored sender name equals the sender id, the name is replaced from
                    // RongUserInfoManager, falling back to the id when no user info is returned.
                    if (quoteTextMessage.getQuoteMsgSenderId().equals(quoteTextMessage.getQuoteMsgSenderName())) {
                        try {
                            //修改一下消息中的用户名，防止出现用户id
                            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(quoteTextMessage.getQuoteMsgSenderId());
                            String senderName = userInfo == null ? quoteTextMessage.getQuoteMsgSenderId() : userInfo.getName();
                            quoteTextMessage.setQuoteMsgSenderName(senderName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    message = Message.obtain(targetId, conversationType, quoteTextMessage);
                    if (message.getExpansion() == null) {
                        HashMap<String, String> expansions = new HashMap<>();
                        message.setExpansion(expansions);
                    }
                    message.getExpansion().put("NO_INTERCEPTOR", "true");

                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);
                    break;
                case 9:
                    GIFMessage gifMessage = GIFMessage.obtain(shareEntity.getmImageUri());
                    message = Message.obtain(targetId, conversationType, gifMessage);
                    // GIFs go straight to RongIM.sendMediaMessage with an inline callback that
                    // mirrors sendCallback: success leads to sendShare, and an error posts what 0.
                    RongIM.getInstance().sendMediaMessage(message, MsgPushContentUtils.getPushContent(message), null, new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            try {
                                sendShare(ShareSender.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            try {
                                handler.sendMessage(handler.obtainMessage(0, errorCode));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCanceled(Message message) {

                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }
                    });
                    break;
                case 10:
                    QYSightMessage sightMessage = (QYSightMessage) shareEntity.getShareObject();
                    message = Message.obtain(targetId, conversationType, sightMessage);
                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);
                    break;
                case 6:
                    // An empty description falls back to the shared text, and the text is also
                    // passed as the last argument.
                    RichContentMessage content = RichContentMessage.obtain(shareEntity.getmTitle(),
                            TextUtils.isEmpty(shareEntity.getmDesc()) ? shareEntity.getmText() : shareEntity.getmDesc(),
                            shareEntity.getmIcon(),
                            shareEntity.getmText());

                    message = Message.obtain(targetId, conversationType, content);
                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);

                    break;
                // Types 4 and 20 send the share object as it is
                case 4:
                case 20:
                    MessageContent messageContent = (MessageContent) shareEntity.getShareObject();
                    message = Message.obtain(targetId, conversationType, messageContent);
                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);
                    break;
                case 8:
                    LocationMessage locationMessage = (LocationMessage) shareEntity.getShareObject();
                    message = Message.obtain(targetId, conversationType, locationMessage);
                    // Locations use sendLocationMessage instead of sendMessage, with the same
                    // shared callback.
                    RongIM.getInstance().sendLocationMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);
                    break;
                case 15:
                    QYCombineMessage combineMessage = (QYCombineMessage) shareEntity.getShareObject();
                    // A combine message needs a media URL. With a URL it is sent at once, with
                    // only a local path the file is uploaded first, and with neither, what 0 with
                    // PARAMETER_ERROR ends the flow.
                    if (combineMessage.getMediaUrl() == null || TextUtils.isEmpty(combineMessage.getMediaUrl().toString())) {

                        if (combineMessage.getLocalPath() == null || TextUtils.isEmpty(combineMessage.getLocalPath().toString())) {
                            handler.sendMessage(handler.obtainMessage(0, RongIMClient.ErrorCode.PARAMETER_ERROR));
                        } else {
                            // On upload success the returned path becomes the media URL on the
                            // shared object before sending. Any upload failure is reported as
                            // RC_NET_UNAVAILABLE, whatever the error text.
                            AyFilePubUtils.uploadFile(combineMessage.getLocalPath().toString(), new ResponseProgressListener() {
                                @Override
                                public void onProgress(long progress, long total, boolean done) {

                                }

                                @Override
                                public void onSuccess(String path) {
                                    combineMessage.setMediaUrl(Uri.parse(path));
                                    Message message = Message.obtain(targetId, conversationType, combineMessage);

                                    // MediaSendCallback gives the same success and error handling
                                    // as sendCallback.
                                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, new MediaSendCallback(ShareSender.this));
                                }

                                @Override
                                public void onError(String error) {
                                    try {
                                        handler.sendMessage(handler.obtainMessage(0, RongIMClient.ErrorCode.RC_NET_UNAVAILABLE));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onStart(String error, io.reactivex.disposables.Disposable disposable) {

                                }
                            });
                        }
                    } else {
                        Message combinemessage = Message.obtain(targetId, conversationType, combineMessage);

                        RongIM.getInstance().sendMessage(combinemessage, MsgPushContentUtils.getPushContent(combinemessage), null, new MediaSendCallback(ShareSender.this));


                    }

                    break;
                case 16:
                    StickerMessage stickerMessage = (StickerMessage) shareEntity.getShareObject();
                    message = Message.obtain(targetId, conversationType, stickerMessage);
                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, sendCallback);
                    break;
                case 7:
                    // Multi-item shares send item 0 here. Later items and the final sendShare come
                    // from ListSendCallback after each success.
                    List<Object> contentList = shareEntity.getMulitObject();
                    sendListItem(ShareSender.this, contentList, 0);

                    break;
            }

        }
    }

    /**
     * Sends the trailing text built by sendShare. The flow ends here with what 1 and the target id
     * on both success and error, so a failed text send is not reported as an error.
     */
    public class TextShareTask implements Runnable {

        @Override
        public void run() {

            Message message;
            // Only type 12, the type set by buildTextEntity, is handled.
            switch (shareEntity.getmType()) {
                case 12:
                    TextMessage textMessage = new TextMessage(shareEntity.getmText());
                    message = Message.obtain(targetId, conversationType, textMessage);
                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            handler.sendMessage(handler.obtainMessage(1, targetId));
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            handler.sendMessage(handler.obtainMessage(1, targetId));
                        }
                    });

                    break;
            }

        }
    }

    /**
     * Works like sendToTarget, except the IM target id is first fetched for an app user id; the
     * share starts only in the lookup's success callback.
     */
    public void sendToUser(String userId) {
        if (RongIM.getInstance() == null) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_service_error), ToastUtil.TOAST_TYPE.ERROR);
            return;
        }

        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).showProgress(false);
        }
        ResourceServiceImpl.getImUserinfo(userId, new AyResponseCallback<AyUserInfo>() {
            @Override
            public void onSuccess(AyUserInfo info) {
                // The looked-up imuserid replaces any earlier target before the share runs.
                ShareSender.this.targetId = info.imuserid;
                new ShareTask().run();
            }

            @Override
            public void onFail(ApiException e) {
                // A failed lookup hides the progress and shows an error toast. Nothing is posted
                // to the handler, and exceptions here are swallowed.
                try {
                    if (context instanceof BaseActivity2) {
                        ((BaseActivity2) context).hideProgress();
                    }
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_service_error), ToastUtil.TOAST_TYPE.ERROR);
                } catch (Exception ignored) {

                }
            }

        });
    }

    /**
     * Final step after the main item. With non-empty text, the text entity replaces shareEntity
     * and is sent; otherwise what 1 with the target id is posted at once.
     */
    public static void sendShare(ShareSender sender) {
        if (sender.buildTextEntity() != null) {
            sender.shareEntity = sender.buildTextEntity();
            sender.new TextShareTask().run();
        } else {
            sender.handler.sendMessage(sender.handler.obtainMessage(1, sender.targetId));
        }
    }

    /**
     * Returns a fresh type 12 entity on each call, so sendShare builds it twice. Null means there
     * is no trailing text.
     */
    public final ShareMsgEntity buildTextEntity() {
        if (!TextUtils.isEmpty(text)) {
            ShareMsgEntity textEntity = new ShareMsgEntity();
            textEntity.setmType(12);
            textEntity.setmText(text);
            return textEntity;
        } else {
            return null;
        }
    }

    /**
     * Time of the latest list item send, which ListSendCallback reads to choose between a 1 ms and
     * a 300 ms wait.
     */
    public long lastSendTime = 0L;

    /**
     * Sends one list item, with a 0-based index that the caller must keep below list.size(). Its
     * ListSendCallback then sends index + 1 or, after the last item, calls sendShare.
     */
    public static void sendListItem(ShareSender sender, List list, int index) {
        // An empty list returns here, so no message is sent and nothing is posted to the handler.
        if (list.size() == 0) return;
        // Items must be MessageContent objects; anything else throws at the cast.
        MessageContent content = (MessageContent) list.get(index);
        if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            String thumbUriPath = imageMessage.getThumUri().toString();
            if (!thumbUriPath.startsWith("file://")) {
                imageMessage.setThumUri(Uri.parse("file://" + thumbUriPath));
            }
        }
        if (content instanceof GIFMessage) {
            GIFMessage gifMessage = (GIFMessage) content;
            // The GIF's local URI is cleared before sending, so the message goes without a local
            // file reference.
            gifMessage.setLocalUri(null);
        }

        // The time is stamped before the send, so the callback measures from when this item
        // started.
        sender.lastSendTime = System.currentTimeMillis();

        Message message = Message.obtain(sender.targetId, sender.conversationType, content);

        IRongCallback.ISendMessageCallback callback = new ListSendCallback(sender, list, index);

        if (message.getExpansion() == null) {
            HashMap<String, String> expansions = new HashMap<>();
            message.setExpansion(expansions);
        }
        // Every list item is flagged NO_INTERCEPTOR in its expansion map, which is created first
        // if absent.
        message.getExpansion().put("NO_INTERCEPTOR", "true");

        // Location items need sendLocationMessage; all other content uses sendMessage with the
        // same callback.
        if (message.getContent() instanceof LocationMessage) {
            RongIM.getInstance().sendLocationMessage(message, MsgPushContentUtils.getPushContent(message), null, callback);
        } else {
            RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, callback);
        }
    }
}
