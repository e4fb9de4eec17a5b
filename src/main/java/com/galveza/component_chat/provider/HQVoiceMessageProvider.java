/*
 * Renders high-quality voice chat messages in a conversation list and drives their playback
 * through the shared audio player. Binding compares the player's current URI with the message's
 * downloaded file to decide whether this row is the one playing. If it is, binding attaches a
 * playing listener whose handler repaints progress about every 100 ms. Tapping the status icon
 * pauses, resumes, starts playback or queues a download, and the static pause position is shared
 * by every row, the drag callback and the listener. When playback completes, the listener may go
 * on to the next unheard voice message, and an optional voice-to-text panel offers copy and
 * forward actions on the transcribed text.
 */
package com.galveza.component_chat.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.appresource.AppManager;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.utils.TimeUtils;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.ChatAddressListActivity;
import com.galveza.component_chat.QuoteTextExpandActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.core.ConversationBaseActivity;
import com.galveza.component_chat.utils.DoubleClick;
import com.galveza.component_chat.utils.MessageActionUtils;

import io.rong.common.RLog;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.manager.hqvoicemessage.AutoDownloadEntry;
import io.rong.imkit.manager.hqvoicemessage.HQVoiceMsgDownloadManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.ExecutorHelper;
import io.rong.imkit.widget.VoiceProgressView;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.FileUtils;

public class HQVoiceMessageProvider extends BaseMessageItemProvider<HQVoiceMessage> {
    // Playback position saved when the user paused; 0 when not paused.
    private static int pausePoint = 0;

