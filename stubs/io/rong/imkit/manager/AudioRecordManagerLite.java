// Stand-in for the app's patched RongCloud IMKit io.rong.imkit.manager.AudioRecordManagerLite (not
// served by any registry): records a voice message with MediaRecorder for the press-and-hold voice
// panel and reports its state (0 idle, 1 recording, 2 release cancels, 3 release turns to text,
// 4 release locks, 5 locked), its loudness and its running time; then sends it, drops it, or opens
// the voice-to-text popup for it.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.io.File;
import java.util.Locale;

import io.rong.common.RLog;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.widget.dialog.Voice2TextPop;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.VoiceMessage;

public class AudioRecordManagerLite {
    private static final String TAG = "AudioRecordManagerLite";
    private static final AudioRecordManagerLite INSTANCE = new AudioRecordManagerLite();

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_WILL_CANCEL = 2;
    public static final int STATE_WILL_TEXT = 3;
    public static final int STATE_WILL_LOCK = 4;
    public static final int STATE_LOCKED = 5;

    /** Told of the recorder's state, loudness (0-8) and running time ("m:ss", empty when idle). */
    public interface AudioStateListener {
        void dbLevelChange(int db);

        void stateChange(int state);

        void timeRecord(String time);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private Context context;
    /** The screen that started the recording, for the voice-to-text popup. */
    private java.lang.ref.WeakReference<Context> screen = new java.lang.ref.WeakReference<>(null);
    private Conversation.ConversationType conversationType;
    private String targetId;
    private Uri audioFileUri;
    private long startTime;
    private long stopTime;
    private int state = STATE_IDLE;
    private AudioStateListener listener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            long elapsed = (SystemClock.elapsedRealtime() - startTime) / 1000;
            if (elapsed >= AudioRecordManager.getInstance().getMaxVoiceDuration()) {
                stopVoiceToSend();
                return;
            }
            if (listener != null) {
                listener.timeRecord(String.format(Locale.ROOT, "%d:%02d", elapsed / 60, elapsed % 60));
                int amplitude = 0;
                try {
                    amplitude = recorder.getMaxAmplitude();
                } catch (RuntimeException ignored) {
                }
                listener.dbLevelChange(Math.min(8, amplitude / 4000));
            }
            handler.postDelayed(this, 150);
        }
    };

    public static AudioRecordManagerLite getInstance() {
        return INSTANCE;
    }

    public void setAudioStateListener(AudioStateListener listener) {
        this.listener = listener;
        if (listener != null) listener.stateChange(state);
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) listener.stateChange(newState);
    }

    private boolean highQuality() {
        return RongConfigCenter.featureConfig().getVoiceMessageType() == IMCenter.VoiceMessageType.HighQuality;
    }

    /** Starts recording a voice message for the conversation into a new cache file. */
    public void startRecord(Context context, Conversation.ConversationType type, String targetId) {
        if (recorder != null) return;
        this.context = context.getApplicationContext();
        this.screen = new java.lang.ref.WeakReference<>(context);
        this.conversationType = type;
        this.targetId = targetId;
        boolean hq = highQuality();
        File file = new File(this.context.getCacheDir(), System.currentTimeMillis() + (hq ? "_voice.aac" : "_voice.amr"));
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (hq) {
                r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                r.setAudioSamplingRate(16000);
            } else {
                r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                r.setAudioSamplingRate(RongIM.getInstance().getSamplingRate());
            }
            r.setAudioChannels(1);
            r.setOutputFile(file.getPath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            RLog.e(TAG, "startRecord", e);
            r.release();
            setState(STATE_IDLE);
            return;
        }
        recorder = r;
        audioFileUri = Uri.fromFile(file);
        startTime = SystemClock.elapsedRealtime();
        setState(STATE_RECORDING);
        handler.post(ticker);
    }

    public void continueRecord() {
        if (recorder != null) setState(STATE_RECORDING);
    }

    public void willCancelRecord() {
        if (recorder != null) setState(STATE_WILL_CANCEL);
    }

    public void willTurnText() {
        if (recorder != null) setState(STATE_WILL_TEXT);
    }

    public void willLock() {
        if (recorder != null) setState(STATE_WILL_LOCK);
    }

    /** Finger released: acts on the pending choice (cancel, text, lock) or sends. */
    public void stopRecord() {
        switch (state) {
            case STATE_WILL_CANCEL:
                stopVoiceToCancel();
                break;
            case STATE_WILL_TEXT:
                stopVoiceToTurnText();
                break;
            case STATE_WILL_LOCK:
                setState(STATE_LOCKED);
                break;
            case STATE_LOCKED:
                break;
            default:
                stopVoiceToSend();
        }
    }

    private boolean stopRecorder() {
        handler.removeCallbacks(ticker);
        if (recorder == null) return false;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        stopTime = SystemClock.elapsedRealtime();
        if (listener != null) listener.timeRecord("");
        setState(STATE_IDLE);
        return ok;
    }

    public void stopVoiceToSend() {
        if (stopRecorder()) sendVoice();
    }

    public void stopVoiceToCancel() {
        stopRecorder();
        deleteAudioFile();
    }

    /** Stops and opens the voice-to-text popup on the recording. */
    public void stopVoiceToTurnText() {
        if (!stopRecorder()) return;
        Context activity = screen.get();
        if (!(activity instanceof android.app.Activity) || ((android.app.Activity) activity).isFinishing()) return;
        new Voice2TextPop(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, getDuration()).showPopupWindow();
    }

    private int getDuration() {
        int seconds = (int) ((stopTime - startTime) / 1000);
        return Math.min(Math.max(seconds, 1), AudioRecordManager.getInstance().getMaxVoiceDuration());
    }

    /** Sends the last recording to its conversation. */
    public void sendVoice() {
        if (audioFileUri == null || targetId == null) return;
        File file = new File(audioFileUri.getPath());
        if (!file.isFile() || file.length() == 0) {
            RLog.e(TAG, "sendVoice: empty recording");
            return;
        }
        int duration = getDuration();
        if (highQuality()) {
            Message message = Message.obtain(targetId, conversationType, HQVoiceMessage.obtain(audioFileUri, duration));
            RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
        } else {
            Message message = Message.obtain(targetId, conversationType, VoiceMessage.obtain(audioFileUri, duration));
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        }
    }

    /** Sends the recording the voice-to-text popup was showing. */
    public void sendVoice2TextAudioFile() {
        sendVoice();
    }

    private void deleteAudioFile() {
        if (audioFileUri != null) {
            File file = new File(audioFileUri.getPath());
            if (file.exists() && !file.delete()) RLog.e(TAG, "cannot delete " + file);
        }
    }

    public Uri getAudioFileUri() {
        return audioFileUri;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** Releases the recorder and forgets the listener. */
    public void onDestroy() {
        stopRecorder();
        listener = null;
        context = null;
    }

}
