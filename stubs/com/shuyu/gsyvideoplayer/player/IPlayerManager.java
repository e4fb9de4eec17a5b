// Stand-in for GSYVideoPlayer's IPlayerManager (com.shuyu.gsyvideoplayer.player), which no registry
// serves: the playback engine behind GSYVideoManager.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.io.IOException;
import java.util.List;

public interface IPlayerManager {

    /** Engine events, delivered on the main thread. */
    interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);

        void onBuffering(boolean buffering);

        void onVideoSizeChanged(int width, int height);
    }

    /** Opens url and starts preparing it asynchronously. */
    void initVideoPlayer(Context context, String url, List<VideoOptionModel> options, Listener listener) throws IOException;

    void setSurface(Surface surface);

    void start();

    void pause();

    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setSpeed(float speed);

    void release();
}
