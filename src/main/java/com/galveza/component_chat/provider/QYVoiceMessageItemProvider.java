/*
 * Draws voice-message rows in a chat list, plays the clip when the row is tapped, and turns speech
 * into text when the user asks. newView builds a ViewHolder once per row view, and bindView reuses
 * it for whichever message the row shows. bindView and the play listener both redraw through
 * setLayout. The message's extra is state shared by setLayout, showVoice2Text and voice2text:
 * empty means no text panel, the loading marker means a spinner, and any other value is the
 * recognized text. Playback goes through the AudioPlayManager singleton, and onItemClick stops any
 * other playing clip before it starts a new one.
 */
package com.galveza.component_chat.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.utils.DensityUtil;
import com.galveza.component.speechrecognition.IflytekSpeech;
import com.galveza.component.speechrecognition.RecognizeResult;
import com.galveza.component.speechrecognition.SpeechToTextUtility;
import com.galveza.component_chat.ChatAddressListActivity;
import com.galveza.component_chat.ChatResources;
import com.galveza.component_chat.QuoteTextExpandActivity;
import com.galveza.component_chat.event.Voice2TextEvent;
import com.galveza.component_chat.utils.DoubleClick;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.destruct.MessageBufferPool;
import io.rong.imlib.model.Message;
import io.rong.message.DestructionCmdMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Bound to VoiceMessage content with the read state shown, so each row carries its own
 * sent/received layout and its text panel.
 */
@ProviderTag(messageContent = VoiceMessage.class
        , showReadState = true)
public class QYVoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {


    /**
     * Creates the row view and caches every child view in a ViewHolder stored as the view's tag;
     * bindView, onItemClick and showVoice2Text read it back with getTag, so the tag must stay a
     * ViewHolder.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(ChatResources.layout.item_voice_message, null);
        ViewHolder voiceViewHolder = new ViewHolder();
        voiceViewHolder.voiceLayout = view.findViewById(ChatResources.id.voice_layout);
        voiceViewHolder.rcLayout = view.findViewById(ChatResources.id.rc_layout);
        voiceViewHolder.left = view.findViewById(ChatResources.id.left_duration);
        voiceViewHolder.right = view.findViewById(ChatResources.id.right_duration);
        voiceViewHolder.img = view.findViewById(ChatResources.id.voice_img);
        voiceViewHolder.unread = view.findViewById(ChatResources.id.voice_unread);
        voiceViewHolder.v2tRl = view.findViewById(ChatResources.id.voice_to_text_layout);
        voiceViewHolder.progressBar = view.findViewById(ChatResources.id.voice_to_text_progress);
        voiceViewHolder.textView = view.findViewById(ChatResources.id.voice_to_text_text);
        view.setTag(voiceViewHolder);
        return view;
    }


    /**
     * Chooses between auto-playing, resuming the playing look, or a static layout, and then wires
     * clicks and the text-selection menu for the row.
     */
    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Records which message this reused row now shows, so a late speech result for an older
        // message can tell that the row has moved on.
        holder.message = message;

