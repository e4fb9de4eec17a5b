// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), which no registry serves:
// the one playing video of the process. It owns the player engine from PlayerFactory, draws it
// on the surface it is given and passes the engine's events to the player view that owns it.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Surface;
import android.view.View;

import com.android.altano.R;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.IOException;
import java.util.List;

public class GSYVideoManager {

    private static GSYVideoManager videoManager;

    private List<VideoOptionModel> optionModelList;
    private IPlayerManager player;
    private StandardGSYVideoPlayer listener;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Options for the players created from now on. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public StandardGSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(StandardGSYVideoPlayer listener) {
        this.listener = listener;
    }

    public IPlayerManager getPlayer() {
        return player;
    }

    /** Stops what plays, then opens url for owner, whose view gets the engine's events. */
    public void prepare(Context context, String url, StandardGSYVideoPlayer owner) throws IOException {
        StandardGSYVideoPlayer previous = listener;
        releasePlayer();
        if (previous != null && previous != owner) {
            previous.onVideoReset();
        }
        listener = owner;
        player = PlayerFactory.getPlayManager();
        player.initVideoPlayer(context.getApplicationContext(), url, optionModelList, new IPlayerManager.Listener() {
            @Override
            public void onPrepared() {
                if (listener != null) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onCompletion() {
                if (listener != null) {
                    listener.onAutoCompletion();
                }
            }

            @Override
            public void onError(int what, int extra) {
                if (listener != null) {
                    listener.onError(what, extra);
                }
            }

            @Override
            public void onBuffering(boolean buffering) {
                if (listener != null) {
                    listener.onBuffering(buffering);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    /** Draws the video on surface (null: nowhere); each new player gets its owner's surface. */
    public void setDisplay(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Stops and releases the video and resets the view that showed it. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        StandardGSYVideoPlayer current = manager.listener;
        manager.releasePlayer();
        manager.listener = null;
        if (current != null) {
            current.onVideoReset();
        }
    }

    /** Closes a window-fullscreen player of the activity behind context; false when none is open. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        View full = activity.findViewById(R.id.gsy_full_id);
        if (!(full instanceof StandardGSYVideoPlayer)) {
            return false;
        }
        ((StandardGSYVideoPlayer) full).clearFullscreenLayout();
        return true;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
