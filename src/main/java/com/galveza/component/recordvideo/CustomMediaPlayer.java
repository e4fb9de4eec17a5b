/*
 * A video player view built on StandardGSYVideoPlayer that uses its own layout, shows an audio
 * cover for "mp3" sources, saves the current source into the download directory and offers a
 * playback-speed popup. Each constructor calls bindViews, which wires the download button and
 * speed label. A download click sets the downloading flag, swaps the button for a progress bar,
 * and branches on whether mOriginUrl contains "mp3". Sources starting with "http" go through
 * DownloadUtils; anything else is copied on an IO scheduler. The success and failure handlers
 * clear the flag and bring the button back. While the speed popup is open, the controls' auto-hide
 * timer is paused, and choosing a speed restarts it.
 */
package com.galveza.component.recordvideo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.down.DownloadUtils;
import com.altano.base.down.JsDownloadListener;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.ScreenUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

public class CustomMediaPlayer extends StandardGSYVideoPlayer {

    /**
     * Set true when a download is clicked and back to false by every finish, fail or saved
     * handler; bindViews reads it so the progress bar, not the button, shows while a save is
     * running.
     */
    boolean downloading = false;
    View downloadButton;

    /**
     * Null until the speed menu is first opened; showSpeedMenu replaces it with a new window on
     * every open.
     */
    PopupWindow speedPopup;

    ContentLoadingProgressBar loadingBar;

    /**
     * Starts at normal speed; each speed handler overwrites it before passing it to setSpeed.
     */
    float playbackSpeed = 1.0f;

    TextView speedText;

    /**
     * bindViews has to run after super(...) because it looks views up in the layout the superclass
     * has already built.
     */
    public CustomMediaPlayer(Context context) {
        super(context);
        bindViews();
    }

