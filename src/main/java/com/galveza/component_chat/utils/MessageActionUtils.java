/*
 * Turns a long-press on a chat message into a menu of actions and then runs the chosen action.
 * getMessageAction builds an ordered list of SelectOption entries from the message's content type,
 * its send status and stored feature flags. dealMessageAction later switches on the chosen
 * option's type code and calls the matching private action method. Most actions hand off to IM SDK
 * calls, Glide downloads, the conversation activity or other screens through Intents. Several of
 * them only do anything when the Context is a particular activity subclass. Voice-to-text is the
 * longest path: permission request, audio lookup, recognition, then a refresh of the message row.
 */
package com.galveza.component_chat.utils;

import static com.altano.appresource.util.AppResourceUtils.getResourceString;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.ToastUtils;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.hawk.Hawk;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component.speechrecognition.RecognizeData;
import com.galveza.component.speechrecognition.SpeechSDK;
import com.galveza.component.speechrecognition.SpeechToTextUtility;
import com.galveza.component_chat.ChatAddressListActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.core.ConversationBaseActivity;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.view.AlertDialog;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.manager.hqvoicemessage.HQVoiceMsgDownloadManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sticker.message.StickerMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.FileUtils;

public class MessageActionUtils {
    /**
     * Action codes carried in each SelectOption's type. getMessageAction writes them and
     * dealMessageAction switches on them, so every value must stay distinct or two menu entries
     * would run the same action.
     */
    public static final int ACTION_COPY = 10;
    public static final int ACTION_TURNTO = 11;
    private static final int ACTION_FAVORITE = 12;
    private static final int ACTION_QUOTE = 13;
    private static final int ACTION_DOWN = 14;
    private static final int ACTION_SAVE = 15;
    private static final int ACTION_SHARE = 16;
    private static final int ACTION_DELETE = 17;
    public static final int ACTION_VOICE_TO_TEXT = 18;
    private static final int ACTION_RECALL = 19;
    private static final int ACTION_MORE = 20;

    /**
     * Copies a text form of the message to the clipboard and shows a success toast. Content types
     * with no branch here are ignored and show no toast.
     */
    public static void copyAction(Context context, Message message) {
        if (message.getContent() instanceof TextMessage) {
            ClipboardUtil.copyToClipboard(context, ((TextMessage) message.getContent()).getContent());
            ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
        } else if (message.getContent() instanceof GroupPlacardMessage) {
            // A group announcement is copied as its title, a newline, then its description.
            String title = ((GroupPlacardMessage) message.getContent()).getTitle() + "\n";
            ClipboardUtil.copyToClipboard(context, title + ((GroupPlacardMessage) message.getContent()).getDesc());
            ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
        } else if (message.getContent() instanceof QuoteTextMessage) {
            // For a quote message, content "ok", quoted sender "A" and quoted text "hi" become
            // "ok\n----------\nA:hi".
            String title = ((QuoteTextMessage) message.getContent()).getContent() + "\n----------\n";
            ClipboardUtil.copyToClipboard(context, title + ((QuoteTextMessage) message.getContent()).getQuoteMsgSenderName() + ":" +
                    ((QuoteTextMessage) message.getContent()).getQuoteMsg());
            ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
        } else if (message.getContent() instanceof AppUrlCardMessage) {
            // An app card copies only its route URL, not any visible title.
            ClipboardUtil.copyToClipboard(context, ((AppUrlCardMessage) message.getContent()).getNewRouteUrl());
            ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
        }
    }

