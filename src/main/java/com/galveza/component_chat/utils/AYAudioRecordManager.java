/*
 * Drives press-to-talk voice recording for a chat conversation through a small state machine.
 * Public calls such as startRecord, willCancelRecord, willV2T, continueRecord and stopRecord
 * become integer-coded AudioStateMessages, which the current IAudioState handles synchronously by
 * switching mCurAudioState and updating a popup built by initView. A Handler on the root view's
 * looper carries the delayed messages: a volume refresh every 150 or 200 ms, and a ten-second
 * countdown that starts RECORD_INTERVAL minus ten seconds into the recording. MediaRecorder writes
 * an AMR file to the cache directory. That file is then sent as a RongIM VoiceMessage, deleted, or
 * kept while a voice-to-text dialog opens. All fields live in one lazily created singleton, so
 * every recording shares them.
 */
package com.galveza.component_chat.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galveza.component_chat.R;
import com.galveza.component_chat.dialog.VoiceToTextDialog;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.typingmessage.TypingMessageManager;
import io.rong.message.VoiceMessage;

import java.io.File;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Implements Handler.Callback so the Handler created in initView hands its delayed messages (2, 7
 * and 8) back to handleMessage, which forwards them into the current state.
 */
@Deprecated
public class AYAudioRecordManager implements Handler.Callback {

    private static final String TAG = "AYAudioRecordManager";
    /**
     * 录音缓存文件
     */
    private Uri mAudioPath;
    /**
     * Created in startRec, then released and nulled in stopRec; audioDBChanged reads the amplitude
     * only while it is non-null.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Conversation type and target id come from startRecord and are used only when a VoiceMessage
     * is built in sendAudioFile or sendVoice2TextAudioFile.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    /**
     * 是否处于倒计时
     */
    private boolean isRecordTimeCountdown = false;
    /**
     * 最大录音长度
     */
    private int RECORD_INTERVAL = 60;
    /**
     * Compared with RongIM's configured sampling rate: 8000 selects AMR-NB and the narrow-band bit
     * rate, and any other value selects AMR-WB and the wide-band bit rate.
     */
    private final static int RC_SAMPLE_RATE_8000 = 8000;//8k
    private final static int RC_SAMPLE_RATE_16000 = 16000;//16k

    /**
     * Non-null only between initView and destroyView; every view-updating method checks it first,
     * and the view fields below are valid only while it is set.
     */
    private QuickPopup mRecordWindow;
    private ImageView mStateIV;
    private IconTextView mStateIconTV;
    private TextView mStateTV;

    /**
     * Created by showV2TDialog and dropped only in onDestroy.
     */
    private VoiceToTextDialog mVoice2TextWindow;

    private LinearLayout mCancelLayout;
    private IconTextView mCancelIconTV;
    private TextView mCancelTV;

    private LinearLayout mVoice2TextLayout;
    private IconTextView mVoice2TextIconTV;
    private TextView mVoice2TextTV;
    /**
     * 音频焦点监听
     */
    private AudioManager.OnAudioFocusChangeListener mAfChangeListener;
    /**
     * Fetched from the Activity in startRecord; muteAudioFocus requests or abandons focus through
     * it.
     */
    private AudioManager mAudioManager;
    /**
     * context
     */
    private Context mContext;
    /**
     * Popup anchor and source of the Handler's looper; startRecord sets it and destroyView clears
     * it, so initView must run between the two.
     */
    private View mRootView;
    /**
     * 录音开始时的时间戳，用于判断录音是否小于1秒
     */
    private long smStartRecTime;

    /**
     * Set in stopRec's finally block on every stop, and read by sendVoice2TextAudioFile to measure
     * duration from start to stop rather than from start to the send moment.
     */
    private long mStopRecordTime;
    /**
     * Handler，用于处理各种子view的显示
     */
    private Handler mHandler;


    //状态机
    public IAudioState idleState = new IdleState();
    /**
     * Each state is created once per manager and reads and writes the enclosing manager's fields;
     * a transition is a plain assignment to mCurAudioState.
     */
    public IAudioState recordState = new RecordState();
    public IAudioState sendingState = new SendingState();
    public IAudioState cancelState = new CancelState();
    public IAudioState timerState = new TimerState();
    public IAudioState v2TState = new V2TState();
    /**
     * Target of every sendEmptyMessage and sendMessage call; the constructor starts it at
     * idleState.
     */
    private IAudioState mCurAudioState;

    /**
     * 音频状态机
     */
    public abstract class IAudioState {

        /**
         * Codes that a state's switch does not list are silently ignored, which is why, for
         * example, a stop request in idle state does nothing.
         */
        public abstract void handleMessage(AudioStateMessage message);

        /**
         * Assigning mCurAudioState never calls this; transitions that need cleanup call
         * idleState.enter() explicitly, and only IdleState overrides it.
         */
        public void enter() {
        }
    }

    /**
     * 空闲状态
     */
    public class IdleState extends IAudioState {
        public IdleState() {
            super();
            RLog.d(TAG, "IdleState");
        }

        /**
         * Cancels the pending volume refresh (2) and countdown ticks (7 and 8) so that no delayed
         * message reaches a later recording; while mHandler is null, as during construction,
         * nothing is removed.
         */
        @Override
        public void enter() {
            super.enter();
            if (mHandler != null) {
                mHandler.removeMessages(7);
                mHandler.removeMessages(8);
                mHandler.removeMessages(2);
            }
        }

