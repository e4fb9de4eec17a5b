// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.widgets.video),
// which no registry serves: a TextureView that plays one video with ExoPlayer (served), scaled to
// fit the view. prepare() opens the video paused; resume()/pause() play and stop it; the player is
// released when the view leaves the window.
package com.github.iielse.imageviewer.widgets.video;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;

public class ExoVideoView extends TextureView {

    /** Told when a frame is drawn; isInitial is true for the first frame after prepare(). */
    public interface VideoRenderedListener {
        void onRendered(boolean isInitial);
    }

    private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
    private VideoRenderedListener videoRenderedListener;
    private SimpleExoPlayer player;
    private int videoWidth;
    private int videoHeight;

    public ExoVideoView(Context context) {
        super(context);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleExoPlayer player() {
        return player;
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
        if (player != null) {
            player.addAnalyticsListener(listener);
        }
    }

    public void setVideoRenderedCallback(VideoRenderedListener listener) {
        videoRenderedListener = listener;
    }

    public void prepare(String url) {
        release();
        player = new SimpleExoPlayer.Builder(getContext()).build();
        player.setVideoTextureView(this);
        for (AnalyticsListener listener : analyticsListeners) {
            player.addAnalyticsListener(listener);
        }
        player.addListener(new Player.Listener() {
            private boolean rendered;

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                videoWidth = videoSize.width;
                videoHeight = videoSize.height;
                fitVideo();
            }

            @Override
            public void onRenderedFirstFrame() {
                if (videoRenderedListener != null) {
                    videoRenderedListener.onRendered(!rendered);
                }
                rendered = true;
            }
        });
        player.setMediaItem(MediaItem.fromUri(url));
        player.setPlayWhenReady(false);
        player.prepare();
    }

    public void resume() {
        if (player != null) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitVideo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /** The texture stretches to the view; scale it back to the video's aspect ratio, centred. */
    private void fitVideo() {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / width, videoHeight * scale / height, width / 2f, height / 2f);
        setTransform(matrix);
    }
}