    public CustomMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    /**
     * fullFlag is only forwarded to the superclass constructor.
     */
    public CustomMediaPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        bindViews();
    }

    /**
     * The popup is placed relative to the speed label when shown, so after a rotation or other
     * configuration change it is closed rather than left at its old position.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        super.onConfigurationChanged(activity, newConfig, orientationUtils);
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
    }

    /**
     * The superclass result is returned unchanged. The mask and cover are shown whenever "mp3"
     * appears anywhere in the url: "a.mp3" matches, and so does "x/mp3s/a.mp4".
     */
    @Override
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        boolean result = super.setUp(url, cacheWithPlay, cachePath, title, changeState);
        if (url.contains("mp3")) {
            findViewById(R.id.audio_mask).setVisibility(View.VISIBLE);
            findViewById(R.id.audio_cover).setVisibility(View.VISIBLE);
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_media_player;
    }

    /**
     * Only an ImageView start button is updated: pause icon while playing, play icon for error and
     * every other state.
     */
    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_pause);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_play);
            } else {
                imageView.setImageResource(R.drawable.video_play);
            }
        }
    }

    void bindViews() {
        downloadButton = findViewById(R.id.download_button);
        loadingBar = findViewById(R.id.download_progress);
        speedText = findViewById(R.id.speed_text);
        // Method references keep the click handling in this class's private methods.
        downloadButton.setOnClickListener(this::onDownloadClick);

        // INVISIBLE rather than GONE keeps the button's space in the layout, so the progress bar
        // does not shift the other controls.
        if (downloading) {
            loadingBar.show();
            downloadButton.setVisibility(View.INVISIBLE);
        }

        speedText.setOnClickListener(this::onSpeedClick);
    }

    /**
     * Uses the same "mp3" substring test as setUp, so a source shown with the audio cover is also
     * saved as audio.
     */
    private void onDownloadClick(View view) {
        downloading = true;
        loadingBar.show();
        downloadButton.setVisibility(View.INVISIBLE);

        if (mOriginUrl.contains("mp3")) {
            downloadAudio();
        } else {
            downloadVideo();
        }
    }

    private void onSpeedClick(View view) {
        showSpeedMenu(view);
    }

    /**
     * Hides both the label and its surrounding layout, so no empty speed area remains.
     */
    public void hideSpeedView() {
        speedText.setVisibility(View.GONE);
        findViewById(R.id.speed_layout).setVisibility(View.GONE);
    }

    /**
     * The name comes from the current time in milliseconds, for example "1234567890123.mp3". It is
     * appended directly to getDownloadDir(), so that path must already end with a separator.
     */
    void downloadAudio() {
        String audioName = System.currentTimeMillis() + ".mp3";
        String filePath = FileUtil.getDownloadDir() + audioName;

        if (mOriginUrl.startsWith("http")) {
            DownloadUtils.download(
                    mOriginUrl,
                    filePath,
                    new JsDownloadListener() {

                        @Override
                        public void onStartDownload() {
                            ToastUtil.getInstance().showToast("音频开始下载…", ToastUtil.TOAST_TYPE.NORMAL);
                        }

                        @Override
                        public void onFinishDownload() {
                            FileUtil.scanFile(filePath);
                            ToastUtil.getInstance().showToast("音频已保存到本地路径", ToastUtil.TOAST_TYPE.SUCCESS);
                            downloading = false;
                            // Null checks guard the view updates in case the views were never
                            // bound when the callback arrives.
                            if (loadingBar != null && downloadButton != null) {
                                loadingBar.hide();
                                downloadButton.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onProgress(long progress, long max) {

                        }

                        @Override
                        public void onFail(String errorInfo) {
                            ToastUtil.getInstance().showToast("音频保存失败", ToastUtil.TOAST_TYPE.ERROR);
                            downloading = false;
                            if (loadingBar != null && downloadButton != null) {
                                loadingBar.hide();
                                downloadButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            // Local source: copy the file off the main thread, report on the main thread
            Observable.just(mOriginUrl)
                .subscribeOn(Rx.createIOScheduler())
                .flatMap(url -> copyAudioFile(filePath, url))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) success -> onAudioSaved(filePath, success));
        }
    }

    private ObservableSource<Boolean> copyAudioFile(String outFile, String audioPath) throws Exception {
        if (mOriginUrl.startsWith("file://")) {
            audioPath = mOriginUrl.substring("file://".length());
        } else {
            audioPath = mOriginUrl;
        }
        File existed = new File(audioPath);
        return Observable.just(FileUtil.copyFile(existed, new File(outFile)));
    }

    /**
     * Runs on the main thread. The flag is cleared before the toast, so a failed copy also allows
     * a new click.
     */
    private void onAudioSaved(String filePath, Boolean success) throws Exception {
        downloading = false;
        if (success) {
            FileUtil.scanFile(filePath);
            ToastUtil.getInstance().showToast("音频已保存到本地路径", ToastUtil.TOAST_TYPE.SUCCESS);
        } else {
            ToastUtil.getInstance().showToast("音频保存失败", ToastUtil.TOAST_TYPE.ERROR);
        }

        if (loadingBar != null && downloadButton != null) {
            loadingBar.hide();
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the same flow as downloadAudio, with an ".mp4" name and video toast texts.
     */
    void downloadVideo() {
        String videoFile = System.currentTimeMillis() + ".mp4";
        String filePath = FileUtil.getDownloadDir() + videoFile;
        if (mOriginUrl.startsWith("http")) {
            DownloadUtils.download(mOriginUrl, filePath, new JsDownloadListener() {
                @Override
                public void onStartDownload() {
                    ToastUtil.getInstance().showToast("视频开始下载…", ToastUtil.TOAST_TYPE.NORMAL);
                }

                @Override
                public void onFinishDownload() {
                    downloading = false;
                    FileUtil.scanFile(filePath);
                    ToastUtil.getInstance().showToast("视频已保存到相册", ToastUtil.TOAST_TYPE.SUCCESS);
                    if (loadingBar != null && downloadButton != null) {
                        loadingBar.hide();
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgress(long progress, long max) {

                }

                @Override
                public void onFail(String errorInfo) {
                    downloading = false;
                    ToastUtil.getInstance().showToast("视频保存失败", ToastUtil.TOAST_TYPE.ERROR);
                    if (loadingBar != null && downloadButton != null) {
                        loadingBar.hide();
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Local source: copy the file off the main thread, report on the main thread
            Observable.just(mOriginUrl)
                .subscribeOn(Rx.createIOScheduler())
                .flatMap(url -> copyVideoFile(filePath, url))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) success -> onVideoSaved(filePath, success));
        }
    }

    private ObservableSource<Boolean> copyVideoFile(String outFile, String videoPath) throws Exception {
        if (mOriginUrl.startsWith("file://")) {
            videoPath = mOriginUrl.substring("file://".length());
        } else {
            videoPath = mOriginUrl;
        }
        File existed = new File(videoPath);
        return Observable.just(FileUtil.copyFile(existed, new File(outFile)));
    }

    /**
     * Clears the flag and restores the button whether or not the copy succeeded.
     */
    private void onVideoSaved(String filePath, Boolean success) throws Exception {
        downloading = false;
        if (success) {
            FileUtil.scanFile(filePath);
            ToastUtil.getInstance().showToast("视频已保存到相册", ToastUtil.TOAST_TYPE.SUCCESS);
        } else {
            ToastUtil.getInstance().showToast("视频保存失败", ToastUtil.TOAST_TYPE.ERROR);
        }

        if (loadingBar != null && downloadButton != null) {
            loadingBar.hide();
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new view and PopupWindow are built on every call; the true argument makes the window
     * focusable.
     */
    void showSpeedMenu(View view) {
        View menuView =
            LayoutInflater.from(view.getContext()).inflate(R.layout.speed_popup, null);

        speedPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        menuView.findViewById(R.id.speed_1x).setOnClickListener(this::selectSpeed1x);
        menuView.findViewById(R.id.speed_1_5x).setOnClickListener(this::selectSpeed1_5x);
        menuView.findViewById(R.id.speed_1_75x).setOnClickListener(this::selectSpeed1_75x);
        menuView.findViewById(R.id.speed_2x).setOnClickListener(this::selectSpeed2x);

        // The negative y offset of ScreenUtils.dp2px(view.getContext(), 160.0F) moves the
        // drop-down up from its default place below the label.
        speedPopup.showAsDropDown(view, 0, -ScreenUtils.dp2px(view.getContext(), 160.0F));

       // Stops the controls from auto-hiding while the menu is open; each speed handler starts the
       // timer again.
       cancelDismissControlViewTimer();
    }

    /**
     * Each speed handler follows the same order: store the speed, update the label, apply it with
     * setSpeed, close the popup, restart the auto-hide timer.
     */
    private void selectSpeed1x(View view) {
        playbackSpeed = 1f;
        speedText.setText("速度x1");
        setSpeed(playbackSpeed);
        speedPopup.dismiss();
        startDismissControlViewTimer();
    }

    /**
     * 1.5x handler; the label text and stored value must match, here 1.5.
     */
    private void selectSpeed1_5x(View view) {
        playbackSpeed = 1.5f;
        speedText.setText("速度x1.5");
        setSpeed(playbackSpeed);
        speedPopup.dismiss();
        startDismissControlViewTimer();
    }

    /**
     * 1.75x handler, same order as the others.
     */
    private void selectSpeed1_75x(View view) {
        playbackSpeed = 1.75f;
        speedText.setText("速度x1.75");
        setSpeed(playbackSpeed);
        speedPopup.dismiss();
        startDismissControlViewTimer();
    }

    /**
     * 2x handler, the fastest choice in the menu.
     */
    private void selectSpeed2x(View view) {
        playbackSpeed = 2f;
        speedText.setText("速度x2");
        setSpeed(playbackSpeed);
        speedPopup.dismiss();
        startDismissControlViewTimer();
    }
}
