// Stand-in for RongCloud IMKit's io.rong.imkit.manager.AudioPlayManager (not served by any registry):
// plays one voice file at a time with the platform MediaPlayer, with pause, resume and seek.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import io.rong.common.RLog;

public class AudioPlayManager {
    private static final String TAG = "AudioPlayManager";
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer mediaPlayer;
    private Uri playingUri;
    private IAudioPlayListener playListener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /** Stops what is playing, then plays uri, telling listener on start, stop and completion. */
    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        if (context == null || uri == null) return;
        stopPlay();
        playListener = listener;
        playingUri = uri;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            player.setDataSource(context, uri);
            player.setOnCompletionListener(mp -> {
                Uri done = playingUri;
                IAudioPlayListener l = playListener;
                release();
                if (l != null) l.onComplete(done);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                Uri failed = playingUri;
                IAudioPlayListener l = playListener;
                release();
                if (l != null) l.onStop(failed);
                return true;
            });
            player.prepare();
            player.start();
            mediaPlayer = player;
            if (listener != null) listener.onStart(uri);
        } catch (Exception e) {
            RLog.e(TAG, "startPlay", e);
            player.release();
            playingUri = null;
            if (listener != null) listener.onStop(uri);
        }
    }

    /** Stops playback and tells the listener. */
    public void stopPlay() {
        if (mediaPlayer == null) return;
        Uri stopped = playingUri;
        IAudioPlayListener l = playListener;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        release();
        if (l != null) l.onStop(stopped);
    }

    private void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        playingUri = null;
    }

    public void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    public void seekTo(int millis) {
        if (mediaPlayer != null) mediaPlayer.seekTo(millis);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Position of the current playback in milliseconds; 0 when nothing plays. */
    public int getCurrentDuring() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /** The file being played (or paused), or an empty Uri. */
    public Uri getPlayingUri() {
        return playingUri == null ? Uri.EMPTY : playingUri;
    }

    public IAudioPlayListener getPlayListener() {
        return playListener;
    }

    public void setPlayListener(IAudioPlayListener listener) {
        playListener = listener;
    }

    /** True when the audio system is in its normal mode (no call). */
    public boolean isInNormalMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getMode() == AudioManager.MODE_NORMAL;
    }

    /** True while a VoIP call holds the audio. */
    public boolean isInVOIPMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}