        // continuePlayAudio is set elsewhere to chain playback, and onStart clears it. The clip is
        // started only if the player is not already on this message's URI, which stops a rebind
        // from restarting the same clip.
        if (message.continuePlayAudio) {
            Uri uri = AudioPlayManager.getInstance().getPlayingUri();
            if (uri == null || !uri.equals(content.getUri())) {
                boolean listened = message.getMessage().getReceivedStatus().isListened();
                // Playing a self-destructing received message counts as reading it, so the burn
                // receipt is sent before playback starts.
                sendDestructReceiptMessage(message);
                AudioPlayManager.getInstance().startPlay(v.getContext(), content.getUri(), new VoiceMessagePlayListener(v.getContext(), message, holder, listened,position));
            }
        } else {
            // If this message is already playing, for example after the row scrolled away and
            // back, the row shows the animation again. The player's listener is replaced so that
            // stop and complete callbacks redraw this holder rather than the old one.
            Uri uri = AudioPlayManager.getInstance().getPlayingUri();
            if (uri != null && uri.equals(content.getUri())) {
                setLayout(v.getContext(), holder, message, true,position);
                boolean listened = message.getMessage().getReceivedStatus().isListened();
                AudioPlayManager.getInstance().setPlayListener(new VoiceMessagePlayListener(v.getContext(), message, holder, listened,position));
            } else {
                setLayout(v.getContext(), holder, message, false,position);
            }
        }
        // Click and long click go to checkClickListener only when it is set. With no listener, a
        // long click returns false, so the event is not consumed.
        holder.rcLayout.setOnClickListener(view -> {
            if (checkClickListener != null) {
                checkClickListener.onClick(v, position, message);
            }

        });
        holder.rcLayout.setOnLongClickListener(view -> {
            if (checkClickListener != null) {
                return checkClickListener.onLongClick(view, message);
            }
            return false;
        });
        // The select menu is built lazily from MessageActionUtils for the underlying message.
        // Option type 18 starts speech-to-text and every other type is handled by
        // MessageActionUtils.
        SelectBind selectBind = new SelectBind(holder.rcLayout, message);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(message.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                if (selectOption.getType() == 18) {
                    showVoice2Text(v, position, message);
                } else {
                    MessageActionUtils.dealMessageAction(selectOption, v.getContext(), message.getMessage());
                }
                // After any option is handled, the active selection is cleared so the selection UI
                // does not stay on screen.
                SelectHelp helper = SelectManager.getInstance().get();
                if (helper != null) {
                    helper.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    /**
     * Builds the library's long-click option dialog, highest priority first, and records the
     * dialog and message on the manager while it is open.
     */
    @Override
    public void onItemLongClick(View v, int position, VoiceMessage content, UIMessage message) {
        List<MessageItemLongClickAction> messageItemLongClickActions = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        Collections.sort(messageItemLongClickActions, new Comparator<MessageItemLongClickAction>() {
            @Override
            public int compare(final MessageItemLongClickAction first, final MessageItemLongClickAction second) {
                // Sorts in descending order, for example priorities 5 and 2 give 2 - 5 = -3, so 5
                // comes first. Subtraction assumes the priorities are small enough not to
                // overflow.
                return second.priority - first.priority;
            }
        });

        List<String> listString = new ArrayList<>();
        for (MessageItemLongClickAction messageItemLongClickAction : messageItemLongClickActions) {
            listString.add(messageItemLongClickAction.getTitle(v.getContext()));
        }
        OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(v.getContext(),
                listString.toArray(new String[listString.size()])).setOptionsPopupDialogListener(
                new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // The dialog index matches the sorted list because both lists were built
                        // in the same order. If the action's handler returns false, the base
                        // class's onItemLongClickAction handles it.
                        boolean result = messageItemLongClickActions.get(which).listener.onMessageItemLongClick(v.getContext(), message);
                        if (!result) {
                            onItemLongClickAction(v, position, message);
                        }
                    }
                });
        RongMessageItemLongClickActionManager.getInstance().setLongClickDialog(dialog);
        RongMessageItemLongClickActionManager.getInstance().setLongClickMessage(message.getMessage());
        // Clears the manager's dialog and message on any dismiss, so stale references do not
        // outlive the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RongMessageItemLongClickActionManager.getInstance().setLongClickDialog(null);
                RongMessageItemLongClickActionManager.getInstance().setLongClickMessage(null);
            }
        });
        dialog.show();
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return null;
    }

    /**
     * The summary shown in conversation lists is a fixed localized string and does not depend on
     * the message's duration.
     */
    @Override
    public Spannable getContentSummary(Context context, VoiceMessage data) {
        return new SpannableString(context.getString(ChatResources.string.voice_message_summary));
    }

    /**
     * Requests transient focus on the music stream to pause other audio when bMute is true, and
     * abandons it otherwise. It returns true only when the system answers
     * AUDIOFOCUS_REQUEST_GRANTED, and false on a null context.
     */
    private boolean muteAudioFocus(Context context, boolean bMute) {
        if (context == null) {
            RLog.d("VoiceMessageItemProvider", "muteAudioFocus context is null.");
            return false;
        }
        boolean bool = false;
        // SDK_INT below 8 is checked before AudioManager is used, and returns false without
        // touching focus.
        if (Build.VERSION.SDK_INT < 8) {
            RLog.d("VoiceMessageItemProvider", "muteAudioFocus Android 2.1 and below can not stop music");
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bMute) {
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                bool = true;
            }
        } else {
            int result = audioManager.abandonAudioFocus(null);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                bool = true;
            }
        }
        RLog.d("VoiceMessageItemProvider", "muteAudioFocus pauseMusic bMute=" + bMute + " result=" + bool);
        return bool;
    }

    /**
     * A tap toggles playback. Tapping the playing clip stops it, and tapping another clip stops
     * the current one and plays this one, unless the device is in a VoIP call mode.
     */
    @Override
    public void onItemClick(View view, final int position, VoiceMessage content, final UIMessage message) {
        RLog.d("VoiceMessageItemProvider", "Item index:" + position);
        if (content != null) {
            // A tap counts as reading, so burn-after-reading messages start their countdown even
            // when the tap only stops playback.
            sendDestructReceiptMessage(message);
            final ViewHolder holder = (ViewHolder) view.getTag();
            if (AudioPlayManager.getInstance().isPlaying()) {
                // getPlayingUri is read only inside the isPlaying branch, where a clip is in
                // progress. Returning after stopPlay keeps the second tap from restarting the same
                // clip.
                if (AudioPlayManager.getInstance().getPlayingUri().equals(content.getUri())) {
                    AudioPlayManager.getInstance().stopPlay();
                    return;
                } else {
                    AudioPlayManager.getInstance().stopPlay();
                }
            }
            // Playback is refused with a toast only when the audio mode is not normal and is VoIP.
            // Any other mode plays.
            if (!AudioPlayManager.getInstance().isInNormalMode(view.getContext()) && AudioPlayManager.getInstance().isInVOIPMode(view.getContext())) {
                Toast.makeText(view.getContext(), view.getContext().getString(ChatResources.string.voip_mode_toast), Toast.LENGTH_SHORT).show();
            } else {
                // The unread dot is hidden right away. onStart then marks the message listened and
                // redraws, which keeps it hidden.
                holder.unread.setVisibility(View.GONE);
                boolean listened = message.getMessage().getReceivedStatus().isListened();
                AudioPlayManager.getInstance().startPlay(view.getContext(), content.getUri(), new VoiceMessagePlayListener(view.getContext(), message, holder, listened,position));
            }
        }
    }

    /**
     * Sends the burn receipt for a self-destructing received message the first time it is played.
     * The readTime check makes later calls no-ops once the time is set.
     */
    private void sendDestructReceiptMessage(UIMessage message) {
        if (!message.getContent().isDestruct())
            return;
        Message msg = message.getMessage();
        // A UId is needed because the destruction command names the message by it. Messages with
        // no UId are skipped.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && msg.getReadTime() <= 0
                && !TextUtils.isEmpty(message.getUId())) {
            long time = System.currentTimeMillis();
            // The read time is stored through the client and on the in-memory message. The local
            // copy is what makes the readTime <= 0 check fail on the next call.
            RongIMClient.getInstance().setMessageReadTime(message.getMessageId(), time, null);
            message.getMessage().setReadTime(time);
            DestructionCmdMessage cmdMessage = new DestructionCmdMessage();
            cmdMessage.addBurnMessageUId(message.getUId());
            // The command is queued in MessageBufferPool instead of being sent here, addressed to
            // the same target and conversation type.
            MessageBufferPool.getInstance().putMessageInBuffer(Message.obtain(message.getTargetId(), message.getConversationType(), cmdMessage));
            EventBus.getDefault().post(message.getMessage());
        }
    }

    /**
     * Connects one playback to one row. Each callback updates the UIMessage and redraws the holder
     * captured when playback began, so a rebind must install a new listener, as bindView does.
     */
    private class VoiceMessagePlayListener implements IAudioPlayListener {

        private Context context;
        private UIMessage message;
        private ViewHolder holder;
        private boolean listened;
        private int position;

        public VoiceMessagePlayListener(Context context, UIMessage message, ViewHolder holder, boolean listened,int position) {
            this.context = context;
            this.message = message;
            this.holder = holder;
            this.listened = listened;
            this.position = position;
        }

        /**
         * Runs when playback begins. The message is marked listened both in memory and through the
         * client, so the unread dot stays hidden after a reload.
         */
        @Override
        public void onStart(Uri audioUri) {
            message.continuePlayAudio = false;
            message.setListening(true);
            message.getReceivedStatus().setListened();
            RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
            setLayout(context, holder, message, true,position);

            // Announces the listened message so other parts of the chat can react, for example to
            // update state for that message.
            EventBus.getDefault().post(new Event.AudioListenedEvent(message.getMessage()));
        }

        @Override
        public void onStop(Uri audioUri) {
            // The content type is checked again before redrawing, since setLayout casts the
            // content to VoiceMessage.
            if (message.getContent() instanceof VoiceMessage) {
                message.setListening(false);
                setLayout(context, holder, message, false,position);
            }
        }

        /**
         * When a clip finishes, a PlayAudioEvent may ask the chat to play the next clip, and the
         * row then returns to the static icon.
         */
        @Override
        public void onComplete(Uri audioUri) {
            Event.PlayAudioEvent event = Event.PlayAudioEvent.obtain();
            event.messageId = message.getMessageId();
            // Continuous play is considered only for received messages that were actually
            // listening. If the boolean resource is missing, the exception is printed and
            // continuously keeps the value it got from obtain().
            if (message.isListening() && message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                try {
                    event.continuously = context.getResources().getBoolean(ChatResources.bool.play_voice_continuously);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (event.continuously) {
                EventBus.getDefault().post(event);
            }
            message.setListening(false);
            setLayout(context, holder, message, false,position);
        }
    }


    /**
     * Redraws the whole row from the message: direction, duration label, unread dot, icon or
     * running animation, and the speech-to-text panel. isPlaying only chooses between the
     * animation and the static icon.
     */
    private void setLayout(Context context, ViewHolder holder, UIMessage message, boolean isPlaying,int position) {
        VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
        // The extra decides the text panel. Empty hides it, the loading marker shows a spinner as
        // wide as the bubble, and anything else is shown as recognized text.
        String voiceTextStr = message.getExtra();
        // Both the bubble image and the spinner panel use this width, so the spinner lines up with
        // the bubble.
        int minWidth = calcMinWidth(context, message);
        holder.img.getLayoutParams().width = minWidth;

        // Sent messages align right with the duration on the left and never show an unread dot.
        // Received messages mirror this and show the dot until they are listened.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.voiceLayout.setGravity(Gravity.RIGHT);
            // The duration is printed followed by a double quote, for example 12 becomes 12".
            holder.left.setText(String.format("%s\"", voiceMessage.getDuration()));
            holder.left.setVisibility(View.VISIBLE);
            holder.right.setVisibility(View.GONE);
            holder.unread.setVisibility(View.GONE);
            holder.img.setScaleType(ImageView.ScaleType.FIT_END);
            holder.img.setBackgroundResource(ChatResources.drawable.voice_send_background);
            // A fresh AnimationDrawable is loaded on each call and started or stopped on that new
            // instance.
            AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(ChatResources.drawable.voice_send_animation);
            if (isPlaying) {
                holder.img.setImageDrawable(drawable);
                if (drawable != null) {
                    drawable.start();
                }
            } else {
                holder.img.setImageDrawable(holder.img.getResources().getDrawable(ChatResources.drawable.voice_send_icon));
                if (drawable != null) {
                    drawable.stop();
                }
            }

        } else {
            holder.voiceLayout.setGravity(Gravity.LEFT);
            holder.right.setText(String.format("%s\"", voiceMessage.getDuration()));
            holder.right.setVisibility(View.VISIBLE);
            holder.left.setVisibility(View.GONE);
            if (message.getReceivedStatus().isListened()) {
                holder.unread.setVisibility(View.GONE);
            } else {
                holder.unread.setVisibility(View.VISIBLE);
            }

            holder.img.setBackgroundResource(ChatResources.drawable.voice_receive_background);
            AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(ChatResources.drawable.voice_receive_animation);
            if (isPlaying) {
                holder.img.setImageDrawable(drawable);
                if (drawable != null) {
                    drawable.start();
                }
            } else {
                holder.img.setImageDrawable(holder.img.getResources().getDrawable(ChatResources.drawable.voice_receive_icon));
                if (drawable != null) {
                    drawable.stop();
                }
            }
            holder.img.setScaleType(ImageView.ScaleType.FIT_START);

        }

        //语音转文字
        if (!TextUtils.isEmpty(voiceTextStr)) {
            // A message still waiting for recognition is drawn with the spinner aligned to the
            // bubble's side and a 4dp margin on that side, matching what showVoice2Text draws.
            if (voiceTextStr.equals("qy-voice2text-loading")) {
                holder.v2tRl.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
                if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = DensityUtil.dip2px(context, 4);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.rightMargin = 0;
                    layoutParams.leftMargin = DensityUtil.dip2px(context, 4);
                }
                holder.v2tRl.getLayoutParams().width = minWidth;
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
            } else {
                // Recognized text can be wider than the bubble, so the panel wraps its content and
                // the text gets the bubble width as its minimum.
                holder.v2tRl.setVisibility(View.VISIBLE);
                holder.v2tRl.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.textView.setMinWidth(minWidth);
                holder.progressBar.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
                if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = DensityUtil.dip2px(context, 4);
                } else {
                    layoutParams.rightMargin = 0;
                    layoutParams.leftMargin = DensityUtil.dip2px(context, 4);
                }
                holder.textView.setText(voiceTextStr);
                // Double-tap and selection handlers are re-bound because the row may now show a
                // different message's text.
                bindVoiceText(holder, message);
            }


        } else {
            // Hiding the panel when the extra is empty keeps a reused row from showing another
            // message's text or spinner.
            holder.v2tRl.setVisibility(View.GONE);
        }

    }

    /**
     * Starts speech-to-text for one message and shows the spinner at once. The loading marker in
     * the extra lets a rebind during recognition draw the spinner again.
     */
    private void showVoice2Text(View v, int position, UIMessage message) {

        // Asking for text counts as listening, so the message is marked listened in memory and
        // through the client.
        message.getReceivedStatus().setListened();
        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.v2tRl.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = DensityUtil.dip2px(v.getContext(), 4);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = DensityUtil.dip2px(v.getContext(), 4);
        }
        int minWidth = calcMinWidth(v.getContext(), message);
        holder.v2tRl.getLayoutParams().width = minWidth;
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.GONE);
        message.setExtra("qy-voice2text-loading");

        // The event with false is posted before recognition, and voice2text posts it again with
        // true once a result or error is back.
        EventBus.getDefault().post(new Voice2TextEvent(position, message, false));
        voice2text(v.getContext(), holder, message, minWidth,position);

    }


    /**
     * 根据语音消息时长计算显示最小宽度 最小宽度 70dp
     * 最大宽度 204dp
     * (MaxWidth - MinWidth) / MaxVoiceDuration * mDuration
     */
    private int calcMinWidth(Context context, UIMessage message) {
        // Width grows with duration from 70dp to 204dp. For example, at density 2 with a maximum
        // duration of 60, min is 140px and max is 408px, and 268 / 60 gives 4 in integer math, so
        // a 10-second clip gives 140 + 4 * 10 = 180px.
        VoiceMessage voice = (VoiceMessage) message.getContent();
        float density = context.getResources().getDisplayMetrics().density;
        int minWidth = (int) (70 * density + 0.5f);
        int maxWidth = (int) (204 * density + 0.5f);
        int width = minWidth + ((maxWidth - minWidth) / AudioRecordManager.getInstance().getMaxVoiceDuration() * voice.getDuration());
        return width;
    }

    /**
     * Recognizes the clip's local file and writes the text, an empty value, or an error into the
     * extra and the row. The recognizer is destroyed after its single result.
     */
    private void voice2text(Context context, ViewHolder holder, UIMessage message, int minWidth,int position) {
        // Both permissions must be held. If either is missing, the spinner and loading marker are
        // removed and permissions are requested, with the context cast to Activity, so this must
        // be called with an Activity context.
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(context, perms)) {
            // Without them nothing is recognised, so the loading marker and the spinner go.
            holder.v2tRl.setVisibility(View.GONE);
            message.setExtra("");
            EasyPermissions.requestPermissions((Activity) context, "此功能需要申请录音、设备信息权限", 25, perms);
            return;
        }
        // The SDK is initialized before each new recognizer is created.
        IflytekSpeech.initSDK(context);
        SpeechToTextUtility speechToText = new SpeechToTextUtility(context);
        // The recognizer reads the file at the URI's path, so the clip must already be stored
        // locally.
        speechToText.recognize(((VoiceMessage) message.getContent()).getUri().getPath(), new RecognizeResult() {
            @Override
            public void onResult(ResultData data) {
                // A row since reused for another message is left as it is; the redraw asked below
                // shows this message's result from its extra.
                boolean rowShowsMessage = holder.message == message;
                if (data.isError()) {
                    if (rowShowsMessage) {
                        holder.v2tRl.setVisibility(View.GONE);
                    }
                    message.setExtra("");
                    ToastUtil.getInstance().showToast("转文字失败", ToastUtil.TOAST_TYPE.ERROR);
                } else {
                    if (TextUtils.isEmpty(data.getData())) {
                        if (rowShowsMessage) {
                            holder.v2tRl.setVisibility(View.GONE);
                        }
                        message.setExtra("");
                        ToastUtil.getInstance().showToast("识别不到语音，转文字失败", ToastUtil.TOAST_TYPE.ERROR);

                    } else {
                        message.setExtra(data.getData());
                        if (rowShowsMessage) {
                            holder.v2tRl.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.textView.setMinWidth(minWidth);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.textView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
                            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                                layoutParams.leftMargin = 0;
                                layoutParams.rightMargin = DensityUtil.dip2px(context, 4);
                            } else {
                                layoutParams.rightMargin = 0;
                                layoutParams.leftMargin = DensityUtil.dip2px(context, 4);
                            }
                            holder.textView.setText(data.getData());
                            bindVoiceText(holder, message);
                        }
                    }
                }
                // The event with true is posted on success and on both failure paths, which tells
                // listeners that the extra now holds its final value.
                EventBus.getDefault().post(new Voice2TextEvent(position, message, true));
                // The recognizer is released inside its own callback, after the result has been
                // used.
                speechToText.destroy();
            }
        });

    }


    /**
     * Caches one row's child views. left holds the duration for sent messages, right holds it for
     * received ones, and v2tRl holds the spinner and recognized text.
     */
    private static class ViewHolder {
        TextView left;
        TextView right;
        ImageView img;
        LinearLayout voiceLayout;
        LinearLayout rcLayout;
        ImageView unread;
        RelativeLayout v2tRl;
        ProgressBar progressBar;
        TextView textView;
        /** The message the row was last bound to. */
        UIMessage message;
    }


    /**
     * Attaches a double-tap and a two-option selection menu to the recognized text. It must be
     * called after the text is set, because the SelectBind is built with the current text.
     */
    private void bindVoiceText(ViewHolder holder, UIMessage message) {
        // A double-tap opens the text in QuoteTextExpandActivity, which needs an Activity context
        // for the cast and the custom enter animation.
        DoubleClick.getInstance().doubleClickListener(holder.textView, v -> {
            String text = holder.textView.getText().toString();
            Intent intent = new Intent(v.getContext(), QuoteTextExpandActivity.class);
            intent.putExtra("quoteText", text);
            Activity activity = (Activity) v.getContext();
            activity.startActivity(intent);
            activity.overridePendingTransition(ChatResources.anim.quote_text_enter, 0);
        });

        String textStr = holder.textView.getText().toString();
        SelectBind selectBind = new SelectBind(holder.textView, textStr);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                List<SelectOption> sList = new ArrayList<>();
                sList.add(new SelectOption(10, "复制"));
                sList.add(new SelectOption(11, "转发"));
                return sList;
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                // The text is read again when the user picks an option, so the action uses what
                // the view shows at that moment rather than the text captured at bind time.
                String text = holder.textView.getText().toString();
                Context context = holder.textView.getContext();
                // Type 10 copies the text and shows a toast. Every other type opens the contact
                // picker to forward the text as a ShareMsgEntity of type 1.
                if (selectOption.getType() == 10) {
                    ClipboardUtil.copyToClipboard(context, text);
                    ToastUtil.getInstance().showToast("已复制", ToastUtil.TOAST_TYPE.SUCCESS);
                } else {
                    // 跳转到转发人列表
                    Intent intent = new Intent(context, ChatAddressListActivity.class);
                    // The current target id is passed only when it exists, so the picker always
                    // gets the entity and sometimes also gets the chat it came from.
                    String targetId = message.getTargetId();
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(1);
                    entity.setmText(text);
                    intent.putExtra("entity", entity);
                    context.startActivity(intent);
                }
                // The active selection is cleared after either action, as in the message menu in
                // bindView.
                SelectHelp helper = SelectManager.getInstance().get();
                if (helper != null) {
                    helper.clearSelect();
                }
            }
        });
        selectBind.bind();
    }
}
