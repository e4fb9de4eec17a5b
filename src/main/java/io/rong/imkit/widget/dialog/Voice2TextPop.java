/*
 * A bottom popup that plays back the clip just recorded by AudioRecordManagerLite and also runs
 * the same voice-to-text flow. The user can send the recognized text or the original voice. The
 * constructor inflates the layout and calls init, which wires the player controls and the
 * recognition views and requests permissions right away. Playback goes through the
 * AudioPlayManager singleton: tapping voiceStatus either pauses or resumes the recorded URI, or
 * starts it fresh with a new VoiceMessagePlayingListener. That listener's handler polls every 100
 * ms to keep the progress view and time label in step. Dismissing destroys the recognizer, stops
 * playback and clears the play listener.
 */
package io.rong.imkit.widget.dialog;

import com.galveza.component_chat.utils.SoftKeyboardUtils;
import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.AppManager;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.TimeUtils;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.speechrecognition.RecognizeData;
import com.galveza.component.speechrecognition.SpeechSDK;
import com.galveza.component.speechrecognition.SpeechToTextUtility;
import com.galveza.component_chat.R;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManagerLite;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.widget.VoiceProgressView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

import razerdp.basepopup.BasePopupWindow;

/**
 * The context must be a FragmentActivity, because requestPermission casts it; any other context
 * throws ClassCastException during construction.
 */
public class Voice2TextPop extends BasePopupWindow {
    public ImageView voiceStatus;
    public TextView secondView;
    public VoiceProgressView voiceProgress;

    private TextView mVoice2TextSendVoiceTV;
    private TextView mVoice2TextSendTextTV;
    private TextView mVoice2TextCloseIconTV;
    private EditText mVoice2TextET;

    private SpeechToTextUtility mSpeechToTextUtility;
    private StringBuilder mResultStringBuilder;

    private JumpingBeans mJumpingBeans;

    /**
     * Clip length as passed in. It is multiplied by 1000 before it reaches the progress view and
     * time label.
     */
    private int during = 0;

