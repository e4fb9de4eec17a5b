/*
 * Shows voice messages as chat rows, with playback through the shared AudioPlayManager singleton,
 * a draggable progress bar, and speech-to-text. newView inflates the row and caches its views in a
 * ViewHolder. bindView works out whether this message's audio is playing, starting it when
 * continuePlayAudio is set, then draws the row through setLayout and wires up the click,
 * long-click and text-selection menus. VoiceMessagePlayListener receives playback callbacks and
 * runs a main-thread handler that refreshes the row every 100 ms while this message's URI plays.
 * The static pausePoint and the message extra, which holds the recognized text or a loading
 * marker, carry state across rebinds so a reused row redraws correctly.
 */
package com.galveza.component_chat.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.utils.TimeUtils;
import com.galveza.component.speechrecognition.IflytekSpeech;
import com.galveza.component.speechrecognition.RecognizeResult;
import com.galveza.component.speechrecognition.SpeechToTextUtility;
import com.galveza.component_chat.ChatAddressListActivity;
import com.galveza.component_chat.ChatResources;
import com.galveza.component_chat.QuoteTextExpandActivity;
import com.galveza.component_chat.event.Voice2TextEvent;
import com.galveza.component_chat.utils.DoubleClick;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.view.VoiceProgressView;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.manager.AudioPlayManager;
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