    /**
     * Dispatches a menu choice built by getMessageAction. A type with no case here, or an option
     * made elsewhere with another code, falls through and does nothing.
     */
    public static void dealMessageAction(SelectOption selectOption, Context context, Message message) {
        switch (selectOption.getType()) {
            case ACTION_COPY://复制
                copyAction(context, message);
                break;
            case ACTION_TURNTO://转发
                turnToAction(context, message);
                break;
            case ACTION_FAVORITE://收藏
                favoriteAction(context, message);
                break;
            case ACTION_QUOTE://引用
                quoteAction(context, message);
                break;
            case ACTION_DOWN://文档、下载
                downAction(context, message);
                break;
            case ACTION_SAVE://保存图片
                saveAction(context, message);
                break;
            case ACTION_SHARE://分享
                shareAction(context, message);
                break;
            case ACTION_DELETE://删除
                deleteAction(context, message);
                break;
            case ACTION_MORE://多选
                moreAction(context, message);
                break;
            case ACTION_VOICE_TO_TEXT:
                // Voice-to-text does not start directly; it goes through the runtime permission
                // request, which calls voiceToTextAction only once every permission is granted.
                requestPermission(context, message);
                break;
            case ACTION_RECALL:
                recallAction(context, message);
                break;
        }
    }

    //多选
    private static void moreAction(Context context, Message message) {
        // Multi-select mode belongs to the conversation screen, so any other Context ignores this
        // action.
        if (context instanceof ConversationBaseActivity) {
            ((ConversationBaseActivity) context).showMoreActionState(message);
        }
    }

