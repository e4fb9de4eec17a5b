// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), which no
// registry serves: a player view on top of GSYVideoManager. It draws the video on a TextureView
// (kept to the video's aspect ratio), offers play/pause, a seek bar with times, a title bar and a
// fullscreen button, hides its controls while playing, can seek by a horizontal swipe, and opens a
// copy of itself over the whole activity for window fullscreen. Subclasses may supply their own
// layout (getLayoutId) with the same view ids.
package com.shuyu.gsyvideoplayer.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.altano.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int DISMISS_CONTROL_DELAY = 2500;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle = "";
    protected boolean mCache;
    protected File mCachePath;
    protected boolean mIfCurrentIsFullscreen;
    protected float mSpeed = 1f;
    protected VideoAllCallBack mVideoAllCallBack;

    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mTextureViewContainer;
    protected View mLoadingProgressBar;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::updateProgress;
    private final Runnable dismissTask = () -> setControlsVisible(false);
    private TextureView textureView;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;
    private boolean touchWidget = true;
    private float touchDownX;
    private boolean swipeSeeking;
    private long swipeSeekTarget;

    /** On a fullscreen copy: the player it was opened from, and what it changed on the window. */
    private StandardGSYVideoPlayer smallPlayer;
    private boolean addedFullscreenFlag;
    private boolean hidActionBar;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public int getLayoutId() {
        return R.layout.gsy_video_layout_standard;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mTitleTextView = findViewById(R.id.title);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mLoadingProgressBar = findViewById(R.id.loading);

        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    cancelDismissControlViewTimer();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    IPlayerManager player = currentPlayer();
                    if (player != null && player.getDuration() > 0) {
                        player.seekTo(player.getDuration() * seekBar.getProgress() / 100);
                    }
                    startDismissControlViewTimer();
                }
            });
        }
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (GSYVideoManager.instance().listener() == StandardGSYVideoPlayer.this) {
                    GSYVideoManager.instance().setDisplay(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (GSYVideoManager.instance().listener() == StandardGSYVideoPlayer.this) {
                    GSYVideoManager.instance().setDisplay(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        if (mTextureViewContainer != null) {
            mTextureViewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
            mTextureViewContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (r - l != or - ol || b - t != ob - ot) {
                    v.post(this::layoutTexture);
                }
            });
            mTextureViewContainer.setOnTouchListener(this::onSurfaceTouch);
        }
        if (mIfCurrentIsFullscreen) {
            setBackgroundColor(Color.BLACK);
            OnClickListener back = v -> GSYVideoManager.backFromWindowFull(getContext());
            if (mFullscreenButton != null) {
                mFullscreenButton.setOnClickListener(back);
            }
            if (mBackButton != null) {
                mBackButton.setOnClickListener(back);
            }
        }
        updateStartImage();
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        setUp(url, cacheWithPlay, null, title, true);
    }

    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title == null ? "" : title;
        ICacheManager cacheManager = cacheWithPlay ? CacheFactory.getCacheManager() : null;
        mUrl = cacheManager == null ? url : cacheManager.getPlayUrl(getContext(), url, cachePath);
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        try {
            GSYVideoManager.instance().prepare(getContext(), mUrl, this);
            if (surface != null) {
                GSYVideoManager.instance().setDisplay(surface);
            }
            setStateAndUi(CURRENT_STATE_PREPAREING);
        } catch (IOException | RuntimeException e) {
            onError(0, 0);
        }
    }

    private void clickStartIcon() {
        IPlayerManager player = currentPlayer();
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                player.pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                player.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                startPlayLogic();
                break;
        }
    }

    /** The engine, while this view is the one it reports to. */
    private IPlayerManager currentPlayer() {
        GSYVideoManager manager = GSYVideoManager.instance();
        return manager.listener() == this ? manager.getPlayer() : null;
    }

    public void onPrepared() {
        IPlayerManager player = currentPlayer();
        if (player == null || mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        player.start();
        if (mSpeed != 1f) {
            player.setSpeed(mSpeed);
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    /**
     * Only the state and the seek bar change here; GSYVideoPlayer's onAutoCompletion also calls
     * VideoAllCallBack.onAutoComplete.
     */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mProgressBar != null) {
            mProgressBar.setProgress(100);
        }
    }

    /**
     * The error codes are ignored and no callback is told of the error, while GSYVideoPlayer's
     * onError also reports the error to VideoAllCallBack.onPlayError.
     */
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    public void onBuffering(boolean buffering) {
        if (buffering && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (!buffering && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        layoutTexture();
    }

    /** The video was released or another view took the engine over. */
    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        IPlayerManager player = currentPlayer();
        if (player != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        IPlayerManager player = currentPlayer();
        if (player != null && mCurrentState == CURRENT_STATE_PAUSE) {
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        IPlayerManager player = currentPlayer();
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * In this stub the flag only turns horizontal swipe seeking on or off, while GSYVideoPlayer's
     * touch widgets also change volume and brightness with vertical swipes.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        touchWidget = isTouchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(state == CURRENT_STATE_PREPAREING
                    || state == CURRENT_STATE_PLAYING_BUFFERING_START ? VISIBLE : GONE);
        }
        handler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            handler.post(progressTask);
            startDismissControlViewTimer();
        } else {
            cancelDismissControlViewTimer();
            setControlsVisible(true);
        }
        if (state == CURRENT_STATE_NORMAL && mProgressBar != null) {
            mProgressBar.setProgress(0);
        }
        updateStartImage();
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? R.drawable.gsy_video_pause : R.drawable.gsy_video_play);
        }
    }

    private void setControlsVisible(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        if (mTopContainer != null) {
            mTopContainer.setVisibility(visibility);
        }
        if (mBottomContainer != null) {
            mBottomContainer.setVisibility(visibility);
        }
        if (mStartButton != null) {
            mStartButton.setVisibility(visibility);
        }
    }

    protected void startDismissControlViewTimer() {
        handler.removeCallbacks(dismissTask);
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            handler.postDelayed(dismissTask, DISMISS_CONTROL_DELAY);
        }
    }

    protected void cancelDismissControlViewTimer() {
        handler.removeCallbacks(dismissTask);
    }

    private void updateProgress() {
        IPlayerManager player = currentPlayer();
        if (player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (mProgressBar != null && duration > 0 && !swipeSeeking) {
            mProgressBar.setProgress((int) (position * 100 / duration));
        }
        if (mCurrentTimeTextView != null && !swipeSeeking) {
            mCurrentTimeTextView.setText(formatTime(position));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(formatTime(duration));
        }
        handler.postDelayed(progressTask, 300);
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A tap shows or hides the controls; with touch widgets on, a horizontal swipe seeks. */
    private boolean onSurfaceTouch(View v, MotionEvent event) {
        IPlayerManager player = currentPlayer();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                swipeSeeking = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - touchDownX;
                if (touchWidget && player != null && player.getDuration() > 0
                        && (swipeSeeking || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    swipeSeeking = true;
                    long duration = player.getDuration();
                    swipeSeekTarget = Math.max(0, Math.min(duration, player.getCurrentPosition() + (long) (dx / v.getWidth() * duration)));
                    if (mCurrentTimeTextView != null) {
                        mCurrentTimeTextView.setText(formatTime(swipeSeekTarget));
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setProgress((int) (swipeSeekTarget * 100 / duration));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (swipeSeeking && player != null) {
                    player.seekTo(swipeSeekTarget);
                    swipeSeeking = false;
                } else {
                    boolean show = mBottomContainer == null || mBottomContainer.getVisibility() != VISIBLE;
                    setControlsVisible(show);
                    if (show) {
                        startDismissControlViewTimer();
                    }
                }
                return true;
            default:
                swipeSeeking = false;
                return true;
        }
    }

    /** Fits the TextureView inside its container at the video's aspect ratio. */
    private void layoutTexture() {
        if (mTextureViewContainer == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int cw = mTextureViewContainer.getWidth();
        int ch = mTextureViewContainer.getHeight();
        if (cw <= 0 || ch <= 0) {
            return;
        }
        float scale = Math.min((float) cw / videoWidth, (float) ch / videoHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        textureView.setLayoutParams(params);
    }

    /**
     * Opens a copy of this player over the activity's content (hiding the action bar and the status
     * bar when asked) and hands the playing video to it. Back or its fullscreen button close it.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // No VideoAllCallBack.onEnterFullscreen call is made when the copy opens, unlike
        // GSYVideoPlayer's startWindowFullscreen, which calls it with the new fullscreen player.
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandardGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        full.setId(R.id.gsy_full_id);
        full.smallPlayer = this;
        full.setUp(mOriginUrl, mCache, mCachePath, mTitle, false);
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mSpeed = mSpeed;
        full.touchWidget = touchWidget;
        full.videoWidth = videoWidth;
        full.videoHeight = videoHeight;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.addedFullscreenFlag = true;
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                full.hidActionBar = true;
            }
        }
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setListener(full);
        }
        handler.removeCallbacks(progressTask);
        cancelDismissControlViewTimer();
        full.setStateAndUi(mCurrentState);
        return full;
    }

    /** On a fullscreen copy: gives the video back to the player it came from and removes itself. */
    public void clearFullscreenLayout() {
        Activity activity = findActivity(getContext());
        if (activity != null) {
            if (addedFullscreenFlag) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (hidActionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        StandardGSYVideoPlayer small = smallPlayer;
        if (manager.listener() == this) {
            manager.setListener(small);
            if (small != null && small.surface != null) {
                manager.setDisplay(small.surface);
            }
        }
        handler.removeCallbacks(progressTask);
        cancelDismissControlViewTimer();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (small != null) {
            small.mSpeed = mSpeed;
            small.setStateAndUi(mCurrentState);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, small);
            }
        }
    }

    /** Landscape opens window fullscreen while a video is under way; portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        boolean fullOpen = activity.findViewById(R.id.gsy_full_id) != null;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen && !fullOpen && mCurrentState != CURRENT_STATE_NORMAL
                    && mCurrentState != CURRENT_STATE_ERROR && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                startWindowFullscreen(activity, true, true);
            }
        } else if (fullOpen) {
            GSYVideoManager.backFromWindowFull(activity);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(dismissTask);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