@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class QYVoiceMessageProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    /**
     * Position where a click paused playback, in the unit getCurrentDuring returns; zero means not
     * paused. It is static, so one value is shared by every row. onItemClick sets it, and resume,
     * dragging and onStop reset it to zero. setLayout shows the row as paused at this point when
     * it is nonzero.
     */
    private static int pausePoint;

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        // The overload without a Context has no way to load a string resource, so it returns null;
        // the summary comes from the overload below.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, VoiceMessage data) {
        return new SpannableString(context.getString(ChatResources.string.voice_message_summary));
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(ChatResources.layout.item_voice_message, null);
        ViewHolder holder = new ViewHolder();
        holder.voiceLayout = view.findViewById(ChatResources.id.voice_layout);
        holder.voiceStatus = view.findViewById(ChatResources.id.voice_status);
        holder.voiceProgress = view.findViewById(ChatResources.id.voice_progress);
        holder.secondView = view.findViewById(ChatResources.id.voice_duration);
        holder.layoutBg = view.findViewById(ChatResources.id.voice_bg);
        holder.unread = view.findViewById(ChatResources.id.voice_unread);
        holder.v2tRl = view.findViewById(ChatResources.id.voice_v2t_layout);
        holder.progressBar = view.findViewById(ChatResources.id.voice_v2t_progress);
        holder.textView = view.findViewById(ChatResources.id.voice_v2t_text);
        // The holder is stored as the tag so bindView, onItemClick and showVoice2Text can get the
        // cached views back from the row view.
        view.setTag(holder);
        // Dragging pauses the audio and clears pausePoint, updates only the time label while
        // moving, and asks the player to seek to the released position.
        holder.voiceProgress.setCallBack(new VoiceProgressView.OnProgressChangeListener() {
            @Override
            public void onStartChange(int currentProgress, int maxProgress) {
                pausePoint = 0;
                AudioPlayManager.getInstance().pauseAudio();
            }

            @Override
            public void onChange(int changeProgress, int maxProgress) {
                holder.secondView.setText(parseTimeStr(changeProgress));
            }

            @Override
            public void onEndChange(int changeProgress, int maxProgress) {
                AudioPlayManager.getInstance().seekTo(changeProgress);
            }
        });
        return view;
    }

    @Override
    public void bindView(View v, int position, VoiceMessage data, final UIMessage message) {
        // The holder comes from the tag set in newView; the row may be a recycled view that showed
        // another message before.
        final ViewHolder holder = (ViewHolder) v.getTag();
        // Recording the bound message lets the asynchronous recognition result check whether this
        // row still shows the same message.
        holder.message = message;
        boolean isPlaying;
        //如果为true，指定消息进行连续播放
        if (message.continuePlayAudio) {
            //首先判断同一uri对象的语音是否已经在播放了，如果在播放了就去切换进度条状态，不再做播放动作
            final Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
            // When the same URI is already playing, only the playing state is drawn; starting it
            // again would restart the audio from the beginning.
            if (playingUri != null && playingUri.equals(data.getUri())) {
                isPlaying = true;
            } else {
                // Automatic playback counts as opening the message, so a received
                // burn-after-reading message gets its destruct receipt here as well.
                sendDestructReceiptMessage(message);
                VoiceMessagePlayListener listener = new VoiceMessagePlayListener(v.getContext(), message, holder, position);
                AudioPlayManager.getInstance().startPlay(v.getContext(), data.getUri(), listener);
                isPlaying = true;
            }
        } else {
            //如果音频没有在播放或者播放的uri和当前的uri不一样应该更新状态
            //如果在播放并且播放的uri相同，继续播放动画效果
            final Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
            if (playingUri != null && playingUri.equals(data.getUri())) {
                isPlaying = true;
                // The listener still registered belongs to an older binding, possibly a different
                // row view. Its pending refresh (message code 1) is dropped, and a new listener
                // tied to this holder replaces it. Progress updates then go to the view the list
                // currently shows, and the refresh loop restarts after 500 ms.
                VoiceMessagePlayListener listener = (VoiceMessagePlayListener) AudioPlayManager.getInstance().getPlayListener();
                listener.refreshHandler.removeMessages(1);//防止多次回调
                listener = new VoiceMessagePlayListener(v.getContext(), message, holder, position);
                AudioPlayManager.getInstance().setPlayListener(listener);
                Log.i("voice_debug", "sendEmptyMessageDelayed " + position);
                listener.refreshHandler.sendEmptyMessageDelayed(1, 500);
            } else {
                isPlaying = false;
            }
        }

        // setLayout uses isPlaying together with pausePoint to decide between the idle, paused and
        // playing display.
        setLayout(v.getContext(), holder, message, isPlaying, position);

        // Taps and long presses on the bubble are passed to checkClickListener when one is set.
        // With none set, a tap does nothing here and a long press returns false, so the event is
        // not consumed.
        holder.layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkClickListener !=null){
                    checkClickListener.onClick(v,position,message);
                }
            }
        });

        holder.layoutBg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(checkClickListener !=null){
                    return checkClickListener.onLongClick(v,message);
                }
                return false;
            }
        });


        // Text selection on the bubble shows the actions MessageActionUtils builds for this
        // message. Option type 18 starts voice-to-text on this row, and every other type is handed
        // back to MessageActionUtils.
        final SelectBind selectBind = new SelectBind(holder.layoutBg, message);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                List<SelectOption> datas = MessageActionUtils.getMessageAction(message.getMessage());
                return datas;
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                // 18: 语音转文字
                if (selectOption.getType() == 18) {
                    showVoice2Text(v, position, message);
                } else {
                    MessageActionUtils.dealMessageAction(selectOption, v.getContext(), message.getMessage());
                }
                // After any action, the selection of the current screen is cleared. The helper
                // is null when none is registered.
                SelectHelp listSelectTextHelp = SelectManager.getInstance().get();
                if (listSelectTextHelp != null) {
                    listSelectTextHelp.clearSelect();
                }
            }
        });
        selectBind.bind();

    }

    @Override
    public void onItemLongClick(View view, int position, VoiceMessage content, UIMessage message) {
        // The list is sorted in place by descending priority. For example, actions with priority 5
        // and 1 are shown as 5 first.
        final List<MessageItemLongClickAction> messageItemLongClickActions = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        Collections.sort(messageItemLongClickActions, new Comparator<MessageItemLongClickAction>() {
            @Override
            public int compare(MessageItemLongClickAction lhs, MessageItemLongClickAction rhs) {
                return rhs.priority - lhs.priority;//高优先级靠前
            }
        });
        final List<String> items = new ArrayList<>();
        for (MessageItemLongClickAction action : messageItemLongClickActions) {
            items.add(action.getTitle(view.getContext()));
        }
        // The titles are built in the sorted order, so the clicked index "which" addresses the
        // same action in messageItemLongClickActions.
        OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(view.getContext(), items.toArray(new String[items.size()])).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // When the action's listener returns false, meaning it did not handle the click,
                // the provider's own onItemLongClickAction runs instead.
                if (!messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), message)) {
                    QYVoiceMessageProvider.this.onItemLongClickAction(view, position, message);
                }
            }
        });
        // The manager holds the open dialog and its message only while it is shown; the dismiss
        // listener below clears both.
        RongMessageItemLongClickActionManager.getInstance().setLongClickDialog(dialog);
        RongMessageItemLongClickActionManager.getInstance().setLongClickMessage(message.getMessage());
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
    public void onItemClick(View view, int position, VoiceMessage data, UIMessage message) {
        RLog.d("VoiceMessageItemProvider", "Item index:" + position);
        // A null content does nothing at all, not even the destruct receipt.
        if (data != null) {
            // Opening a received burn-after-reading message counts as reading it, so the receipt
            // is sent before any playback decision.
            sendDestructReceiptMessage(message);
            ViewHolder holder = (ViewHolder) view.getTag();
            // There are four cases. If the same URI is playing, it is paused and pausePoint is
            // recorded. If another URI is playing, it is stopped and this one starts. If the same
            // URI is loaded but not playing, it resumes. In any other case, the current audio is
            // stopped and this one starts.
            if (AudioPlayManager.getInstance().isPlaying()) {
                if (AudioPlayManager.getInstance().getPlayingUri().equals(data.getUri())) {
                    //暂停播放
                    holder.voiceStatus.setImageResource(ChatResources.drawable.voice_play);
                    // The paused position is stored so that a rebind of this row shows the
                    // progress frozen there rather than at zero.
                    pausePoint = AudioPlayManager.getInstance().getCurrentDuring();
                    AudioPlayManager.getInstance().pauseAudio();
                    holder.voiceProgress.setPlay(false);
                    return;
                } else {
                    AudioPlayManager.getInstance().stopPlay();
                }
            } else {
                // The player is not playing but still holds this URI, which is the paused state
                // left by the branch above.
                if (AudioPlayManager.getInstance().getPlayingUri().equals(data.getUri())) {
                    holder.voiceStatus.setImageResource(ChatResources.drawable.voice_pause);
                    pausePoint = 0;
                    AudioPlayManager.getInstance().resume();
                    holder.voiceProgress.setPlay(true);
                    VoiceMessagePlayListener listener = (VoiceMessagePlayListener) AudioPlayManager.getInstance().getPlayListener();
                    // Resuming reuses the registered listener; its refresh loop had stopped when
                    // isPlaying turned false, so it is restarted here after 100 ms.
                    listener.refreshHandler.sendEmptyMessageDelayed(1, 100);
                    return;
                } else {
                    //停止当前uri的播放，开启下一个新的uri
                    AudioPlayManager.getInstance().stopPlay();
                }
            }

            // 处于 VOIP 模式时不播放，仅提示
            if (!AudioPlayManager.getInstance().isInNormalMode(view.getContext())) {
                // Only VOIP mode blocks playback with a tip; other modes that are not normal still
                // fall through and play.
                if (AudioPlayManager.getInstance().isInVOIPMode(view.getContext())) {
                    Toast.makeText(view.getContext(), view.getContext().getString(ChatResources.string.voice_voip_mode_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The unread dot is hidden at once; onStart then also marks the message listened and
            // saves that status.
            holder.unread.setVisibility(View.GONE);
            final VoiceMessagePlayListener listener = new VoiceMessagePlayListener(view.getContext(), message, holder, position);
            AudioPlayManager.getInstance().startPlay(view.getContext(), data.getUri(), listener);

        }
    }


    /**
     * 阅后即焚消息打开时就算阅读消息，记录阅读时间并发送销毁指令
     */
    private void sendDestructReceiptMessage(UIMessage message) {
        // This only applies to received burn-after-reading messages with no read time yet and a
        // non-empty UId. The read time is saved through RongIMClient and also set on the local
        // message, so a second call skips the whole block. A destruction command for the UId is
        // queued in MessageBufferPool, and the message is posted on the EventBus.
        if (message.getContent().isDestruct()
                && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            if (message.getMessage().getReadTime() <= 0 && !TextUtils.isEmpty(message.getUId())) {
                long time = System.currentTimeMillis();
                RongIMClient.getInstance().setMessageReadTime(message.getMessageId(), time, null);
                message.getMessage().setReadTime(time);
                DestructionCmdMessage content = new DestructionCmdMessage();
                content.addBurnMessageUId(message.getUId());
                MessageBufferPool.getInstance().putMessageInBuffer(Message.obtain(message.getTargetId(), message.getConversationType(), content));
                EventBus.getDefault().post(message.getMessage());
            }
        }
    }


    /**
     * Each listener is bound to one context, message, holder and position. AudioPlayManager keeps
     * one listener at a time, and bindView swaps it when the playing row is rebound, so callbacks
     * and the refresh loop update the current view. isPlay caches the player state read by the
     * last refresh.
     */
    private class VoiceMessagePlayListener implements IAudioPlayListener {
        private Context context;
        private UIMessage message;
        private ViewHolder holder;
        private int position;
        private boolean isPlay;


        public VoiceMessagePlayListener(Context context, UIMessage message, ViewHolder holder, int position) {
            this.context = context;
            this.message = message;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onStart(Uri uri) {
            // Clearing the flag stops bindView from starting playback again when this row is
            // rebound during or after play.
            message.continuePlayAudio = false;//开始后，不再自动播放
            message.setListening(true);
            // The listened status is set on the message and saved through RongIMClient, which also
            // hides the unread dot on the next setLayout.
            message.getReceivedStatus().setListened();
            RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
            setLayout(context, holder, message, true, position);
            EventBus.getDefault().post(new Event.AudioListenedEvent(message.getMessage()));
            // The first progress refresh comes 100 ms after start; the handler then reschedules
            // itself while playback continues.
            refreshHandler.sendEmptyMessageDelayed(1, 100);

        }

        @Override
        public void onStop(Uri uri) {
            // pausePoint is cleared so no row stays drawn as paused. Pending refreshes are removed
            // so the loop does not redraw a stopped row.
            pausePoint = 0;
            refreshHandler.removeMessages(1);
            // The row is reset only while the message content is still a VoiceMessage, since
            // setLayout casts the content to that type.
            if (message.getContent() instanceof VoiceMessage) {
                message.setListening(false);
                setLayout(context, holder, message, false, position);
            }
        }

        @Override
        public void onComplete(Uri uri) {
            refreshHandler.removeMessages(1);
            Event.PlayAudioEvent event = Event.PlayAudioEvent.obtain();
            event.messageId = message.getMessageId();
            // Continuous play is only considered for received messages that were listening, and
            // only when the play_audio_continuous resource is true. If the resource is missing,
            // the exception is printed and the event's flag stays as obtained.
            if (message.isListening() && message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                try {
                    event.continuously = context.getResources().getBoolean(ChatResources.bool.play_audio_continuous);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Posting the event with continuously set lets the next voice message be played;
            // otherwise nothing is posted.
            if (event.continuously) {
                EventBus.getDefault().post(event);
            }
            message.setListening(false);
            setLayout(context, holder, message, false, position);
        }

        /**
         * The handler runs on the main looper, so it may touch views. Each message with code 1
         * reads the player state. While this message's URI is still playing, it shows the pause
         * icon, the current position and the time label, then schedules itself again after 100 ms.
         * The loop ends by itself once playback stops or switches to another URI.
         */
        public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                isPlay = AudioPlayManager.getInstance().isPlaying();
                //仅当仍在播放本条消息时刷新进度
                final Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
                final VoiceMessage content = (VoiceMessage) message.getContent();
                if (isPlay && playingUri != null && playingUri.equals(content.getUri())) {
                    holder.voiceStatus.setImageResource(ChatResources.drawable.voice_pause);
                    holder.voiceProgress.setCurrentTime(AudioPlayManager.getInstance().getCurrentDuring());
                    holder.secondView.setText(parseTimeStr(AudioPlayManager.getInstance().getCurrentDuring()));
                    refreshHandler.sendEmptyMessageDelayed(1, 100);
                }
            }
        };
    }

    public static class ViewHolder {
        LinearLayout voiceLayout;
        ImageView voiceStatus;//状态图片区域
        VoiceProgressView voiceProgress;//进度条
        TextView secondView;//展示时长区域
        //语音背景
        View layoutBg;

        ImageView unread;


        FrameLayout v2tRl;

        ProgressBar progressBar;

        TextView textView;

        /** The message the row was last bound to. */
        UIMessage message;

        /**
         * The constructor is private, so only the enclosing provider creates holders, in newView.
         */
        private ViewHolder() {
        }
    }

    private void setLayout(Context context, ViewHolder holder, UIMessage message, boolean isPlaying, int position) {
        VoiceMessage msg = (VoiceMessage) message.getContent();

        // getDuration is multiplied by 1000 to match the unit the progress view and time label
        // use; a 15-second message gives 15000. The label shows this total unless playback
        // overwrites it below.
        holder.secondView.setText(parseTimeStr(msg.getDuration() * 1000));

        //更新进度条方向与总时长
        holder.voiceProgress.setConfig(message.getMessageDirection() == Message.MessageDirection.SEND, msg.getDuration() * 1000);
        holder.voiceProgress.setPlay(isPlaying);
        holder.voiceProgress.applyLayoutSize();

        // When idle, the row shows the play icon and the progress resets to 0.
        if (!isPlaying) {
            holder.voiceStatus.setImageResource(ChatResources.drawable.voice_play);
            holder.voiceProgress.setCurrentTime(0);
        } else {
            // A nonzero pausePoint while this URI is still loaded means it is paused. For example,
            // a pause at 4200 draws the progress and the label at 4200 with the play icon, rather
            // than the player's live position.
            if (pausePoint != 0) {
                holder.voiceProgress.setPlay(false);
                holder.voiceStatus.setImageResource(ChatResources.drawable.voice_play);
                holder.voiceProgress.setCurrentTime(pausePoint);
                holder.secondView.setText(parseTimeStr(pausePoint));
            } else {
                holder.voiceStatus.setImageResource(ChatResources.drawable.voice_pause);
                holder.voiceProgress.setCurrentTime(AudioPlayManager.getInstance().getCurrentDuring());
                holder.secondView.setText(parseTimeStr(AudioPlayManager.getInstance().getCurrentDuring()));
            }
        }


        // The extra holds the voice-to-text state: empty means none, the loading marker means
        // recognition is running, and any other value is the recognized text.
        String v2t = message.getExtra();

        LinearLayout.LayoutParams waLayoutParams = (LinearLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
        // Sent messages align right and never show the unread dot. Received ones align left and
        // show the dot until they are listened to.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            waLayoutParams.gravity = Gravity.RIGHT;
            holder.unread.setVisibility(View.GONE);
            holder.layoutBg.setBackgroundResource(ChatResources.drawable.voice_bg_send);
        } else {
            waLayoutParams.gravity = Gravity.LEFT;
            if (!message.getReceivedStatus().isListened()) {
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            holder.layoutBg.setBackgroundResource(ChatResources.drawable.voice_bg_receive);
        }
        holder.voiceLayout.setLayoutParams(waLayoutParams);// 位置调整关键代码

        // The text area is shown only when the extra is non-empty, so rows that were recycled from
        // a transcribed message hide it again.
        if (!TextUtils.isEmpty(v2t)) {
            holder.v2tRl.setVisibility(View.VISIBLE);

            //设置布局左右对齐
            LinearLayout.LayoutParams v2tLayoutParams = (LinearLayout.LayoutParams) holder.v2tRl.getLayoutParams();
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                v2tLayoutParams.gravity = Gravity.RIGHT;
            } else {
                v2tLayoutParams.gravity = Gravity.LEFT;
            }
            holder.v2tRl.setLayoutParams(v2tLayoutParams);// 位置调整关键代码

            // The loading marker shows the spinner without text; this lets a row rebound during
            // recognition keep showing that work is in progress.
            if (v2t.equals("qy-voice2text-loading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(v2t);
                // The text listeners are bound again on each bind, because the shown text and the
                // message may differ from what the recycled view had before.
                bindVoiceText(holder, message);
            }
        } else {
            holder.v2tRl.setVisibility(View.GONE);
        }
    }

    private void bindVoiceText(ViewHolder holder, UIMessage message) {
        // A double tap opens QuoteTextExpandActivity with the current text. The view's context is
        // cast to Activity, so the row must sit in an Activity context.
        DoubleClick.getInstance().doubleClickListener(holder.textView, v -> {
            String text = holder.textView.getText().toString();
            //双击已识别的文字，打开页面展示这段文字
            Intent intent = new Intent(v.getContext(), QuoteTextExpandActivity.class);
            intent.putExtra("quoteText", text);
            Activity activity = (Activity) v.getContext();
            activity.startActivity(intent);
            activity.overridePendingTransition(ChatResources.anim.quote_text_enter, 0);
        });
        // This snapshot is only what the selection is bound to; onOperate reads the text again at
        // the time of the action.
        String text = holder.textView.getText().toString();

        SelectBind selectBind = new SelectBind(holder.textView, text);
        selectBind.setOperateListener(new OnOperateListener() {

            @Override
            public List<SelectOption> getOperateList() {
                List<SelectOption> datas = new ArrayList<>();
                datas.add(new SelectOption(10, "复制"));
                datas.add(new SelectOption(11, "转发"));
                return datas;
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                String text = holder.textView.getText().toString();
                Context context = holder.textView.getContext();
                // Option 10 copies the text and shows a toast. Any other option, here only 11,
                // opens ChatAddressListActivity to forward the text as a ShareMsgEntity of type 1.
                if (selectOption.getType() == 10) {
                    ClipboardUtil.copyToClipboard(context, text);
                    ToastUtil.getInstance().showToast("已复制", ToastUtil.TOAST_TYPE.SUCCESS);
                } else {
                    Intent intent = new Intent(context, ChatAddressListActivity.class);
                    String targetId = message.getTargetId();
                    // target_id is added only when the message has a target, so the receiving
                    // screen may get no such extra.
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(1);
                    entity.setmText(text);

                    intent.putExtra("entity", entity);
                    context.startActivity(intent);
                }
                // The on-screen selection is cleared after either action, the same way as for the
                // bubble menu.
                SelectHelp listSelectTextHelp = SelectManager.getInstance().get();
                if (listSelectTextHelp != null) {
                    listSelectTextHelp.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    /**
     * 转文字
     */
    private void showVoice2Text(View view, int position, UIMessage message) {
        // Asking for text counts as listening: the status is saved, so the unread dot does not
        // come back on rebind.
        message.getReceivedStatus().setListened();
        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.v2tRl.setVisibility(View.VISIBLE);
        //设置布局左右对齐
        LinearLayout.LayoutParams v2tLayoutParams = (LinearLayout.LayoutParams) holder.v2tRl.getLayoutParams();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v2tLayoutParams.gravity = Gravity.RIGHT;
        } else {
            v2tLayoutParams.gravity = Gravity.LEFT;
        }
        holder.v2tRl.setLayoutParams(v2tLayoutParams);// 位置调整关键代码
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.GONE);
        // The loading marker is stored before recognition starts so a rebind during recognition
        // keeps the spinner. The event posted next carries false; the event posted when
        // recognition ends or is refused carries true.
        message.setExtra("qy-voice2text-loading");
        EventBus.getDefault().post(new Voice2TextEvent(position, message, false));

        voice2text(view.getContext(), holder, message, position);
    }


    /**
     * The duration is formatted with the "m:ss" pattern; callers pass the ms-based values used by
     * setLayout and the progress view.
     */
    private String parseTimeStr(long duration) {
        return TimeUtils.formatDataOrTime(duration, "m:ss");
    }

    private void voice2text(Context context, ViewHolder holder, UIMessage message, int position) {
        // Both permissions must already be granted. If either is missing, the extra goes back to
        // empty, the text area is hidden, a finished event is posted and permissions are
        // requested. The user then has to choose voice-to-text again; it does not restart by
        // itself.
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(context, perms)) {
            message.setExtra("");
            holder.v2tRl.setVisibility(View.GONE);
            EventBus.getDefault().post(new Voice2TextEvent(position, message, true));
            EasyPermissions.requestPermissions((Activity) context,
                    "此功能需要申请录音、设备信息权限", 25, perms);
            return;
        }
        // The SDK is initialised on every call before a new SpeechToTextUtility recognizes the
        // local file path of the voice URI.
        IflytekSpeech.initSDK(context);
        SpeechToTextUtility speechToTextUtility = new SpeechToTextUtility(context);
        speechToTextUtility.recognize(((VoiceMessage) message.getContent()).getUri().getPath(), new RecognizeResult() {
            @Override
            public void onResult(RecognizeResult.ResultData result) {
                // An error and an empty result are treated alike. The extra is cleared and the
                // text area is hidden, so a rebind shows no text. A row since reused for another
                // message is left as it is; the redraw asked below shows this message's result.
                boolean rowShowsMessage = holder.message == message;
                if (result.isError()) {
                    message.setExtra("");
                    if (rowShowsMessage) {
                        holder.v2tRl.setVisibility(View.GONE);
                    }
                    ToastUtil.getInstance().showToast("转文字失败", ToastUtil.TOAST_TYPE.ERROR);
                } else {
                    if (TextUtils.isEmpty(result.getData())) {
                        message.setExtra("");
                        if (rowShowsMessage) {
                            holder.v2tRl.setVisibility(View.GONE);
                        }
                        ToastUtil.getInstance().showToast("识别不到语音，转文字失败", ToastUtil.TOAST_TYPE.ERROR);
                    } else {
                        message.setExtra(result.getData());
                        if (rowShowsMessage) {
                            holder.v2tRl.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.textView.setVisibility(View.VISIBLE);
                            holder.textView.setText(result.getData());
                            bindVoiceText(holder, message);
                        }
                    }
                }
                // The finished event is posted for every outcome so listeners can redraw the row
                // from the extra. The recognizer is destroyed only after the result arrives.
                EventBus.getDefault().post(new Voice2TextEvent(position, message, true));
                speechToTextUtility.destroy();
            }
        });
    }
}