    /**
     * Recalls the message through the SDK. Only quote messages get a callback here: there the
     * result is turned into a local recall notice that keeps the quoted text.
     */
    private static void recallAction(Context context, Message message) {
        if (message.getContent() instanceof QuoteTextMessage) {
            final String content = ((QuoteTextMessage) message.getContent()).getContent();
            // The success result is expected to be the recall notification content; any other
            // object type is dropped without feedback.
            IMCenter.getInstance().recallMessage(message, null, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(final Object o) {
                    if (o instanceof RecallNotificationMessage) {
                        RecallNotificationMessage notificationMessageContent = (RecallNotificationMessage) o;
                        // The recall notice keeps the quote's own text, its original content and
                        // the local time of the recall, so the UI can still reach what was
                        // recalled.
                        notificationMessageContent.setRecallContent(content);
                        notificationMessageContent.setOriginalMessageContent(message.getContent());
                        notificationMessageContent.setRecallActionTime(System.currentTimeMillis());
                        // The original message is removed locally first; only after that succeeds
                        // is the notice inserted as a sent outgoing message, stamped with the
                        // notice's recall time, so the conversation shows the notice in its place.
                        IMCenter.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(), new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                IMCenter.getInstance().insertOutgoingMessage(message.getConversationType(), message.getTargetId(), Message.SentStatus.SENT, notificationMessageContent, notificationMessageContent.getRecallTime(), null);

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                ToastUtil.getInstance().showToast(getResourceString(R.string.qy_chat_recall_failed), ToastUtil.TOAST_TYPE.ERROR);
                            }
                        });
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    ToastUtil.getInstance().showToast(getResourceString(R.string.qy_chat_recall_failed), ToastUtil.TOAST_TYPE.ERROR);
                }
            });
        } else {
            // Non-quote messages are recalled with no callback, so neither success nor failure is
            // reported from here.
            IMCenter.getInstance().recallMessage(message, null, null);
        }

    }

    /**
     * Asks for microphone and phone-state permission before speech recognition. The request needs
     * a FragmentActivity host; any other Context returns without prompting. If any permission is
     * denied nothing further happens.
     */
    private static void requestPermission(Context context, Message message) {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
        };
        if (context instanceof FragmentActivity) {
            PermissionXUtil.progressWithReason(((FragmentActivity) context), permissions)
                    .request(((allGranted, grantedList, deniedList) -> {
                        if (allGranted)
                            voiceToTextAction(context, message);
                    }));
        }
    }

    /**
     * Decides whether to offer voice-to-text. An empty extra means no transcript yet, so true. An
     * extra containing "|flag" means false, for example "hello|flag". Any other non-empty extra,
     * such as a stored transcript without that marker, still returns true.
     */
    private static boolean checkNeedVoiceMessage(Message message) {
        if (TextUtils.isEmpty(message.getExtra())) {
            return true;
        } else {
            return !message.getExtra().contains("|flag");
        }
    }

    /**
     * Transcribes a voice message and writes the text into the message's extra. It needs the
     * conversation activity's view model to redraw the row; without one it returns silently.
     */
    private static void voiceToTextAction(Context context, Message message) {
        MessageViewModel messageViewModel = null;
        if (context instanceof ConversationBaseActivity)
            messageViewModel = (((ConversationBaseActivity) context).getMessageViewModel());
        if (null == messageViewModel) {
            return;
        }

        String audioPath = "";
        if (message.getContent() instanceof HQVoiceMessage) {
            // High-quality voice audio is read from the SDK's local download location. If the file
            // was never downloaded the URI is null and the path stays empty.
            Uri uri = HQVoiceMsgDownloadManager.getInstance().getHQVoiceMessageLocalUri(message);
            if (uri != null)
                audioPath = uri.getPath();

        } else if (message.getContent() instanceof VoiceMessage) {
            Uri uri = ((VoiceMessage) message.getContent()).getUri();
            if (uri != null)
                audioPath = uri.getPath();
        }

        // Recognition needs a real local file, so an empty path or a missing file ends here with
        // an error toast.
        if (TextUtils.isEmpty(audioPath) || !FileUtils.isFileExists(audioPath)) {
            ToastUtil.getInstance().showToast(R.string.qy_chat_voice_2_text_failed, ToastUtil.TOAST_TYPE.ERROR);
            return;
        }

        // The UI row is looked up by the message UId. Both the result callback and the loading
        // state at the end refresh this same object.
        UiMessage uiMessage = messageViewModel.findUIMessage(message.getUId());

        SpeechSDK.initSDK(context);
        final SpeechToTextUtility voice2TextUtility = new SpeechToTextUtility(context);

        // The recognizer is given 8000 Hz for ordinary voice messages and 16000 Hz for
        // high-quality ones, so the rate matches the recording type.
        int sampleRate = 8000;
        if (message.getContent() instanceof HQVoiceMessage) {
            sampleRate = 16000;
        }

        // The anonymous listener can only capture effectively final locals, and messageViewModel
        // is reassigned above, so this copy exists for the callback.
        MessageViewModel finalMessageViewModel = messageViewModel;
        voice2TextUtility.recognize(audioPath, sampleRate, new SpeechToTextUtility.RecognizerListener() {

            @Override
            public void onBack(RecognizeData data) {
                // Every outcome writes the extra. An error or an empty result clears it to "" with
                // a toast, otherwise the recognized text is stored. The row is then refreshed and
                // the recognizer is released.
                if (data.isError()) {
                    message.setExtra("");
                    ToastUtil.getInstance().showToast(R.string.qy_chat_voice_2_text_failed, ToastUtil.TOAST_TYPE.ERROR);
                } else {
                    if (TextUtils.isEmpty(data.getData())) {
                        message.setExtra("");
                        ToastUtil.getInstance().showToast(R.string.qy_resource_cannot_get_voice, ToastUtil.TOAST_TYPE.ERROR);
                    } else {
                        message.setExtra(data.getData());
                    }
                }
                finalMessageViewModel.refreshSingleMessage(uiMessage);
                voice2TextUtility.destroy();
            }

        });
        // These steps run right after recognition is started, before any result arrives. The voice
        // is marked listened and saved through the SDK, then the row gets a loading marker and is
        // redrawn until onBack replaces it.
        uiMessage.getReceivedStatus().setListened();
        RongIMClient.getInstance().setMessageReceivedStatus(uiMessage.getMessageId(), uiMessage.getReceivedStatus(), null);
        uiMessage.setExtra("qy-voice2text-loading");
        messageViewModel.refreshSingleMessage(uiMessage);
    }

    /**
     * Returns true when the menu should offer recall. The message must be past SENDING and FAILED,
     * recall must be enabled in resources, the current user must be the sender, and it must not be
     * a group announcement. Elapsed time is measured against the current time corrected by the
     * SDK's delta time.
     */
    public static boolean hasRecallAction(Message message) {
        long currentTime = System.currentTimeMillis() - RongIM.getInstance().getDeltaTime();
        boolean sent = !Message.SentStatus.SENDING.equals(message.getSentStatus())
                && !Message.SentStatus.FAILED.equals(message.getSentStatus());
        boolean enableRecall = false;
        int recallInterval;
        try {
            enableRecall = AppManager.getAppManager().getGlobalContext().getResources().getBoolean(R.bool.rc_enable_message_recall);
            // The interval resource is in seconds. If it were 120, a message sent 90000 ms ago
            // passes, because 90000 <= 120 * 1000L.
            recallInterval = AppManager.getAppManager().getGlobalContext().getResources().getInteger(R.integer.rc_message_recall_edit_interval);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // If either resource is missing, the interval becomes -1, a limit of -1000 ms that a
            // message already sent cannot meet. If the boolean lookup was what failed,
            // enableRecall also stays false.
            recallInterval = -1;
        }
        // only own, sent messages within the configured interval may be recalled
        return sent && enableRecall && currentTime - message.getSentTime() <= recallInterval * 1000L
                && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())
                && !(message.getContent() instanceof GroupPlacardMessage);
    }

    /**
     * Share entries depend on a flag kept in Hawk storage, false when it was never stored.
     */
    private static boolean hasShareAction() {
        return Hawk.get("hasWorkWorld", false);
    }

    /**
     * Forward entries depend on the stored "hasChat" flag, false when absent.
     */
    public static boolean hasTurnToAction() {
        return Hawk.get("hasChat", false);
    }

    /**
     * Builds the long-press menu in display order. For most types, entries that need a delivered
     * message (forward, favorite, share, save and sometimes quote) are added only when the status
     * is not SENDING or FAILED. Delete, then voice-to-text, then recall, then multi-select are
     * appended for every type.
     */
    public static List<SelectOption> getMessageAction(Message message){
        List<SelectOption> selectOptions = new ArrayList<>();
        MessageContent content = message.getContent();
        // A sent text message with "hasChat" stored as true, inside the recall window, yields
        // forward, favorite, quote, delete, recall and multi-select. While it is still sending,
        // only quote, delete and multi-select remain.
        if(content instanceof TextMessage){
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED)) {
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));
                selectOptions.add(new SelectOption(ACTION_FAVORITE, getResourceString(R.string.qy_resource_collection)));
            }

            selectOptions.add(new SelectOption(ACTION_QUOTE, getResourceString(R.string.qy_chat_quote)));
        }else if(content instanceof ImageMessage){
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED)) {
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));
                if (hasShareAction())
                    selectOptions.add(new SelectOption(ACTION_SHARE, getResourceString(R.string.qy_resource_share)));

                selectOptions.add(new SelectOption(ACTION_FAVORITE, getResourceString(R.string.qy_resource_collection)));
                selectOptions.add(new SelectOption(ACTION_SAVE, getResourceString(R.string.qy_resource_save)));
                selectOptions.add(new SelectOption(ACTION_QUOTE, getResourceString(R.string.qy_chat_quote)));
            }
        }else if (message.getContent() instanceof GIFMessage) {//表情
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED)) {
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));
                selectOptions.add(new SelectOption(ACTION_FAVORITE, getResourceString(R.string.qy_resource_collection)));
                selectOptions.add(new SelectOption(ACTION_SAVE, getResourceString(R.string.qy_resource_save)));
                selectOptions.add(new SelectOption(ACTION_QUOTE, getResourceString(R.string.qy_chat_quote)));
            }
        }else if(content instanceof QuoteTextMessage){
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED)) {
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));

                selectOptions.add(new SelectOption(ACTION_FAVORITE, getResourceString(R.string.qy_resource_collection)));
            }
            // For quote messages, quote stays available even while sending or failed, because it
            // sits outside the status check.
            selectOptions.add(new SelectOption(ACTION_QUOTE, getResourceString(R.string.qy_chat_quote)));

        }else if(content instanceof VoiceMessage || content instanceof HQVoiceMessage){//语音
            // Without braces, the status check guards only the nested forward check, so a voice
            // message adds at most the forward entry here.
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED))
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));

        }else if(content instanceof FileMessage){//文件
            // Download comes first and is offered whatever the send status, so a failed file still
            // lets the user open its detail page.
            selectOptions.add(new SelectOption(ACTION_DOWN, getResourceString(R.string.qy_resource_download)));
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED)) {
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));
                if (hasShareAction())
                    selectOptions.add(new SelectOption(ACTION_SHARE, getResourceString(R.string.qy_resource_share)));

                selectOptions.add(new SelectOption(ACTION_FAVORITE, getResourceString(R.string.qy_resource_collection)));
                selectOptions.add(new SelectOption(ACTION_QUOTE, getResourceString(R.string.qy_chat_quote)));
            }


        }else if(content instanceof QYSightMessage){//小视频
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED)) {
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));
                selectOptions.add(new SelectOption(ACTION_FAVORITE, getResourceString(R.string.qy_resource_collection)));
                selectOptions.add(new SelectOption(ACTION_QUOTE, getResourceString(R.string.qy_chat_quote)));
            }

        }else if(content instanceof RichContentMessage){//图文消息
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED)) {
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));

                if (hasShareAction())
                    selectOptions.add(new SelectOption(ACTION_SHARE, getResourceString(R.string.qy_resource_share)));


                selectOptions.add(new SelectOption(ACTION_FAVORITE, getResourceString(R.string.qy_resource_collection)));
                selectOptions.add(new SelectOption(ACTION_QUOTE, getResourceString(R.string.qy_chat_quote)));
            }

        }else if(content instanceof GroupPlacardMessage){//群公告
            // Group announcements and app cards get only copy, before the shared entries below;
            // these are the types copyAction also handles apart from text.
            selectOptions.add(new SelectOption(ACTION_COPY, getResourceString(R.string.qy_resource_copy)));
        }else if(content instanceof LocationMessage){//当前位置
            if (!(message.getSentStatus() == Message.SentStatus.SENDING || message.getSentStatus() == Message.SentStatus.FAILED)) {
                if (hasTurnToAction())
                    selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));

            }
        }else if(content instanceof AppUrlCardMessage){//应用卡片消息
            selectOptions.add(new SelectOption(ACTION_COPY, getResourceString(R.string.qy_resource_copy)));
        }else if(content instanceof QYCombineMessage){
            // Combined-history and sticker messages are not checked for send status here, so
            // forward can appear whatever their status.
            if (hasTurnToAction())
                selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));
            selectOptions.add(new SelectOption(ACTION_FAVORITE, getResourceString(R.string.qy_resource_collection)));
        }else if(content instanceof StickerMessage){//大表情
            if (hasTurnToAction()) {
                selectOptions.add(new SelectOption(ACTION_TURNTO, getResourceString(R.string.qy_resource_turn)));
            }
        }

        // Delete is added for every message type, including types with no branch above.
        selectOptions.add(new SelectOption(ACTION_DELETE, getResourceString(R.string.qy_resource_delete)));

        // Voice-to-text is offered only for voice content that has no transcript yet, as judged by
        // checkNeedVoiceMessage, and only once it is sent.
        if (message.getContent() instanceof VoiceMessage || message.getContent() instanceof HQVoiceMessage) {
            boolean needVoice2Text = checkNeedVoiceMessage(message);
            if (needVoice2Text && !(message.getSentStatus() == Message.SentStatus.FAILED || message.getSentStatus() == Message.SentStatus.SENDING))
                selectOptions.add(new SelectOption(ACTION_VOICE_TO_TEXT, getResourceString(R.string.qy_chat_voice_turn_text)));
        }

        if (hasRecallAction(message)) {
            selectOptions.add(new SelectOption(ACTION_RECALL, getResourceString(R.string.qy_chat_recall)));
        }

        // Multi-select is always the last entry.
        selectOptions.add(new SelectOption(ACTION_MORE, getResourceString(R.string.qy_chat_multi_select)));

        return selectOptions;
    }

    /**
     * Saves an image or GIF into the pictures folder under a name made from the current millis,
     * for example "1234567.jpg". A local copy is used when it exists; otherwise the remote file is
     * fetched through Glide first. Other content types do nothing.
     */
    public static void saveAction(Context context, Message message) {
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage mContent = (ImageMessage) message.getContent();
            String path = "";
            if (mContent.getLocalUri() != null)
                path = mContent.getLocalUri().getPath();

            File file = new File(path);
            // An image URI without a local path leaves path empty, so it falls through to the
            // remote download. A failed local copy shows no toast.
            if (!TextUtils.isEmpty(path) && file.exists()) {
                boolean result = FileUtil.copyToPictures(context, file, System.currentTimeMillis() + ".jpg");
                if (result) {
                    ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_save_success),
                            ToastUtil.TOAST_TYPE.SUCCESS);
                }
            } else {
                // Glide loads the remote URI into its own file cache, and the callback copies that
                // file. If the download fails no callback here fires, so the user sees no message.
                Glide.with(context).asFile().load(mContent.getRemoteUri()).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        if (file == null || !file.exists()) {
                            ToastUtils.showToast(context, getResourceString(R.string.qy_resource_file_no_find));
                        } else {
                            String fileName = System.currentTimeMillis() + ".jpg";
                            boolean result = FileUtil.copyToPictures(context, file, fileName);
                            if (result){
                                ToastUtils.showToast(context, getResourceString(R.string.qy_resource_save_success),3);
                            }
                        }
                    }
                });
            }
        } else if (message.getContent() instanceof GIFMessage) {
            GIFMessage mContent = (GIFMessage) message.getContent();

            // Unlike the image branch, a GIF with a local URI whose file is missing reports
            // failure instead of trying the remote copy.
            if (mContent.getLocalUri() != null) {
                String path;
                path = mContent.getLocalUri().getPath();

                File file = new File(path);
                if (file.exists()) {
                    boolean result = FileUtil.copyToPictures(context, file, System.currentTimeMillis() + ".gif");
                    if (result)
                        ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_save_to_gallery), ToastUtil.TOAST_TYPE.SUCCESS);
                    else
                        ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_save_failed), ToastUtil.TOAST_TYPE.ERROR);
                } else {
                    ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_save_failed), ToastUtil.TOAST_TYPE.ERROR);
                }
            } else {
                Glide.with(context).asFile().load(mContent.getRemoteUri()).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        if (file == null || !file.exists()) {
                            ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_save_failed), ToastUtil.TOAST_TYPE.ERROR);
                        } else {
                            String fileName = System.currentTimeMillis() + ".gif";
                            boolean result = FileUtil.copyToPictures(context, file, fileName);
                            if (result)
                                ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_save_to_gallery), ToastUtil.TOAST_TYPE.SUCCESS);
                            else
                                ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_save_failed), ToastUtil.TOAST_TYPE.ERROR);

                        }
                    }
                });
            }


        }
    }

    /**
     * Opens the post-sharing screen with the message as an image path, a title and URL, or a
     * file's URL, name and size. Other content types are ignored, and the screen's result callback
     * is discarded.
     */
    private static void shareAction(Context context, Message message) {
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage mContent = (ImageMessage) message.getContent();
            if (mContent.getLocalUri() != null) {
                // A local image is passed as its full URI string, not a bare file path.
                WorkWorldServiceUtil.navigateSharePostPage(context, "", "", mContent.getLocalUri().toString(), "", "", "", "", 0, result -> {
                });
            } else {
                // While the remote image downloads, the host shows a progress indicator when it is
                // a BaseActivity2. Both the ready and failed callbacks hide it before going on.
                if (context instanceof BaseActivity2)
                    ((BaseActivity2) context).showProgress();
                Glide.with(context).asFile().load(((ImageMessage) message.getContent()).getMediaUrl()).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        if (context instanceof BaseActivity2)
                            ((BaseActivity2) context).hideProgress();
                        // After download the image is passed as the Glide cache file's path, so
                        // the two image branches give the share page different string forms.
                        WorkWorldServiceUtil.navigateSharePostPage(context, "", "", file.getPath(), "", "", "", "", 0, result -> {
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (context instanceof BaseActivity2)
                            ((BaseActivity2) context).hideProgress();
                        ToastUtils.showToast(context, getResourceString(R.string.qy_resource_file_no_find));
                    }
                });
            }
        } else if (message.getContent() instanceof RichContentMessage) {
            RichContentMessage mContent = (RichContentMessage) message.getContent();
            WorkWorldServiceUtil.navigateSharePostPage(context, mContent.getTitle(), mContent.getUrl(), "", "", "", "", "", 0, result -> {
            });
        } else if (message.getContent() instanceof FileMessage) {
            FileMessage mContent = (FileMessage) message.getContent();
            // A file is shared by its remote media URL, display name and size, not by any local
            // copy.
            WorkWorldServiceUtil.navigateSharePostPage(context, "", "", "", "", "", mContent.getMediaUrl().toString(), mContent.getName(), mContent.getSize(), result -> {
            });
        }


    }

    /**
     * Opens the file detail page for a file message. It casts without checking, so it must only be
     * reached for FileMessage content and an Activity context; getMessageAction offers this action
     * only for file messages.
     */
    private static void downAction(Context context, Message message) {
        FileMessage fileMessage = (FileMessage) message.getContent();
        // A missing remote URL becomes an empty string, so the file entity always has a non-null
        // URL.
        AyFile file = new AyFile(fileMessage.getName(), fileMessage.getFileUrl() == null ? "" : fileMessage.getFileUrl().toString(), fileMessage.getSize());
        file.setFavMsg(message);
        // A local path is set only when the file is already on the device.
        if (fileMessage.getLocalPath() != null)
            file.setFilePath(fileMessage.getLocalPath().getPath());
        FileImageServiceUtil.getFileImageJumpService().openFileDetail((Activity) context, true, file, 0);
    }

    /**
     * Quoting is handled by the conversation screen's input area; other hosts ignore it.
     */
    private static void quoteAction(Context context, Message message) {
        if (context instanceof ConversationBaseActivity)
            ((ConversationBaseActivity) context).showQuoteTip(message);

    }

    private static void favoriteAction(Context context, Message message) {
        // The favorites call takes a list, so the single message is wrapped in a one-element list.
        ArrayList<Message> objects = new ArrayList<>();
        objects.add(message);
        ChatService.addToFavorites(objects, context);
    }

    /**
     * Asks for confirmation, then deletes the message from the server and from local storage. The
     * button set as positive carries the cancel label and only dismisses; the negative one carries
     * the delete label and deletes.
     */
    private static void deleteAction(final Context context, Message message) {
        final AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setMessage(getResourceString(R.string.qy_chat_delete_tips));
        alertDialog.setTipTextGravity(Gravity.CENTER);
        alertDialog.setPositiveButton(getResourceString(R.string.qy_resource_cancel), view -> alertDialog.dismiss());
        alertDialog.setNegativeButton(getResourceString(R.string.qy_resource_delete), view -> {
            alertDialog.dismiss();
            // Any image upload still in progress for this message is cancelled before deleting, so
            // it cannot finish after the row is gone.
            SendImageManager.getInstance().cancelSendingImage(message.getConversationType(), message.getTargetId(), message.getMessageId());
            RongIM.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), new Message[]{message}, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // Local deletion starts only after the remote one succeeds. The success toast
                    // is shown as soon as it is requested, without waiting for its result, and its
                    // callbacks are empty.
                    RongIM.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(), new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                    ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_be_delete), ToastUtil.TOAST_TYPE.SUCCESS);

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    // On remote failure the local copy is left in place and an error toast is
                    // shown.
                    ToastUtil.getInstance().showToast(getResourceString(R.string.qy_resource_delete_failed), ToastUtil.TOAST_TYPE.ERROR);
                }
            });
        });
    }

    /**
     * Forwards a message by opening the contact picker with a ShareMsgEntity holding a type code
     * and the content, or a title and text taken from it. The source conversation id is passed as
     * "target_id" when present. Content types with no branch here do nothing.
     */
    private static void turnToAction(Context context, Message message) {
        String targetId = message.getTargetId();
        if (message.getContent() instanceof TextMessage) {
            String content = ((TextMessage) message.getContent()).getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(1);
            shareMsgEntity.setmText(content);
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage mContent = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(20);
            shareMsgEntity.setShareObject(mContent);
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);
        } else if (message.getContent() instanceof QuoteTextMessage) {
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            // Only the quote branch also puts the type code on the Intent itself as "type", next
            // to the entity.
            intent.putExtra("type", 5);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(5);
            shareMsgEntity.setShareObject(message.getContent());
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);

        } else if (message.getContent() instanceof GIFMessage) {
            GIFMessage mContent = (GIFMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(20);
            shareMsgEntity.setShareObject(mContent);
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);

        } else if (message.getContent() instanceof VoiceMessage) {
            VoiceMessage mContent = (VoiceMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setShareObject(mContent);
            shareMsgEntity.setmType(2);
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);

        } else if (message.getContent() instanceof HQVoiceMessage) {
            HQVoiceMessage mContent = (HQVoiceMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setShareObject(mContent);
            shareMsgEntity.setmType(2);
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);

        } else if (message.getContent() instanceof FileMessage) {
            FileMessage mContent = (FileMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(4);
            shareMsgEntity.setmTitle(mContent.getName());
            shareMsgEntity.setShareObject(mContent);
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);

        } else if (message.getContent() instanceof QYSightMessage) {
            QYSightMessage mContent = (QYSightMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(10);
            shareMsgEntity.setmTitle(mContent.getName());
            shareMsgEntity.setShareObject(mContent);
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);
        } else if (message.getContent() instanceof RichContentMessage) {
            RichContentMessage mContent = (RichContentMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(6);
            shareMsgEntity.setmTitle(mContent.getTitle());
            // Rich content is forwarded by its title and URL only, with no share object attached.
            shareMsgEntity.setmText(mContent.getUrl());
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);
        } else if (message.getContent() instanceof LocationMessage) {
            LocationMessage mContent = (LocationMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setShareObject(mContent);
            shareMsgEntity.setmType(8);
            // A location's POI string is set as the title next to the location object itself.
            shareMsgEntity.setmTitle(mContent.getPoi());
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);
        } else if (message.getContent() instanceof QYCombineMessage) {
            QYCombineMessage mContent = (QYCombineMessage) message.getContent();
            // The combined-history branch never puts "target_id" on the Intent, and its title is a
            // fixed resource string rather than text taken from the message.
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(15);
            shareMsgEntity.setShareObject(mContent);
            shareMsgEntity.setmTitle(getResourceString(R.string.qy_chat_type_chat_history));
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);
        } else if (message.getContent() instanceof StickerMessage) {
            StickerMessage mContent = (StickerMessage) message.getContent();
            Intent intent = new Intent(context, ChatAddressListActivity.class);
            if (targetId != null)
                intent.putExtra("target_id", targetId);
            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(16);
            // A sticker's digest text is used as the title shown with the forwarded sticker.
            shareMsgEntity.setmTitle(mContent.getDigest());
            shareMsgEntity.setShareObject(mContent);
            intent.putExtra("entity", shareMsgEntity);
            context.startActivity(intent);
        }
    }
}