    /**
     * Everything in init, including the permission request, runs inside this constructor, before
     * the popup is shown.
     */
    public Voice2TextPop(Context context, int width, int height, int during) {
        super(context, width, height);
        this.during = during;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_layout_voice2text, null, false);
        setContentView(view);
        init(view);
        // Outside taps neither dismiss the popup nor pass through it, so only close, send-voice or
        // a successful text send closes it.
        setOutSideDismiss(false);
        setOutSideTouchable(false);
        setBackgroundColor(Color.TRANSPARENT);
        setPopupGravity(Gravity.BOTTOM);

    }

    /**
     * Play or pause the recorded voice
     */
    private void onAudioClicked(View view) {
        audioAction();
    }

    private void audioAction() {
        // Compares the player's current URI with the recording to choose between toggling and
        // starting fresh.
        Uri uri = AudioRecordManagerLite.getInstance().getAudioFileUri();
        Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
        // The same clip is loaded: pause it if it is playing, otherwise resume it.
        if (playingUri != null && playingUri.equals(uri)) {
            IAudioPlayListener listener = AudioPlayManager.getInstance().getPlayListener();
            if (AudioPlayManager.getInstance().isPlaying()) {
                voiceStatus.setImageResource(R.drawable.icon_play);
                AudioPlayManager.getInstance().pauseAudio();
                voiceProgress.setPlay(false);
            } else {
                voiceStatus.setImageResource(R.drawable.icon_pause);
                AudioPlayManager.getInstance().resume();
                voiceProgress.setPlay(true);
                // While paused, the refresh handler stops rescheduling itself, so resuming has to
                // restart polling, or the progress view would freeze.
                if (listener != null && listener instanceof VoiceMessagePlayingListener) {
                    ((VoiceMessagePlayingListener) listener).refreshHandler.sendEmptyMessageDelayed(1, 100L);
                }
            }
        } else {
            // Some other clip, or none, is loaded: stop it before starting the recording.
            AudioPlayManager.getInstance().stopPlay();
            // Playback is refused with a toast only when audio is out of normal mode and in VoIP
            // mode.
            boolean normalMode = AudioPlayManager.getInstance().isInNormalMode(AppManager.getAppManager().getGlobalContext());
            if (!normalMode) {
                boolean volp = AudioPlayManager.getInstance().isInVOIPMode(AppManager.getAppManager().getGlobalContext());
                if (volp) {
                    ToastUtil.getInstance().showShortToast(getContext().getString(R.string.rc_voip_occupying));
                    return;
                }
            }
            // A null recording URI means nothing plays after the earlier stop.
            if (uri != null) {
                // A new listener per start; its onStart schedules the first progress refresh.
                Voice2TextPop.VoiceMessagePlayingListener listener = new Voice2TextPop.VoiceMessagePlayingListener();
                AudioPlayManager.getInstance().startPlay(getContext(), uri, listener);
            }
        }
    }


    /**
     * Close the pop-up window
     *
     * @param view
     */
    private void onCloseClicked(View view) {
        SoftKeyboardUtils.hideKeyboard(mVoice2TextET);
        dismiss();
    }

    /**
     * Send speech to text
     *
     * @param view
     */
    private void onSendVoiceClicked(View view) {
        AudioRecordManagerLite.getInstance().sendVoice2TextAudioFile();
        dismiss();
    }

    /**
     * Send the text triggered by the icon
     *
     * @param view
     */
    private void onSendTextClicked(View view) {
        sendText();
    }

    /**
     * Send text triggered by enter event
     *
     * @param v
     * @param actionId
     * @param event
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            SoftKeyboardUtils.hideKeyboard(mVoice2TextET);
            sendText();
            return true;
        }
        return false;
    }

    /**
     * Permission callback for speech to text
     *
     * @param allGranted
     * @param grantedList
     * @param deniedList
     */
    private void onPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            voice2text();
        }
    }

    /**
     * Recognition result callback
     *
     * @param data
     */
    private void onRecognizeResult(RecognizeData data) {
        // Each non-final chunk re-displays the whole total; for example, chunks "Good" and " day"
        // show "Good" and then "Good day".
        mResultStringBuilder.append(data.getData());
        if (data.isLast()) {
            if (data.isError()) {
                v2tFail();
            } else if (TextUtils.isEmpty(mResultStringBuilder)) {
                v2tFail();
            } else {
                //Available editing
                mVoice2TextET.setEnabled(true);
                // Errors from stopping the animation are printed and ignored, so the result is
                // still shown and the recognizer still released.
                try {
                    mJumpingBeans.stopJumping();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Display the recognition results
                mVoice2TextET.setText(mResultStringBuilder.toString());
                // The reference is kept, so onDismiss calls destroy on it again.
                mSpeechToTextUtility.destroy();
            }
        } else {
            if (data.isError()) {
                v2tFail();
            } else if (TextUtils.isEmpty(data.getData())) {
                v2tFail();
            } else {
                // Disable editing
                mVoice2TextET.setEnabled(false);
                // Display the recognition results
                mVoice2TextET.setText(mResultStringBuilder.toString());
                // Rebuilds the dots on the new text that setText just put in place.
                resetLoading();
            }
        }
    }

    /**
     * Formats a duration with the pattern m:ss. Callers pass during times 1000, slider progress,
     * or the player's current position.
     */
    private String parseTimeStr(long duration) {
        return TimeUtils.formatDataOrTime(duration, "m:ss");
    }

    private void requestPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        // The cast needs a FragmentActivity context; any other context fails here, while the
        // constructor is still running.
        PermissionXUtil.progressWithReason((FragmentActivity) getContext(), permissions)
                .request((allGranted, grantedList, deniedList) -> {
                    onPermissionResult(allGranted, grantedList, deniedList);
                });
    }

    private void resetLoading() {
        try {
            // The null check lets this run safely before or without an earlier animation; any
            // failure is printed and ignored.
            if (mJumpingBeans != null) {
                mJumpingBeans.stopJumping();
            }
            mJumpingBeans = JumpingBeans.with(mVoice2TextET)
                    .appendJumpingDots()
                    .setLoopDuration(1000)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sending text messages
     */
    private void sendText() {
        // The field stays disabled until recognition finishes, so nothing is sent before then.
        if (!mVoice2TextET.isEnabled()) {
            return;
        }
        String content = mVoice2TextET.getText().toString();
        // Empty text only shows a toast; the popup stays open for editing.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.getInstance().showShortToast(R.string.qy_resource_connot_send_null);
        } else {
            TextMessage txtMessage = TextMessage.obtain(content);
            io.rong.imlib.model.Message message =
                    io.rong.imlib.model.Message.obtain(
                            AudioRecordManagerLite.getInstance().getTargetId(),
                            AudioRecordManagerLite.getInstance().getConversationType(),
                            txtMessage);
            // Callbacks are empty and the popup dismisses right away, so the send result is not
            // reported here.
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

                @Override
                public void onAttached(io.rong.imlib.model.Message message) {

                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {

                }

                @Override
                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode e) {

                }
            });
            dismiss();
        }
    }

    /**
     * Adjust voice icon
     */
    private void setAudioLayout(boolean play) {
        // When playing, the progress view and label both take the player's current position, so
        // the slider and the clock show the same time.
        voiceProgress.setPlay(play);
        if (!play) {
            voiceStatus.setImageResource(R.drawable.icon_play);
        } else {
            voiceStatus.setImageResource(R.drawable.icon_pause);
            voiceProgress.setCurrentTime(AudioPlayManager.getInstance().getCurrentDuring());
            secondView.setText(parseTimeStr(AudioPlayManager.getInstance().getCurrentDuring()));
        }
    }

    /**
     * Voice to text callback, destroy SpeechToText when exceptions occur to avoid memory leaks
     */
    private void v2tFail() {
        // Locks the field and makes send-text unclickable; send-voice and close still work.
        ToastUtil.getInstance().showToast(R.string.qy_resource_cannot_get_voice, ToastUtil.TOAST_TYPE.ERROR);
        mVoice2TextET.setEnabled(false);
        // Sets the send-text label to a fixed color as it is made unclickable.
        mVoice2TextSendTextTV.setTextColor(Color.parseColor("#ffffff"));
        mVoice2TextSendTextTV.setClickable(false);
        // Release SpeechToText resources
        mSpeechToTextUtility.destroy();
    }

    private void voice2text() {
        SpeechSDK.initSDK(getContext());
        Uri uri = AudioRecordManagerLite.getInstance().getAudioFileUri();
        // With no recording, only the field is hidden and no recognizer is made, so onDismiss's
        // null check skips destroy.
        if (uri == null) {
            ToastUtil.getInstance().showToast(R.string.qy_resource_cannot_find_voice, ToastUtil.TOAST_TYPE.ERROR);
            mVoice2TextET.setVisibility(View.GONE);
            return;
        }
        mSpeechToTextUtility = new SpeechToTextUtility(getContext());
        boolean useHighQuality = RongConfigCenter.featureConfig().getVoiceMessageType() == IMCenter.VoiceMessageType.HighQuality;
        // Passes 16000 when voice messages are set to HighQuality and 8000 otherwise. Chunks come
        // back through onRecognizeResult.
        mSpeechToTextUtility.recognize(AudioRecordManagerLite.getInstance().getAudioFileUri().getPath(), useHighQuality ? 16000 : 8000, true,
                recognizeData -> onRecognizeResult(recognizeData));
    }

    /**
     * Called from the constructor, so every view must exist in the inflated layout before the
     * first callback can fire.
     */
    public void init(View view) {
        voiceStatus = view.findViewById(R.id.voice_status);
        voiceProgress = view.findViewById(R.id.voice_progress);
        secondView = view.findViewById(R.id.second_view);
        voiceStatus.setOnClickListener(this::onAudioClicked);

        // Starts with the paused icon, and the label shows the full length; for example, during of
        // 5 gives 5000 to both.
        setAudioLayout(false);

        String timeStr = parseTimeStr(during * 1000);
        secondView.setText(timeStr);

        voiceProgress.initStatus(false, during * 1000);

        // Dragging the slider pauses playback, updates the time label while moving, and seeks to
        // the release point.
        voiceProgress.setCallBack(new VoiceProgressView.ProgressCallBack() {
            @Override
            public void onStartChange(int progress, int dur) {
                AudioPlayManager.getInstance().pauseAudio();
            }

            @Override
            public void onChange(int progress, int dur) {
                secondView.setText(parseTimeStr(progress));
            }

            @Override
            public void onEndChange(int progress, int dur) {
                AudioPlayManager.getInstance().seekTo(progress);
            }
        });


        mVoice2TextCloseIconTV = view.findViewById(R.id.close_icon);
        mVoice2TextET = view.findViewById(R.id.qy_v2t_et);
        mVoice2TextSendVoiceTV = view.findViewById(R.id.send_voice_message);
        mVoice2TextSendTextTV = view.findViewById(R.id.send_text_message);

        mVoice2TextET.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mVoice2TextET.setRawInputType(EditorInfo.TYPE_CLASS_TEXT);

        mVoice2TextCloseIconTV.setOnClickListener(this::onCloseClicked);
        mVoice2TextSendVoiceTV.setOnClickListener(this::onSendVoiceClicked);
        mVoice2TextSendTextTV.setOnClickListener(this::onSendTextClicked);
        mVoice2TextET.setOnEditorActionListener(this::onEditorAction);

        // Created empty before recognition starts, so the first chunk is appended to nothing.
        mResultStringBuilder = new StringBuilder();
        mResultStringBuilder.setLength(0);

        // Enter text
        mVoice2TextET.setVisibility(View.VISIBLE);
        // Disable editing
        mVoice2TextET.setEnabled(false);

        mVoice2TextET.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mVoice2TextET.setText(mResultStringBuilder.toString());

        mJumpingBeans = JumpingBeans.with(mVoice2TextET)
                .appendJumpingDots()
                .setLoopDuration(1000)
                .build();

        // Permission, and with it recognition, is requested as soon as the popup is built.
        requestPermission();
    }


    @Override
    public void onDismiss() {
        // The recognizer is null when there is no recording or a permission was denied.
        if (mSpeechToTextUtility != null) {
            mSpeechToTextUtility.destroy();
        }
        // Clearing the listener detaches the manager from this popup's listener once playback has
        // stopped.
        AudioPlayManager.getInstance().stopPlay();
        AudioPlayManager.getInstance().setPlayListener(null);
        super.onDismiss();
    }

    /**
     * An inner class, so its callbacks update this popup's progress view and icon directly.
     */
    public class VoiceMessagePlayingListener implements IAudioPlayListener {
        /**
         * The last isPlaying value read by the refresh handler.
         */
        private boolean isPlay;

        @Override
        public void onStart(Uri audioUri) {
            // Starts polling 100 ms after playback begins.
            refreshHandler.sendEmptyMessageDelayed(1, 100L);
        }

        @Override
        public void onStop(Uri audioUri) {
            // Stopping resets the slider to zero; completion below does the same.
            voiceProgress.setPlay(false);
            voiceProgress.setCurrentTime(0);
        }

        @Override
        public void onComplete(Uri audioUri) {
            voiceProgress.setPlay(false);
            voiceProgress.setCurrentTime(0);
        }

        /**
         * Bound to the looper of the thread that creates the listener. It reschedules itself every
         * 100 ms only while the recording is playing. Any other state shows the paused look and
         * ends the loop, so a 3-second clip gets about 30 refreshes.
         */
        public Handler refreshHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull android.os.Message message) {
                isPlay = AudioPlayManager.getInstance().isPlaying();
                Uri uri = AudioPlayManager.getInstance().getPlayingUri();
                if (isPlay && uri != null && uri.equals(AudioRecordManagerLite.getInstance().getAudioFileUri())) {
                    refreshHandler.sendEmptyMessageDelayed(1, 100L);
                    try {
                        // Errors while refreshing the layout are printed, and polling goes on
                        // because the next message is already queued.
                        setAudioLayout(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setAudioLayout(false);
                }
            }
        };
    }

}