    /**
     * Read state is shown, and the default content bubble is turned off because setLayout paints
     * its own background on layoutBg.
     */
    public HQVoiceMessageProvider() {
        mConfig.showReadState = true;
        mConfig.showContentBubble = false;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Destruct messages are not handled here, even when their content is an HQVoiceMessage.
        return messageContent instanceof HQVoiceMessage && !messageContent.isDestruct();
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int i) {

        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.qy_chat_voice_msg_layout, group, false);
        // The ViewHolderEx is stored as a tag keyed by the layout id, so bind and click code can
        // recover the cached child views from the convert view without repeated findViewById
        // lookups.
        view.setTag(R.layout.qy_chat_voice_msg_layout, new ViewHolderEx(view));
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder
                                                     viewHolder, ViewHolder parentHolder, HQVoiceMessage voiceMessage, UiMessage message, final int position, List<UiMessage> list, IViewProviderListener<UiMessage> IViewProviderListener) {
        final ViewHolderEx tag = (ViewHolderEx) viewHolder.getConvertView().getTag(R.layout.qy_chat_voice_msg_layout);

        // A row counts as playing only when the player's URI equals this message's local file URI.
        // If the file has not been downloaded, localUri may be null, the comparison fails and the
        // row draws as idle.
        Uri uri = AudioPlayManager.getInstance().getPlayingUri();
        boolean isPlaying = false;
        Uri localUri = HQVoiceMsgDownloadManager.getInstance().getHQVoiceMessageLocalUri(message.getMessage());
        if (uri != null && uri.equals(localUri)) {
            isPlaying = true;
            // The cast requires that the player's current listener, when present, was created by
            // this class. Rows are recycled, so the old listener's pending ticks are removed
            // first; otherwise it would keep painting into a holder that may now show another
            // message.
            VoiceMessagePlayingListener listener = (VoiceMessagePlayingListener) AudioPlayManager.getInstance().getPlayListener();
            if (listener != null) {
                listener.refreshHandler.removeMessages(1);
            }
            // A fresh listener bound to this holder and position takes over the playback
            // callbacks, and its first tick runs after 500 ms.
            listener = new VoiceMessagePlayingListener(viewHolder.getContext(), message, tag, position);
            AudioPlayManager.getInstance().setPlayListener(listener);
            listener.refreshHandler.sendEmptyMessageDelayed(1, 500);
        }
        // Only the status icon starts or pauses playback; onItemClick consumes the row click
        // without acting.
        tag.voiceStatus.setOnClickListener(view -> onVoiceStatusClick(viewHolder, voiceMessage, message, position, list, view));
        setLayout(viewHolder.getContext(), tag, message, isPlaying, position);
        // A long press on the bubble shows the standard message actions, and after one is handled
        // any active text selection is cleared.
        SelectBind bind = new SelectBind(tag.layoutBg, message);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(message.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption, viewHolder.getContext(), message.getMessage());
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        // A failure while binding the selection helper is printed and swallowed, so the row is
        // still shown.
        try {
            bind.bind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on the status icon. When this message is already the player's source, the tap
     * toggles pause and resume. Otherwise, current playback is stopped first, and then playback is
     * refused during a VoIP call, a download is queued if the file is missing, or playback starts.
     */
    private void itemClick(ViewHolder viewHolder, HQVoiceMessage content, UiMessage message, final int position, List<UiMessage> list) {
        final ViewHolderEx tag = (ViewHolderEx) viewHolder.getConvertView().getTag(R.layout.qy_chat_voice_msg_layout);
        Uri uri = AudioPlayManager.getInstance().getPlayingUri();
        VoiceMessagePlayingListener listener = (VoiceMessagePlayingListener) AudioPlayManager.getInstance().getPlayListener();
        Uri localUri = HQVoiceMsgDownloadManager.getInstance().getHQVoiceMessageLocalUri(message.getMessage());
        if (uri.equals(localUri)) {
            if (AudioPlayManager.getInstance().isPlaying()) {
                tag.voiceStatus.setImageResource(R.drawable.icon_play);
                // The position is read before pausing, so setLayout can redraw this row at the
                // paused point after a rebind.
                pausePoint = AudioPlayManager.getInstance().getCurrentDuring();
                AudioPlayManager.getInstance().pauseAudio();
                tag.voiceProgress.setPlay(false);
            } else {
                tag.voiceStatus.setImageResource(R.drawable.icon_pause);
                // Clearing pausePoint makes setLayout show the live position again instead of the
                // saved one.
                pausePoint = 0;
                AudioPlayManager.getInstance().resume();
                tag.voiceProgress.setPlay(true);
                if (listener != null) {
                    // The tick loop stops rescheduling itself once the player is not playing, so
                    // resuming has to restart it.
                    listener.refreshHandler.sendEmptyMessageDelayed(1, 100);
                }
            }
        } else {
            AudioPlayManager.getInstance().stopPlay();
            // The VoIP warning appears only when audio is out of normal mode and the VoIP mode
            // check also holds.
            if (!AudioPlayManager.getInstance().isInNormalMode(AppManager.getAppManager().getGlobalContext())
                    && AudioPlayManager.getInstance().isInVOIPMode(AppManager.getAppManager().getGlobalContext())) {
                ToastUtil.getInstance().showShortToast(viewHolder.getContext().getString(R.string.rc_voip_occupying));
            } else if (localUri == null || !FileUtils.isFileExists(localUri.getPath())) {
                ToastUtil.getInstance().showShortToast(R.string.qy_chat_is_download_in_back);
                // A missing file is queued at high priority, and playback is not started by this
                // tap; the user must tap again once the download is done.
                HQVoiceMsgDownloadManager.getInstance().enqueue(new AutoDownloadEntry(message.getMessage(), AutoDownloadEntry.DownloadPriority.HIGH));
            } else {
                // The new listener is handed to startPlay, which makes it the player's listener
                // for this message's callbacks.
                listener = new VoiceMessagePlayingListener(viewHolder.getContext(), message, tag, position);
                AudioPlayManager.getInstance().startPlay(viewHolder.getContext(), localUri, listener);
            }
        }
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, HQVoiceMessage hqVoiceMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Returning true consumes the whole-row click; playback is driven only by the status icon
        // listener set during binding.
        return true;
    }

    private void onVoiceStatusClick(ViewHolder holder, HQVoiceMessage content, UiMessage message, final int position, List list, View view) {

        itemClick(holder, content, message, position, list);
    }

    /**
     * Formats a millisecond value with the pattern "m:ss". Callers convert the message duration
     * from seconds first, so a 12-second message is passed as 12000.
     */
    private static String parseTimeStr(long ms) {
        return TimeUtils.formatDataOrTime(ms, "m:ss");
    }

    private void setLayout(Context context, ViewHolderEx holder, UiMessage message, boolean isPlay, int position) {
        HQVoiceMessage content = (HQVoiceMessage) message.getContent();
        // getDuration is in seconds and is scaled to milliseconds here, the same unit the progress
        // view and the player positions use.
        holder.secondView.setText(parseTimeStr(content.getDuration() * 1000));
        holder.voiceProgress.initStatus(message.getMessageDirection() == Message.MessageDirection.SEND, content.getDuration() * 1000);
        holder.voiceProgress.setPlay(isPlay);
        holder.voiceProgress.checkLayout();
        // There are three states. An idle row resets to zero. A playing row with a saved
        // pausePoint draws as paused at that point. Otherwise the row draws at the player's live
        // position. The isPlay check runs first, so the shared pausePoint only affects the row
        // whose file matches the player's URI.
        if (!isPlay) {
            holder.voiceStatus.setImageResource(R.drawable.icon_play);
            holder.voiceProgress.setCurrentTime(0);
        } else if (pausePoint != 0) {
            holder.voiceProgress.setPlay(false);
            holder.voiceStatus.setImageResource(R.drawable.icon_play);
            holder.voiceProgress.setCurrentTime(pausePoint);
            holder.secondView.setText(parseTimeStr(pausePoint));
        } else {
            holder.voiceStatus.setImageResource(R.drawable.icon_pause);
            holder.voiceProgress.setCurrentTime(AudioPlayManager.getInstance().getCurrentDuring());
            holder.secondView.setText(parseTimeStr(AudioPlayManager.getInstance().getCurrentDuring()));
        }
        String text = message.getExtra();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
        boolean messageDirection = message.getMessageDirection() == Message.MessageDirection.SEND;
        // The background color depends only on direction: sent messages get one fill and received
        // messages another, and both go to getMessageBg.
        holder.layoutBg.setBackground(getMessageBg(context, messageDirection ? 0xffcceaff : 0xffffffff, false));
        if (messageDirection) {
            lp.gravity = Gravity.RIGHT;
            holder.unread.setVisibility(View.GONE);
        } else {
            lp.gravity = Gravity.LEFT;
            // The unread dot appears only on received messages not yet listened to. onStart marks
            // the message listened and refreshes the row, which hides the dot.
            if (!message.getReceivedStatus().isListened()) {
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
        }
        holder.voiceLayout.setLayoutParams(lp);
        // The extra holds the voice-to-text result, or a loading marker while it is pending
        if (!TextUtils.isEmpty(text)) {
            holder.v2tRl.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.v2tRl.getLayoutParams();
            if (message.getMessageDirection() == Message.MessageDirection.SEND) lp2.gravity = Gravity.RIGHT;
            else lp2.gravity = Gravity.LEFT;
            holder.v2tRl.setLayoutParams(lp2);
            // While the loading marker is present, the panel shows only the spinner and hides the
            // text.
            if (text.equals("qy-voice2text-loading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(text);
                // bindVoiceText is called after setText because it snapshots the text view's
                // current contents for the selection helper.
                bindVoiceText(holder, message);
            }
        } else {
            holder.v2tRl.setVisibility(View.GONE);
        }
    }

    /**
     * Adds two gestures to the transcribed text. A double tap opens the expanded-text screen, and
     * the view's context must be an Activity for the cast and the transition call. A long press
     * offers copy (type 10) and forward (type 11).
     */
    private void bindVoiceText(ViewHolderEx holder, UiMessage uiMessage) {
        // The one-element array holds the text captured at bind time for SelectBind, while the
        // action handlers read the text view again when they run.
        final String[] text = {holder.textView.getText().toString()};
        DoubleClick.getInstance().doubleClickListener(holder.textView, view -> {
            String content = holder.textView.getText().toString();
            Intent intent = new Intent(view.getContext(), QuoteTextExpandActivity.class);
            intent.putExtra("quoteText", content);
            Activity activity = (Activity) view.getContext();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.image_fade_in, 0);
        });
        SelectBind selectBind = new SelectBind(holder.textView, text[0]);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                List<SelectOption> list = new ArrayList<>();
                list.add(new SelectOption(10, AppResourceUtils.getResourceString(R.string.qy_resource_copy)));
                list.add(new SelectOption(11, AppResourceUtils.getResourceString(R.string.qy_resource_turn)));
                return list;
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                String content = holder.textView.getText().toString();
                final Context context = holder.textView.getContext();
                // Any option type other than 10 falls through to forwarding.
                if (selectOption.getType() == 10) {
                    ClipboardUtil.copyToClipboard(context, content);
                    ToastUtil.getInstance().showToast(R.string.qy_resource_is_copy, ToastUtil.TOAST_TYPE.SUCCESS);
                } else {
                    // Forwarding opens the address list with a share entity of type 1 carrying the
                    // text, and the conversation's target id is added only when it is non-null.
                    Intent intent = new Intent(context, ChatAddressListActivity.class);
                    String targetId = uiMessage.getTargetId();
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmType(1);
                    shareMsgEntity.setmText(content);
                    intent.putExtra("entity", shareMsgEntity);
                    context.startActivity(intent);
                }
                // Whichever action ran, any active selection is cleared afterward.
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, HQVoiceMessage content) {
        // The list summary is the same fixed voice label for every message, no matter its duration
        // or transcription.
        return new SpannableString(context.getString(R.string.rc_message_content_voice));
    }

    /**
     * Caches the row's child views. Its constructor also connects dragging on the progress view to
     * the shared player: starting a drag clears pausePoint and pauses, moving updates the time
     * label from max, and releasing seeks to max.
     */
    public static class ViewHolderEx {
        public LinearLayout voiceLayout;
        public ImageView voiceStatus;
        public VoiceProgressView voiceProgress;
        public TextView secondView;
        public View layoutBg;
        public ImageView unread;
        public FrameLayout v2tRl;
        public ProgressBar progressBar;
        public TextView textView;

        private ViewHolderEx(View view) {
            voiceLayout = (LinearLayout) view.findViewById(R.id.qy_layout);
            voiceStatus = (ImageView) view.findViewById(R.id.voice_status);
            voiceProgress = (VoiceProgressView) view.findViewById(R.id.voice_progress);
            secondView = (TextView) view.findViewById(R.id.second_view);
            layoutBg = view.findViewById(R.id.rc_layout);
            unread = (ImageView) view.findViewById(R.id.rc_voice_unread);
            v2tRl = (FrameLayout) view.findViewById(R.id.qy_v2t_rl);
            progressBar = (ProgressBar) view.findViewById(R.id.qy_v2t_progress);
            textView = (TextView) view.findViewById(R.id.qy_v2t_text);
            voiceProgress.setCallBack(new VoiceProgressView.ProgressCallBack() {
                @Override
                public void onChange(int max, int progress) {
                    secondView.setText(parseTimeStr(max));
                }

                @Override
                public void onEndChange(int max, int progress) {
                    AudioPlayManager.getInstance().seekTo(max);
                }

                @Override
                public void onStartChange(int max, int progress) {
                    pausePoint = 0;
                    AudioPlayManager.getInstance().pauseAudio();
                }
            });

        }
    }

    /**
     * Receives player callbacks for one message and paints into one holder. messageViewModel is
     * set only when the context is a ConversationBaseActivity, and the callbacks below use it
     * directly, so the listener relies on being created from such an activity. refreshHandler
     * drives the periodic progress repaint.
     */
    public static class VoiceMessagePlayingListener implements IAudioPlayListener {

        private Context context;
        private UiMessage uiMessage;
        private ViewHolderEx holder;
        private int position;
        private boolean isPlay;
        private MessageViewModel messageViewModel;

        public VoiceMessagePlayingListener(Context context, UiMessage uiMessage, ViewHolderEx holder, int position) {
            this.context = context;
            this.uiMessage = uiMessage;
            this.holder = holder;
            this.position = position;
            if (context instanceof ConversationBaseActivity) {
                messageViewModel = ((ConversationBaseActivity) context).getMessageViewModel();
            }
        }

        @Override
        public void onStart(Uri uri) {
            // Starting playback marks the message listened in memory and saves that status through
            // the IM client with no result callback, then refreshes the row and starts ticking.
            uiMessage.getReceivedStatus().setListened();
            uiMessage.setPlaying(true);
            final Message savedMessage = uiMessage.getMessage();
            RongIMClient.getInstance()
                    .setMessageReceivedStatus(
                            savedMessage.getMessageId(), savedMessage.getReceivedStatus(), null);
            messageViewModel.refreshSingleMessage(uiMessage);
            refreshHandler.sendEmptyMessageDelayed(1, 100);
        }

        @Override
        public void onStop(Uri uri) {
            // Stopping clears the shared pause position, ends the tick loop and redraws the row as
            // idle.
            pausePoint = 0;
            refreshHandler.removeMessages(1);
            uiMessage.setPlaying(false);
            messageViewModel.refreshSingleMessage(uiMessage);
        }

        @Override
        public void onComplete(Uri uri) {
            refreshHandler.removeMessages(1);
            uiMessage.setPlaying(false);
            messageViewModel.refreshSingleMessage(uiMessage);
            // The next message is chosen on the main thread after the row has been refreshed as
            // idle.
            ExecutorHelper.getInstance().mainThread().execute(() -> playNextContinuous());
        }

        // Plays the next unheard voice message after this one, if continuous playback is enabled
        private void playNextContinuous() {

            // With continuous playback disabled, the method returns early, so the final
            // refreshAllMessage is skipped as well.
            if (!RongConfigCenter.conversationConfig().rc_play_audio_continuous) {
                RLog.e("Rong", "rc_play_audio_continuous is disabled.");
                return;
            }

            // The scan starts at the finished message's own index. That message was marked
            // listened in onStart, so it is skipped, and the loop stops at the first later voice
            // message that is unheard and not destruct.
            int index = messageViewModel.findPositionByMessageId(uiMessage.getMessage().getMessageId());
            List<UiMessage> list = messageViewModel.getUiMessages();
            if (index > -1 && list.size() > 0) {
                for (int i = index; i < list.size(); i++) {
                    UiMessage uiMessage = list.get(i);
                    if (uiMessage.getContent() instanceof HQVoiceMessage) {
                        if (!uiMessage.getMessage().getReceivedStatus().isListened() && !uiMessage.getMessage().getContent().isDestruct()) {
                            Uri localUri = HQVoiceMsgDownloadManager.getInstance().getHQVoiceMessageLocalUri(uiMessage.getMessage());
                            // For an HQ voice message without a local file, a download is queued
                            // instead of playing, and the scan still ends at that message.
                            if (localUri == null || !FileUtils.isFileExists(localUri.getPath())) {
                                ToastUtil.getInstance().showShortToast(R.string.qy_chat_is_download_in_back);
                                HQVoiceMsgDownloadManager.getInstance().enqueue(new AutoDownloadEntry(uiMessage.getMessage(), AutoDownloadEntry.DownloadPriority.HIGH));
                            } else {
                                // Follow-on playback is started with a null listener, so no
                                // VoiceMessagePlayingListener is attached here to repaint that
                                // row.
                                AudioPlayManager.getInstance().startPlay(context, localUri, null);
                            }
                            break;
                        }
                    } else if (uiMessage.getContent() instanceof VoiceMessage) {
                        if (!uiMessage.getMessage().getReceivedStatus().isListened() && !uiMessage.getMessage().getContent().isDestruct()) {
                            Uri voiceUri = ((VoiceMessage) uiMessage.getContent()).getUri();
                            // A plain voice message whose file is missing is skipped silently, but
                            // the break still ends the scan at it.
                            if (voiceUri != null && FileUtils.isFileExists(voiceUri.getPath())) {
                                AudioPlayManager.getInstance().startPlay(context, voiceUri, null);
                            }
                            break;
                        }
                    }
                }
            }
            // Every row is refreshed afterward, so the play and unread states redraw across the
            // list.
            messageViewModel.refreshAllMessage();
        }

        /**
         * The handler runs on the looper of the thread that created the listener. Each tick checks
         * whether the player is still playing this message's file. If so, it schedules the next
         * tick in 100 ms and repaints the icon, progress and time. As soon as that check fails, no
         * tick is scheduled and the loop ends.
         */
        public Handler refreshHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull android.os.Message msg) {
                isPlay = AudioPlayManager.getInstance().isPlaying();
                Uri uri = AudioPlayManager.getInstance().getPlayingUri();
                Uri localUri = HQVoiceMsgDownloadManager.getInstance().getHQVoiceMessageLocalUri(uiMessage.getMessage());
                if (isPlay && uri != null && uri.equals(localUri)) {
                    // The next tick is scheduled before painting, so an exception in the repaint,
                    // which is printed and swallowed, does not stop the loop.
                    refreshHandler.sendEmptyMessageDelayed(1, 100);
                    try {
                        holder.voiceStatus.setImageResource(R.drawable.icon_pause);
                        holder.voiceProgress.setCurrentTime(AudioPlayManager.getInstance().getCurrentDuring());
                        holder.secondView.setText(parseTimeStr(AudioPlayManager.getInstance().getCurrentDuring()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


}
