/*
 * Binds voice messages in a chat list and drives their playback through the shared
 * AudioPlayManager. On each bind the bubble width, duration label, play/pause icon and unread dot
 * are derived from the message and from whichever URI the manager is playing. A tap goes to
 * onItemClick, which stops the same URI if it is playing. Otherwise it marks a received message as
 * listened, both in memory and through RongIMClient, and starts playback, with listener callbacks
 * that swap the icon. A long press opens the standard message-action menu through SelectBind.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.MessageActionUtils;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

/**
 * Voice messages (the short AMR kind): a bubble as long as the recording, its length in seconds
 * and a red dot until a received one is played. A tap plays it, or stops it while it plays.
 */
public class VoiceMessageProvider extends BaseMessageItemProvider<VoiceMessage> {
    /**
     * Bubble width runs linearly from MIN_WIDTH_DP for short clips to MAX_WIDTH_DP at 60 seconds
     * or longer.
     */
    private static final int MIN_WIDTH_DP = 70;
    private static final int MAX_WIDTH_DP = 200;

    public VoiceMessageProvider() {
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof VoiceMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_voice_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, VoiceMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        View layout = holder.getView(R.id.voice_layout);
        ImageView icon = holder.getView(R.id.voice_img);
        TextView duration = holder.getView(R.id.voice_duration);
        View unread = holder.getView(R.id.voice_unread);
        float density = holder.getContext().getResources().getDisplayMetrics().density;
        // A duration of 0 is shown and sized as 1 second.
        int seconds = Math.max(1, content.getDuration());
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // For example, 30 s gives 70 + 130 × 30/60 = 135 dp, or 405 px at density 3; 90 s is
        // capped at 60 and gives 200 dp.
        params.width = (int) ((MIN_WIDTH_DP + (MAX_WIDTH_DP - MIN_WIDTH_DP) * Math.min(60, seconds) / 60f) * density);
        layout.setLayoutParams(params);
        duration.setText(seconds + "\"");
        // An item shows the pause icon only if the manager is playing and its URI equals this
        // message's URI, so a rebound view shows the right icon.
        boolean playing = AudioPlayManager.getInstance().isPlaying() && content.getUri() != null
                && content.getUri().equals(AudioPlayManager.getInstance().getPlayingUri());
        icon.setImageResource(playing ? R.drawable.voice_pause : R.drawable.voice_play);
        Message message = uiMessage.getMessage();
        // Sent messages never show the unread dot; received ones hide it only once their received
        // status is marked listened.
        boolean listened = message.getMessageDirection() == Message.MessageDirection.SEND
                || (message.getReceivedStatus() != null && message.getReceivedStatus().isListened());
        unread.setVisibility(listened ? View.GONE : View.VISIBLE);
        // Only the voice bubble is clickable, not the whole item view.
        layout.setOnClickListener(v -> onItemClick(holder, content, uiMessage, position, list, listener));
        // SelectBind gives the bubble the long-press message-action menu; onOperate clears the
        // selection once the action is handled.
        SelectBind bind = new SelectBind(layout, uiMessage);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(message);
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option, holder.getContext(), message);
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        bind.bind();
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, VoiceMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        Uri uri = content.getUri();
        if (uri == null) {
            // A message without a local URI cannot be played, so the tap is left unhandled.
            return false;
        }
        ImageView icon = holder.getView(R.id.voice_img);
        // Tapping the item that is playing stops it and returns at once, without starting playback
        // again.
        if (AudioPlayManager.getInstance().isPlaying() && uri.equals(AudioPlayManager.getInstance().getPlayingUri())) {
            AudioPlayManager.getInstance().stopPlay();
            icon.setImageResource(R.drawable.voice_play);
            return true;
        }
        Message message = uiMessage.getMessage();
        // Marks the message listened before it plays, so the red dot is gone even if playback
        // fails.
        if (message.getReceivedStatus() != null && !message.getReceivedStatus().isListened()) {
            message.getReceivedStatus().setListened();
            // Saves the listened state through the IM client; the null callback ignores the
            // outcome.
            RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
            holder.getView(R.id.voice_unread).setVisibility(View.GONE);
        }
        // The callbacks switch the icon of the bound view: pause when playback starts, play when
        // it stops or completes.
        AudioPlayManager.getInstance().startPlay(holder.getContext(), uri, new IAudioPlayListener() {
            @Override
            public void onStart(Uri playing) {
                icon.setImageResource(R.drawable.voice_pause);
            }

            @Override
            public void onStop(Uri playing) {
                icon.setImageResource(R.drawable.voice_play);
            }

            @Override
            public void onComplete(Uri playing) {
                icon.setImageResource(R.drawable.voice_play);
            }
        });
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, VoiceMessage content) {
        // The summary is a fixed voice tag from resources, never the audio's length.
        return new SpannableString(AppResourceUtils.getResourceString(context, R.string.qy_chat_tag_voice));
    }
}