        @Override
        public void handleMessage(AudioStateMessage message) {
            RLog.d(TAG, "IdleState handleMessage : " + message.what);
            // Only code 1 is handled, so the popup, the recorder and the refresh loop start once
            // per gesture.
            switch (message.what) {
                case 1://开始录制
                    // The order matters. initView creates mHandler, which startRec needs to
                    // schedule the countdown. The timestamp is taken after startRec returns, so
                    // checkAudioTimeLength and the send durations measure from that point.
                    initView(mRootView);
                    setRecordingView();
                    startRec();
                    smStartRecTime = SystemClock.elapsedRealtime();
                    mCurAudioState = recordState;
                    // Dispatched synchronously to recordState, whose case 2 draws the first level
                    // and schedules the next refresh.
                    sendEmptyMessage(2);
                    break;
            }
        }
    }

    /**
     * 录音状态
     */
    public class RecordState extends IAudioState {

        @Override
        public void handleMessage(AudioStateMessage message) {
            RLog.d(TAG, getClass().getSimpleName() + " handleMessage : " + message.what);
            switch (message.what) {
                case 3://将要取消
                    setCancelView();
                    mCurAudioState = cancelState;
                    break;
                case 2://更新音频显示分贝
                    audioDBChanged();//更新分贝
                    // The Handler routes code 2 back through handleMessage to whichever state is
                    // current. The loop therefore continues in Record, Cancel and V2T states and
                    // ends in TimerState, which has no case 2.
                    mHandler.sendEmptyMessageDelayed(2, 150);//递归更新
                    break;
                case 5://停止录音
                    // True when the press lasted under one second. For example, a release 700 ms
                    // after start gives true, so the too-short warning shows and message 9 later
                    // carries false, which deletes the file.
                    boolean audioTimeLength = checkAudioTimeLength();
                    boolean isCancel = false;
                    // obj is a Boolean only when a caller builds the message through sendMessage;
                    // stopRecord sends none, so isCancel stays false.
                    if (message.obj != null) {
                        isCancel = (boolean) message.obj;
                    }
                    // For a too-short press with no obj, the popup switches to a warning and the
                    // level refresh stops, but the recorder keeps running until message 9 arrives.
                    if (audioTimeLength && !isCancel) {
                        mStateIV.setVisibility(View.GONE);
                        mStateIconTV.setVisibility(View.VISIBLE);
                        mStateIconTV.setText(FontIconUtil.getInstance().getIcon("toast-warn"));
                        mStateIconTV.setTextColor(Color.parseColor("#ff545454"));
                        mStateTV.setText(R.string.qy_resource_talk_too_short);
                        mCancelLayout.setVisibility(View.INVISIBLE);
                        mVoice2TextLayout.setVisibility(View.INVISIBLE);
                        mHandler.removeMessages(2);
                    }
                    if (!isCancel && mHandler != null) {
                        // The delay keeps the popup visible: 800 ms with the too-short warning,
                        // 500 ms otherwise. Message 9 is handled by sendingState, which sends the
                        // file when obj is true and deletes it when obj is false.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioStateMessage message = AudioStateMessage.obtain();
                                message.what = 9;
                                message.obj = !audioTimeLength;
                                sendMessage(message);
                            }
                        }, !audioTimeLength ? 500 : 800);
                        mCurAudioState = sendingState;
                    } else {
                        // Reached only when obj was true; in that case the file is sent only if
                        // the press lasted at least one second.
                        stopRec();
                        if (!audioTimeLength && isCancel) {
                            sendAudioFile();
                        }
                        // destroyView runs before the state change, so it still sees recordState:
                        // it dismisses with the flag true and clears mContext.
                        destroyView();
                        mCurAudioState = idleState;
                    }
                    break;
                case 10: //语音转文字
                    setV2TView();
                    mCurAudioState = v2TState;
                    break;
                // Code 6, sent on permanent audio-focus loss, stops recording, closes the popup
                // and discards the file.
                case 6:
                    stopRec();
                    destroyView();
                    deleteAudioFile();
                    mCurAudioState = idleState;
                    idleState.enter();
                    break;
                // Countdown tick, where obj is the number of seconds left. With the default 60 s
                // limit, startRec posts 7 with 9 at 50 s; this branch shows 9 and posts 8 with 8
                // one second later. The Handler turns each 8 back into 7, so 9 down to 0 appear by
                // 59 s. At 60 s the value -1 triggers stop, send and close 100 ms later.
                case 7:
                    isRecordTimeCountdown = true;
                    int timeoutTime = (int) message.obj;
                    mCurAudioState = timerState;
                    if (timeoutTime >= 0) {
                        Message msg = Message.obtain();
                        msg.what = 8;
                        msg.obj = timeoutTime - 1;
                        mHandler.sendMessageDelayed(msg, 1000);
                        setTimeoutView(timeoutTime);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopRec();
                                sendAudioFile();
                                destroyView();
                            }
                        }, 100);
                        // Moving to idle at once makes further gesture messages no-ops while the
                        // posted send runs; no tick is pending, because none is scheduled for -1.
                        mCurAudioState = idleState;
                    }
                    break;
            }
        }
    }

    /**
     * 语音转文字状态
     */
    public class V2TState extends IAudioState {

        @Override
        public void handleMessage(AudioStateMessage message) {
            RLog.d(TAG, getClass().getSimpleName() + " handleMessage : " + message.what);
            switch (message.what) {
                case 10: //语音转文字
                    setV2TView();
                    mCurAudioState = v2TState;
                    break;
                // Same countdown as RecordState. Ticks arriving here switch the machine to
                // timerState, so the voice-to-text highlight stays drawn but a later release
                // follows TimerState's send path.
                case 7:
                    isRecordTimeCountdown = true;
                    int timeoutTime = (int) message.obj;
                    mCurAudioState = timerState;
                    if (timeoutTime >= 0) {
                        Message msg = Message.obtain();
                        msg.what = 8;
                        msg.obj = timeoutTime - 1;
                        mHandler.sendMessageDelayed(msg, 1000);
                        setTimeoutView(timeoutTime);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopRec();
                                sendAudioFile();
                                destroyView();
                            }
                        }, 100);
                        mCurAudioState = idleState;
                        idleState.enter();
                    }
                    break;
                case 3://将要取消
                    setCancelView();
                    mCurAudioState = cancelState;
                    break;
                case 2://更新音频显示分贝
                    audioDBChanged();//更新分贝
                    mHandler.sendEmptyMessageDelayed(2, 200);//递归更新
                    break;
                // Code 4 from continueRecord restores the normal recording look when the finger
                // returns to the recording zone.
                case 4:
                    setRecordingView();
                    mCurAudioState = recordState;
                    break;
                case 5:
                    // A release in this state never sends the voice. A too-short press shows the
                    // warning, and message 20 deletes the file after 800 ms; any other release
                    // stops recording and opens the voice-to-text dialog with the file kept.
                    boolean audioTimeLength = checkAudioTimeLength();
                    boolean isCancel = false;
                    if (message.obj != null) {
                        isCancel = (boolean) message.obj;
                    }
                    if (audioTimeLength && !isCancel) {
                        mStateIV.setVisibility(View.GONE);
                        mStateIconTV.setVisibility(View.VISIBLE);
                        mStateIconTV.setText(FontIconUtil.getInstance().getIcon("toast-warn"));
                        mStateIconTV.setTextColor(Color.parseColor("#ff545454"));
                        mStateTV.setText(R.string.qy_resource_talk_too_short);
                        mCancelLayout.setVisibility(View.INVISIBLE);
                        mVoice2TextLayout.setVisibility(View.INVISIBLE);
                        mHandler.removeMessages(2);
                    }
                    if (!isCancel && mHandler != null && audioTimeLength) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioStateMessage message = AudioStateMessage.obtain();
                                message.what = 20;
                                sendMessage(message);
                            }
                        }, 800);
                        mCurAudioState = sendingState;
                    } else {
                        stopRec();
                        // destroyView sees v2TState here, so it keeps mContext, which
                        // showV2TDialog casts to FragmentActivity right after.
                        destroyView();
                        mCurAudioState = idleState;
                        showV2TDialog();
                    }
                    break;
                case 6:
                    stopRec();
                    destroyView();
                    mCurAudioState = idleState;
                    idleState.enter();
                    // Focus loss in this state also opens the dialog, keeping the partial
                    // recording.
                    showV2TDialog();
                    break;
            }
        }
    }

    /**
     * 将要取消状态
     */
    public class CancelState extends IAudioState {

        @Override
        public void handleMessage(AudioStateMessage message) {
            RLog.d(TAG, getClass().getSimpleName() + " handleMessage : " + message.what);
            switch (message.what) {
                case 10: //语音转文字
                    setV2TView();
                    mCurAudioState = v2TState;
                    break;
                // Countdown ticks keep being processed here and switch the machine to timerState,
                // whose release handling applies from then on.
                case 7:
                    isRecordTimeCountdown = true;
                    int timeoutTime = (int) message.obj;
                    mCurAudioState = timerState;
                    if (timeoutTime >= 0) {
                        Message msg = Message.obtain();
                        msg.what = 8;
                        msg.obj = timeoutTime - 1;
                        mHandler.sendMessageDelayed(msg, 1000);
                        setTimeoutView(timeoutTime);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopRec();
                                sendAudioFile();
                                destroyView();
                            }
                        }, 100);
                        mCurAudioState = idleState;
                        idleState.enter();
                    }
                    break;
                case 3://将要取消
                    setCancelView();
                    mCurAudioState = cancelState;
                    break;
                case 2://更新音频显示分贝
                    audioDBChanged();//更新分贝
                    mHandler.sendEmptyMessageDelayed(2, 200);//递归更新
                    break;
                case 4:
                    setRecordingView();
                    mCurAudioState = recordState;
                    break;
                // Releasing in the cancel zone and code 6 end the same way: recording stops, the
                // popup closes with the flag false, and the file is deleted.
                case 5:
                case 6:
                    stopRec();
                    destroyView();
                    deleteAudioFile();
                    mCurAudioState = idleState;
                    idleState.enter();
                    break;
            }
        }
    }

    /**
     * 倒计时状态
     */
    public class TimerState extends IAudioState {

        @Override
        public void handleMessage(AudioStateMessage message) {
            RLog.d(TAG, getClass().getSimpleName() + " handleMessage : " + message.what);
            switch (message.what) {
                case 10: //语音转文字
                    setV2TView();
                    mCurAudioState = v2TState;
                    break;
                case 7:
                    isRecordTimeCountdown = true;
                    int timeoutTime = (int) message.obj;
                    mCurAudioState = timerState;
                    if (timeoutTime >= 0) {
                        Message msg = Message.obtain();
                        msg.what = 8;
                        msg.obj = timeoutTime - 1;
                        mHandler.sendMessageDelayed(msg, 1000);
                        setTimeoutView(timeoutTime);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopRec();
                                sendAudioFile();
                                destroyView();
                            }
                        }, 100);
                        mCurAudioState = idleState;
                    }
                    break;
                case 3://将要取消
                    setCancelView();
                    mCurAudioState = cancelState;
                    break;
                // The voice is sent without the one-second check after a 500 ms pause.
                // idleState.enter() runs immediately and cancels the pending ticks, so no further
                // countdown message arrives.
                case 5:
                    //延迟500毫秒发送
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopRec();
                            sendAudioFile();
                            destroyView();
                        }
                    }, 500);
                    mCurAudioState = idleState;
                    idleState.enter();
                    break;
                case 6:
                    stopRec();
                    destroyView();
                    deleteAudioFile();
                    mCurAudioState = idleState;
                    idleState.enter();
                    break;
            }
        }
    }

    /**
     * 音频进入发送状态
     */
    public class SendingState extends IAudioState {

        /**
         * Entered only after a release in Record or V2T state; it waits for the posted 9 or 20 and
         * ignores gestures meanwhile.
         */
        @Override
        public void handleMessage(AudioStateMessage message) {
            RLog.d(TAG, "SendingState handleMessage " + message.what);
            switch (message.what) {
                case 9:
                    stopRec();
                    destroyView();
                    // obj is the negation of checkAudioTimeLength at release: true sends the file,
                    // false deletes it.
                    boolean isSend = (boolean) message.obj;
                    if (isSend) {
                        sendAudioFile();
                    } else {
                        deleteAudioFile();
                    }
                    mCurAudioState = idleState;
                    break;
                // Code 20 comes only from V2TState's too-short release, and it always deletes the
                // file.
                case 20:
                    stopRec();
                    destroyView();
                    deleteAudioFile();
                    mCurAudioState = idleState;
                    break;
            }
        }
    }


    /**
     * Holder idiom: sInstance is built when getInstance first touches this class, which runs the
     * constructor and its entry into idle.
     */
    public static class SingletonHolder {
        public static AYAudioRecordManager sInstance = new AYAudioRecordManager();
    }

    public static AYAudioRecordManager getInstance() {
        return SingletonHolder.sInstance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AYAudioRecordManager() {
        RLog.d(TAG, "AudioRecordManager");
        // Below API level 21 the constructor tries to register a call-state listener whose ringing
        // callback sends 6; only a SecurityException from that registration is caught and logged.
        if (Build.VERSION.SDK_INT < 21) {
            // 禁止电话状态下录音
            try {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        if (state == TelephonyManager.CALL_STATE_RINGING) {
                            sendEmptyMessage(6);
                        }
                        super.onCallStateChanged(state, incomingNumber);
                    }
                }, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                RLog.e(TAG, "AudioRecordManager", e);
            }
        }
        // Here enter() finds mHandler null and removes nothing.
        mCurAudioState = idleState;
        mCurAudioState.enter();
    }

    /**
     * 删除已存在的语音文件
     */
    private void deleteAudioFile() {
        // Deletes the current cache file if it exists, and only logs a failed delete. mAudioPath
        // keeps its old value until the next startRec.
        RLog.d(TAG, "deleteAudioFile");
        if (mAudioPath != null) {
            File file = new File(mAudioPath.getPath());
            if (file.exists() && !file.delete()) {
                RLog.e(TAG, "deleteAudioFile delete file failed. path :" + mAudioPath.getPath());
            }
        }
    }

    public Uri getAudioFileUri() {
        // Returns null for a missing or empty file, which the log attributes to a denied audio
        // permission; with no recording yet, it also returns null.
        if (mAudioPath != null) {
            File file = new File(mAudioPath.getPath());
            if (!file.exists() || file.length() == 0) {
                RLog.e(TAG, "sendAudioFile fail cause of file length 0 or audio permission denied");
                return null;
            }
        }
        return mAudioPath;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    /**
     * 设置语录音最大长度
     */
    public void setMaxVoiceDuration(int maxVoiceDuration) {
        // The value is in seconds: startRec multiplies it by 1000, and both send methods clamp
        // durations to it. A new value takes effect at the next startRec.
        RECORD_INTERVAL = maxVoiceDuration;
    }

    /**
     * 获取语录音最大长度
     * 默认时60s
     */
    public int getMaxVoiceDuration() {
        return RECORD_INTERVAL;
    }

    public static class AudioStateMessage {

        /**
         * what holds the event code; obj carries a Boolean for codes 5 and 9 and an Integer number
         * of seconds for code 7.
         */
        public int what;
        public Object obj;

        /**
         * Returns a fresh instance every time; nothing is pooled.
         */
        public static AudioStateMessage obtain() {
            return new AudioStateMessage();
        }
    }

    /**
     * 初始化录音View
     */
    private void initView(View view) {
        // The Handler runs on the root view's looper. View.getHandler() returns null for a view
        // that is not attached to a window, so the anchor must be attached.
        mHandler = new Handler(view.getHandler().getLooper(), this);
        // The popup ignores outside touches and outside dismissal, so taps elsewhere do not close
        // it; it is shown anchored to the root view.
        mRecordWindow = QuickPopupBuilder.with(mContext).contentView(R.layout.qy_chat_layout_voice_popup).config(new QuickPopupConfig()
                .outSideTouchable(false)
                .outSideDismiss(false)
                .gravity(Gravity.TOP)
                .alignBackground(true)
                .alignBackgroundGravity(Gravity.BOTTOM)
                .withShowAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.popup_bottom_in))
                .withDismissAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.popup_bottom_out))
        ).show(view);
        mStateIV = mRecordWindow.getContentView().findViewById(R.id.status_icon_iv);
        mStateIconTV = mRecordWindow.getContentView().findViewById(R.id.status_icon_tv);
        mStateTV = mRecordWindow.getContentView().findViewById(R.id.status_text);
        mCancelLayout = mRecordWindow.getContentView().findViewById(R.id.cancel_layout);
        mCancelIconTV = mRecordWindow.getContentView().findViewById(R.id.cancel_icon);
        mCancelTV = mRecordWindow.getContentView().findViewById(R.id.cancel_tv);
        mVoice2TextLayout = mRecordWindow.getContentView().findViewById(R.id.v2t_layout);
        mVoice2TextIconTV = mRecordWindow.getContentView().findViewById(R.id.v2t_icon);
        mVoice2TextTV = mRecordWindow.getContentView().findViewById(R.id.v2t_tv);

        //恢复初始状态
        mCancelIconTV.setText(FontIconUtil.getInstance().getIcon("quxiao"));
        mCancelIconTV.setTextSize(20);
        mCancelIconTV.setTextColor(Color.parseColor("#ff454545"));

        mVoice2TextIconTV.setText(FontIconUtil.getInstance().getIcon("zhuanwenzi"));
        mVoice2TextIconTV.setTextSize(20);
        mVoice2TextIconTV.setTextColor(Color.parseColor("#ff333333"));
    }

    /**
     * 恢复录音View的初始状态
     */
    public void resetViewStatus() {
        // Does nothing when no popup is shown. Otherwise it returns both options to scale 1,
        // unselected, icon size 20 and label size 14, undoing configCancelView and configV2TView.
        if (mRecordWindow != null) {
            mCancelLayout.setScaleX(1f);
            mCancelLayout.setScaleY(1f);
            mVoice2TextLayout.setScaleX(1f);
            mVoice2TextLayout.setScaleY(1f);

            mCancelLayout.setSelected(false);
            mVoice2TextLayout.setSelected(false);

            mCancelIconTV.setText(FontIconUtil.getInstance().getIcon("quxiao"));
            mCancelIconTV.setTextSize(20);
            mCancelIconTV.setTextColor(Color.parseColor("#ff454545"));

            mVoice2TextIconTV.setText(FontIconUtil.getInstance().getIcon("zhuanwenzi"));
            mVoice2TextIconTV.setTextSize(20);
            mVoice2TextIconTV.setTextColor(Color.parseColor("#ff333333"));

            mCancelTV.setTextSize(14);
            mVoice2TextTV.setTextSize(14);
            mCancelTV.setTextColor(Color.parseColor("#ff333333"));
            mVoice2TextTV.setTextColor(Color.parseColor("#ff333333"));

            mCancelTV.setSelected(false);
            mVoice2TextTV.setSelected(false);
        }
    }

    /**
     * 录音时View的显示，处于录音状态时恢复初始值
     */
    private void setRecordingView() {
        RLog.d(TAG, "setRecordingView");
        if (mRecordWindow != null) {
            resetViewStatus();
            // During the countdown the digit stays in the status icon, and only the text changes
            // to the send-soon prompt.
            if (!isRecordTimeCountdown) {
                mStateIconTV.setVisibility(View.GONE);
                mStateIV.setVisibility(View.VISIBLE);
                mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_1);
                mStateTV.setText(R.string.qy_chat_voice_turn_tips);
            } else {
                mStateTV.setText(R.string.qy_resource_ready_send_voice);
            }
        }
    }

    /**
     * 根据录音分贝更新View显示
     */
    private void audioDBChanged() {
        // Skipped during the countdown so that the level image does not replace the digit.
        if (mMediaRecorder != null && !isRecordTimeCountdown) {
            // Integer division maps the amplitude to eight images in steps of 3000. For example,
            // 2999 gives 0 and the first image; 9500 gives 15 / 5 = 3 and the fourth image; and
            // 32767, the top of getMaxAmplitude, gives 54 / 5 = 10, which falls to the default.
            int level = (mMediaRecorder.getMaxAmplitude() / 600) / 5;
            switch (level) {
                case 0:
                    mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_1);
                    break;
                case 1:
                    mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_2);
                    break;
                case 2:
                    mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_3);
                    break;
                case 3:
                    mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_4);
                    break;
                case 4:
                    mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_5);
                    break;
                case 5:
                    mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_6);
                    break;
                case 6:
                    mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_7);
                    break;
                default:
                    mStateIV.setImageResource(R.drawable.qy_chat_recording_voice_8);
                    break;
            }
        }
    }

    /**
     * 将要取消发送时的View显示
     */
    private void setCancelView() {
        RLog.d(TAG, "setCancelView");
        if (mRecordWindow != null) {
            configCancelView();
            // During the countdown the status icon keeps the digit; otherwise the level image is
            // shown again.
            if (!isRecordTimeCountdown) {
                mStateIV.setVisibility(View.VISIBLE);
                mStateIconTV.setVisibility(View.GONE);
            }
            mStateTV.setText(R.string.qy_resource_cancel_send);
        }
    }

    /**
     * 设置语音转文字状态的View
     */
    private void setV2TView() {
        RLog.d(TAG, "setV2TView");
        if (mRecordWindow != null) {
            configV2TView();
            if (!isRecordTimeCountdown) {
                mStateIV.setVisibility(View.VISIBLE);
                mStateIconTV.setVisibility(View.GONE);
            }
            mStateTV.setText(R.string.qy_resource_cancel_to_text);
        }
    }

    /**
     * 倒计时时的View
     */
    private void setTimeoutView(int second) {
        RLog.d(TAG, "setTimeoutView");
        // Negative values, which come from the last tick, leave the view unchanged because the
        // popup is about to close.
        if (second >= 0) {
            if (mRecordWindow != null) {
                mStateIV.setVisibility(View.GONE);
                mStateIconTV.setVisibility(View.VISIBLE);
                mStateIconTV.setText("" + second);
                mStateIconTV.setTextColor(Color.parseColor("#ff545454"));
                mStateTV.setText(R.string.qy_resource_ready_send_voice);
            }
        }
    }

    /**
     * Highlights voice-to-text: its layout scales to 1.15 and is selected, and its icon grows to
     * 22 and its label to 16, both in white. The cancel option gets the neutral look.
     */
    private void configV2TView() {
        mCancelLayout.setScaleX(1f);
        mCancelLayout.setScaleY(1f);
        mVoice2TextLayout.setScaleX(1.15f);
        mVoice2TextLayout.setScaleY(1.15f);

        mCancelLayout.setSelected(false);
        mVoice2TextLayout.setSelected(true);

        mCancelIconTV.setText(FontIconUtil.getInstance().getIcon("quxiao"));
        mCancelIconTV.setTextSize(20);
        mCancelIconTV.setTextColor(Color.parseColor("#ff454545"));

        mVoice2TextIconTV.setText(FontIconUtil.getInstance().getIcon("zhuanwenzi"));
        mVoice2TextIconTV.setTextSize(22);
        mVoice2TextIconTV.setTextColor(Color.parseColor("#ffffffff"));

        mCancelTV.setTextSize(14);
        mVoice2TextTV.setTextSize(16);
        mCancelTV.setTextColor(Color.parseColor("#ff333333"));
        mVoice2TextTV.setTextColor(Color.parseColor("#ffffffff"));

        mCancelTV.setSelected(false);
        mVoice2TextTV.setSelected(true);
    }

    /**
     * Mirror of configV2TView, with the cancel option highlighted instead.
     */
    private void configCancelView() {
        mCancelLayout.setScaleX(1.15f);
        mCancelLayout.setScaleY(1.15f);
        mVoice2TextLayout.setScaleX(1f);
        mVoice2TextLayout.setScaleY(1f);

        mCancelLayout.setSelected(true);
        mVoice2TextLayout.setSelected(false);

        mCancelIconTV.setText(FontIconUtil.getInstance().getIcon("quxiao"));
        mCancelIconTV.setTextSize(22);
        mCancelIconTV.setTextColor(Color.parseColor("#ffffffff"));

        mVoice2TextIconTV.setText(FontIconUtil.getInstance().getIcon("zhuanwenzi"));
        mVoice2TextIconTV.setTextSize(20);
        mVoice2TextIconTV.setTextColor(Color.parseColor("#ff333333"));

        mCancelTV.setTextSize(16);
        mVoice2TextTV.setTextSize(14);
        mCancelTV.setTextColor(Color.parseColor("#ffffffff"));
        mVoice2TextTV.setTextColor(Color.parseColor("#ff333333"));

        mCancelTV.setSelected(true);
        mVoice2TextTV.setSelected(false);
    }

    /**
     * 消除View
     */
    private void destroyView() {
        RLog.d(TAG, "destroyView");
        // Does nothing when the popup is already gone, so repeated calls from overlapping paths
        // have no effect.
        if (mRecordWindow != null) {
            isRecordTimeCountdown = false;
            // Removes queued refresh and countdown messages. Runnables posted with postDelayed are
            // not removed and still run.
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
            mHandler.removeMessages(2);
            // Reads mCurAudioState, so callers run this before assigning the next state. Cancel
            // and V2T states dismiss with the flag false; all others dismiss with true.
            if (mCurAudioState instanceof CancelState || mCurAudioState instanceof V2TState) {
                mRecordWindow.dismiss(false);
            } else {
                mRecordWindow.dismiss(true);
            }
            mRecordWindow = null;
            mStateIV = null;
            mStateIconTV = null;
            mStateTV = null;

            mCancelLayout = null;
            mCancelTV = null;
            mCancelIconTV = null;

            mVoice2TextLayout = null;
            mVoice2TextTV = null;
            mVoice2TextIconTV = null;

            mHandler = null;
            mRootView = null;
            // In V2T state mContext survives so showV2TDialog can use it; it is cleared later by
            // onDestroy or replaced by the next startRecord.
            if (!(mCurAudioState instanceof V2TState)) {
                mContext = null;
            }
        }
    }

    /**
     * 开始录制语音
     */
    public void startRecord(Activity activity, View view, Conversation.ConversationType type, String targetId) {
        // These fields are overwritten before the null check, so a null view still replaces the
        // conversation target but starts nothing.
        mRootView = view;
        mContext = activity;
        mConversationType = type;
        mTargetId = targetId;
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (view != null) {
            // A listener left from an earlier recording gives up focus before a new one is made.
            // startRec then requests focus with the new listener through muteAudioFocus.
            if (mAfChangeListener != null) {
                mAudioManager.abandonAudioFocus(mAfChangeListener);
                mAfChangeListener = null;
            }
            mAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    RLog.d(TAG, "OnAudioFocusChangeListener " + focusChange);
                    // Only permanent loss cancels; other focus changes are just logged. Code 6
                    // discards the recording in Record, Cancel and Timer states, and opens the
                    // dialog in V2T state.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        mAudioManager.abandonAudioFocus(mAfChangeListener);
                        mAfChangeListener = null;
                        sendEmptyMessage(6);
                    }
                }
            };
            sendEmptyMessage(1);
            // Typing status is sent only when the IM library's typing display is enabled, using
            // the voice message type string.
            if (TypingMessageManager.getInstance().isShowMessageTyping()) {//发送输入状态
                RongIMClient.getInstance().sendTypingStatus(type, targetId, "RC:VcMsg");
            }
        }
    }

    /**
     * 继续录音
     */
    public void continueRecord() {
        // Code 4 is handled only by Cancel and V2T states, which return to the recording look.
        sendEmptyMessage(4);
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Each of the Record, V2T, Cancel and Timer states handles a release differently; idle and
        // sending states ignore it.
        sendEmptyMessage(5);
    }

    /**
     * 判断录音时间
     *
     * @return 是否按住时间小于 1 秒
     */
    private boolean checkAudioTimeLength() {
        // Uses elapsedRealtime for both ends, so wall-clock changes do not affect the one-second
        // threshold.
        long timeElapse = SystemClock.elapsedRealtime() - smStartRecTime;
        return timeElapse < 1000;
    }

    /**
     * 将要取消录制
     */
    public void willCancelRecord() {
        // Code 3 moves Record, V2T, Cancel and Timer states into cancelState.
        sendEmptyMessage(3);
    }

    /**
     * 将要转文字
     */
    public void willV2T() {
        // Code 10 moves Record, Cancel, Timer and V2T states into v2TState.
        sendEmptyMessage(10);
    }

    /**
     * Dispatch is synchronous on the caller's thread. Because the states update popup views, calls
     * belong on the root view's looper thread, the same one the Handler uses.
     */
    public void sendEmptyMessage(int message) {
        AudioStateMessage audioStateMessage = AudioStateMessage.obtain();
        audioStateMessage.what = message;
        mCurAudioState.handleMessage(audioStateMessage);
    }

    public void sendMessage(AudioStateMessage message) {
        mCurAudioState.handleMessage(message);
    }

    private void startRec() {
        RLog.d(TAG, "startRec");
        try {
            // Requests transient audio focus with the listener made in startRecord; focus is
            // abandoned again in stopRec.
            muteAudioFocus(mAudioManager, true);//是否激活与其他音频焦点
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mMediaRecorder = new MediaRecorder();
            try {
                int encodingBitRate;
                int wbEncodingBitRate;
                Resources resources = mContext.getResources();
                // Bit rates are looked up by name in the host package. If either integer resource
                // is missing, getIdentifier returns 0 and getInteger throws NotFoundException,
                // which leaves the sampling rate and bit rate unset.
                int encodingBitRateId = resources.getIdentifier("rc_audio_encoding_bit_rate", "integer", mContext.getPackageName());
                int wbEncodingBitRateId = resources.getIdentifier("rc_audio_wb_encoding_bit_rate", "integer", mContext.getPackageName());
                encodingBitRate = resources.getInteger(encodingBitRateId);
                wbEncodingBitRate = resources.getInteger(wbEncodingBitRateId);
                mMediaRecorder.setAudioSamplingRate(RongIM.getInstance().getSamplingRate());//设置录音的采样率
                if (RongIM.getInstance().getSamplingRate() == RC_SAMPLE_RATE_8000) {
                    mMediaRecorder.setAudioEncodingBitRate(encodingBitRate);//设置录音的比特率
                } else {
                    mMediaRecorder.setAudioEncodingBitRate(wbEncodingBitRate);//设置录音的比特率
                }
            } catch (Resources.NotFoundException e) {
                RLog.e(TAG, "startRec", e);
            }
            mMediaRecorder.setAudioChannels(1);//设置录音的声道为单声道
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置录音的来源
            if (RongIM.getInstance().getSamplingRate() == RC_SAMPLE_RATE_8000) {
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//设置录音压缩格式
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//设置录音编码格式
            } else {
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);//设置录音压缩格式
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);//设置录音编码格式
            }

            // A new file for each recording in the app cache directory, named by the current time
            // in milliseconds.
            mAudioPath = Uri.fromFile(new File(mContext.getCacheDir(), System.currentTimeMillis() + "temp.voice"));
            mMediaRecorder.setOutputFile(mAudioPath.getPath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            Message message = Message.obtain();
            message.what = 7;
            message.obj = 9;
            // Schedules the first countdown tick, with obj 9, ten seconds before the limit: 50000
            // ms for the default 60 s. A limit under 10 s gives a negative delay, which Handler
            // treats as zero.
            mHandler.sendMessageDelayed(message, RECORD_INTERVAL * 1000 - 10 * 1000);
        } catch (Exception e) {
            // Any failure is only logged and the caller still moves to recordState; if the failure
            // comes before this last step, no countdown is scheduled.
            RLog.e(TAG, "startRec", e);
        }
    }

    private void stopRec() {
        RLog.d(TAG, "stopRec");
        try {
            // Abandoning focus also nulls mAfChangeListener, so the next startRecord creates a
            // fresh one.
            muteAudioFocus(mAudioManager, false);
            if (mMediaRecorder != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded, for example on a very quick release; the exception is logged and
                    // release still runs.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    RLog.e(TAG, "stopRec", e);
                }
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            RLog.e(TAG, "stopRec", e);
        } finally {
            // Recorded even when stopping fails, so sendVoice2TextAudioFile always has a stop time
            // once a stop has happened.
            mStopRecordTime = SystemClock.elapsedRealtime();
        }
    }

    private void muteAudioFocus(AudioManager audioManager, boolean bMute) {
        // Audio focus arrived in API level 8; below it, nothing is requested or abandoned.
        if (Build.VERSION.SDK_INT < 8) {
            RLog.d(TAG, "muteAudioFocus Android 2.1 and below can not stop music");
        } else {
            if (bMute) {
                audioManager.requestAudioFocus(mAfChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                audioManager.abandonAudioFocus(mAfChangeListener);
                mAfChangeListener = null;
            }
        }
    }

    /**
     * 发送语音
     */
    public void sendAudioFile() {
        RLog.d(TAG, "sendAudioFile path = " + mAudioPath);
        if (mAudioPath != null) {
            File file = new File(mAudioPath.getPath());
            // A missing or empty file means nothing is sent.
            if (!file.exists() || file.length() == 0) {
                RLog.e(TAG, "sendAudioFile fail cause of file length 0 or audio permission denied");
                return;
            }
            // The cast applies to the difference before the division, giving whole seconds rounded
            // down: 4700 ms gives 4. Time is measured to now, so with the default limit 61500 ms
            // gives 61, which is clamped to 60.
            int duration = (int) (SystemClock.elapsedRealtime() - smStartRecTime) / 1000;
            if (duration > RECORD_INTERVAL) {
                duration = RECORD_INTERVAL;
            }
            VoiceMessage voiceMessage = VoiceMessage.obtain(mAudioPath, duration);
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(mTargetId, mConversationType, voiceMessage);
            String pushContent = MsgPushContentUtils.getPushContent(message);
            // The send callbacks are empty, so this method reports no send result.
            RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message msg) {

                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message msg) {

                }

                @Override
                public void onError(io.rong.imlib.model.Message msg, RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    /**
     * Works like sendAudioFile, but measures duration up to mStopRecordTime, so a send made after
     * recording stopped does not count the wait.
     */
    public void sendVoice2TextAudioFile() {
        RLog.d(TAG, "sendAudioFile path = " + mAudioPath);
        if (mAudioPath != null) {
            File file = new File(mAudioPath.getPath());
            if (!file.exists() || file.length() == 0) {
                RLog.e(TAG, "sendAudioFile fail cause of file length 0 or audio permission denied");
                return;
            }
            int duration = (int) (mStopRecordTime - smStartRecTime) / 1000;
            if (duration > RECORD_INTERVAL) {
                duration = RECORD_INTERVAL;
            }
            VoiceMessage voiceMessage = VoiceMessage.obtain(mAudioPath, duration);
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(mTargetId, mConversationType, voiceMessage);
            String pushContent = MsgPushContentUtils.getPushContent(message);
            RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message msg) {

                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message msg) {

                }

                @Override
                public void onError(io.rong.imlib.model.Message msg, RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        RLog.i(TAG, "handleMessage " + message.what);
        // Only codes 2, 7 and 8 are scheduled on this Handler. Code 8 is re-sent as 7 with the
        // remaining seconds, so each tick reaches the current state's countdown branch.
        switch (message.what) {
            case 2:
                sendEmptyMessage(2);
                break;
            case 8:
                AudioStateMessage stateMessage = AudioStateMessage.obtain();
                stateMessage.what = 7;
                stateMessage.obj = message.obj;
                sendMessage(stateMessage);
                break;
            case 7:
                AudioStateMessage audioStateMessage = AudioStateMessage.obtain();
                audioStateMessage.what = message.what;
                audioStateMessage.obj = message.obj;
                sendMessage(audioStateMessage);
                break;
            default:
                return false;
        }
        // Returning false lets Handler.handleMessage run as well; the Handler here is a plain
        // Handler, whose own handleMessage does nothing.
        return false;
    }

    /**
     * Drops the Activity and dialog references, which the singleton would otherwise keep after the
     * screen is gone.
     */
    public void onDestroy() {
        mVoice2TextWindow = null;
        mContext = null;
    }

    /**
     * mContext must be a FragmentActivity, or the cast fails; destroyView keeps it in V2T state
     * for this call.
     */
    private void showV2TDialog() {
        mVoice2TextWindow = new VoiceToTextDialog();
        mVoice2TextWindow.show(((FragmentActivity) mContext).getSupportFragmentManager(), "bottomDialog");
    }
}
