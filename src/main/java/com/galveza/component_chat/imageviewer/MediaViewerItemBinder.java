/*
 * Customizes item views of a chat media viewer. Picture items get tap-to-dismiss and long-press
 * menus, subsampled pictures also get a rotate button, and video items get a play/pause, time and
 * seek-bar overlay. initialize resolves the hosting FragmentActivity and the shared
 * ImageViewerViewModel from each view holder and stores both in fields. The click handlers later
 * read those fields, so every handler acts on the activity of the most recently initialized
 * holder. Long presses fetch the item's file off the main thread, then either offer saving a video
 * as .mp4 or open the global picture menu. Video progress refreshes once per second through a
 * Timer that lives only while the item view is attached.
 */
package com.galveza.component_chat.imageviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.GlobalMenuUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.TimeUtils;
import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.R;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import com.github.iielse.imageviewer.ImageViewerViewModel;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.core.VHCustomizer;

/**
 * @description: 聊天图片预览 单击退出
 */
public class MediaViewerItemBinder implements VHCustomizer, View.OnLongClickListener {

    /**
     * Resolved in initialize from the view holder's context, and null when the item view is
     * missing. The long-press, save, menu and dismiss handlers read it, so they use whichever
     * activity the last initialize call found.
     */
    public FragmentActivity activity;
    /**
     * Fetched on each initialize call from the activity's ViewModelProvider, so all items of one
     * activity share one instance; taps are forwarded to it.
     */
    public ImageViewerViewModel viewModel;
    public boolean favorite;

    /**
     * The flag is copied into the global menu's favorite setting on every long press of a picture.
     */
    public MediaViewerItemBinder(boolean b) {
        favorite = b;
    }

    /**
     * No per-item binding is done here; all listeners are attached once per view holder in
     * initialize.
     */
    @Override
    public void bind(int viewType, Photo item, RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Runs once per view holder with its view type. Type 1 gets tap and long press on photoView.
     * Type 2 gets a visible rotate button plus the same gestures on subsamplingView. Type 3 defers
     * video control setup by 350 ms through postDelayed on the item view. Other types get only the
     * activity and view model lookup.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initialize(int i, RecyclerView.ViewHolder viewHolder) {
        //设置下关闭浏览和视频浏览的控制
        {
            View view = viewHolder.itemView;
            if (view != null) {
                Context context = view.getContext();
                // A FragmentActivity context is used directly; a ContextWrapper is unwrapped one
                // level through getBaseContext and cast.
                if (context instanceof FragmentActivity) {
                    activity = (FragmentActivity) context;
                } else if (context instanceof ContextWrapper) {
                    ContextWrapper contextWrapper = (ContextWrapper) context;
                    activity = (FragmentActivity) contextWrapper.getBaseContext();
                } else {
                    activity = null;
                }
            } else {
                activity = null;
            }
        }
        // Scoped to the activity, so the same view model instance is returned for every item shown
        // in it.
        viewModel = new ViewModelProvider(activity).get(ImageViewerViewModel.class);
        switch (i) {
            case 1:
                viewHolder.itemView.findViewById(R.id.photoView).setOnClickListener(v -> dismissViewer(v));
                viewHolder.itemView.findViewById(R.id.photoView).setOnLongClickListener(this);
                break;
            case 2:
                View subsamplingView = viewHolder.itemView.findViewById(R.id.subsamplingView);
                View rotateImg = viewHolder.itemView.findViewById(R.id.rotate_img);
                rotateImg.setVisibility(View.VISIBLE);
                rotateImg.setOnClickListener(v -> {
                    try {
                        if (subsamplingView instanceof SubsamplingScaleImageView2) {
                            // Rotation is refused with a toast until the image has finished
                            // loading.
                            if (((SubsamplingScaleImageView2) subsamplingView).isImageLoaded() == false) {
                                ToastUtil.getInstance().showToast(R.string.qy_resource_pic_rote_no_support, ToastUtil.TOAST_TYPE.NORMAL);
                                return;
                            }
                            // Steps clockwise by 90 degrees and wraps: 0, 90, 180, 270, then 270 +
                            // 90 = 360 exceeds 270 and resets to 0.
                            int orientation = ((SubsamplingScaleImageView2) subsamplingView).getOrientation();
                            orientation += 90;
                            if (orientation > 270) {
                                orientation = 0;
                            }
                            ((SubsamplingScaleImageView2) subsamplingView).setOrientation(orientation);
                        } else {
                            ToastUtil.getInstance().showToast(R.string.qy_resource_pic_rote_no_support, ToastUtil.TOAST_TYPE.NORMAL);
                        }
                    } catch (Exception e) {
                        // Any exception raised by the view falls back to the same
                        // unsupported-rotation toast.
                        e.printStackTrace();
                        ToastUtil.getInstance().showToast(R.string.qy_resource_pic_rote_no_support, ToastUtil.TOAST_TYPE.NORMAL);
                    }
                });
                // Unlike type 1, the tap is forwarded only while the activity exists and is not
                // finishing.
                subsamplingView.setOnClickListener(v -> dismissIfAlive(v));
                subsamplingView.setOnLongClickListener(this);
                break;
            case 3:
                viewHolder.itemView.postDelayed(() -> {
                    onVideoItemAttached(viewHolder);
                }, 350);
                break;
        }
    }

    private void onVideoItemAttached(RecyclerView.ViewHolder viewHolder) {
        setupVideoControls(viewHolder);
    }

    /**
     * Inflates the controller layout, appends it to the item view, and wires play/pause, overlay
     * toggling and a once-per-second progress refresh against the ExoVideoView's player. Each call
     * appends another overlay and another attach listener, and initialize reaches it once per
     * type-3 holder.
     */
    @SuppressLint("HandlerLeak")
    public final void setupVideoControls(RecyclerView.ViewHolder viewHolder) {
        ExoVideoView videoView = viewHolder.itemView.findViewById(R.id.videoView);

        // Inflated without a parent, so the item view must be a ViewGroup for the addView that
        // follows.
        View controlView = LayoutInflater.from(activity).inflate(R.layout.qy_chatui_item_video_controller_layout, null);

        ((ViewGroup) viewHolder.itemView).addView(controlView);

        View playerControlView = controlView.findViewById(R.id.playerControlView);

        IconTextView playerView = controlView.findViewById(R.id.play);
        TextView current_time = controlView.findViewById(R.id.current_time);
        TextView all_time = controlView.findViewById(R.id.all_time);
        AppCompatSeekBar seekBar = controlView.findViewById(R.id.seek_bar);

        // Shared hide action. Each interaction cancels any pending copy and reposts it, so the
        // overlay hides 3 s after the last touch.
        Runnable runnable = () -> playerControlView.setVisibility(View.INVISIBLE);

        // Created on the thread running setupVideoControls, which is the main thread because it
        // arrives through View.postDelayed. Timer ticks reach the views only through this handler.
        Handler handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Only what=4, the code startProgressTimer sends, updates the views.
                if (msg.what == 4) {
                    if (videoView.player() != null && current_time != null && all_time != null && seekBar != null) {
                        long currentPosition = videoView.player().getCurrentPosition();
                        long duration = videoView.player().getDuration();
                        current_time.setText(TimeUtils.formatDataOrTime(currentPosition, "mm:ss"));
                        all_time.setText(TimeUtils.formatDataOrTime(duration, "mm:ss"));

                        seekBar.setMax(100);
                        // Percentage of playback done. For example, 30000 ms of 120000 ms gives
                        // 30000 * 100 / 120000 = 25.
                        seekBar.setProgress((int) (currentPosition * 100.0f / duration));
                    }
                }
            }
        };

        // Toggles playback and swaps the icon to the opposite action: pausing shows the play glyph
        // and resuming shows the pause glyph. With no player it only restarts the hide delay.
        playerView.setOnClickListener(v -> {
            if (videoView.player() != null) {
                if (videoView.player().isPlaying()) {
                    videoView.pause();
                    playerView.setText(FontIconUtil.getInstance().getIcon(AppResourceUtils.getResourceString(activity, R.string.qy_chat_play)));
                } else {
                    videoView.resume();
                    playerView.setText(FontIconUtil.getInstance().getIcon(AppResourceUtils.getResourceString(activity, R.string.qy_chat_pause)));
                }
            }
            videoView.removeCallbacks(runnable);
            videoView.postDelayed(runnable, 3000);
        });

        // A tap on the video hides a visible overlay at once, or shows a hidden one and schedules
        // it to hide after 3 s.
        videoView.setOnClickListener(v -> {
            videoView.removeCallbacks(runnable);
            if (playerControlView.getVisibility() == View.VISIBLE) {
                playerControlView.setVisibility(View.INVISIBLE);
            } else {
                playerControlView.setVisibility(View.VISIBLE);
                videoView.postDelayed(runnable, 3000);
            }
        });

        videoView.setOnLongClickListener(this);

        // Runs while the item view is attached to the window.
        viewHolder.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Starts immediately when the view is already attached as the listener is created,
            // since no attach callback arrives for that attachment.
            private Timer timer = viewHolder.itemView.isAttachedToWindow() ? startProgressTimer(handler) : null;

            @Override
            public void onViewAttachedToWindow(View v) {
                // The guard keeps a second timer from starting while one is still running.
                if (timer == null) {
                    timer = startProgressTimer(handler);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A cancelled Timer cannot be scheduled again, so the field is nulled and the next
                // attach creates a fresh one.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
    }

    /**
     * The first tick fires at once, then every 1000 ms. Each tick runs on the Timer's own thread
     * and only posts what=4 to the handler. The caller owns the Timer and must cancel it.
     */
    private static Timer startProgressTimer(Handler handler) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(4);
            }
        }, 0, 1000);
        return timer;
    }

    /**
     * With no live activity the press is consumed and nothing happens. Otherwise it reads the
     * ImageItem from the view tag, starts the async work, and returns false, leaving the press
     * unconsumed.
     */
    @SuppressLint("CheckResult")
    @Override
    public boolean onLongClick(View v) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        com.github.iielse.imageviewer.model.ImageItem data = (com.github.iielse.imageviewer.model.ImageItem) v.getTag(R.id.viewer_adapter_item_data);
        // When data.itemType() is 3, a bottom sheet offers saving. Otherwise the global picture menu
        // opens once the file is fetched.
        if (data.itemType() == 3) {
            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            View view = View.inflate(activity, R.layout.qy_chatui_dialog_video_menu, null);
            view.findViewById(R.id.menu_save).setOnClickListener(v1 -> {
                dialog.dismiss();
                // The file is fetched on an io thread and delivered on the main thread. A fetch
                // error shows the file-error toast instead of saving.
                ChatImageLoader.fetchImageFile(activity, data.filePath)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            saveToGallery(result);
                        }, e -> {
                            ToastUtil.getInstance().showToast(R.string.qy_resource_file_error, ToastUtil.TOAST_TYPE.WARNING);
                        });
            });
            dialog.setContentView(view);
            dialog.show();
        } else {
            // Same fetch pipeline; the resolved file becomes the menu's extra.
            ChatImageLoader.fetchImageFile(activity, data.filePath)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        showGlobalMenu(data, v, result);
                    }, e -> {
                        ToastUtil.getInstance().showToast(R.string.qy_resource_file_error, ToastUtil.TOAST_TYPE.WARNING);
                    });
        }
        return false;
    }

    /**
     * Copies an existing file into the pictures collection, named from the current epoch
     * milliseconds plus .mp4. A null or missing file and a failed copy both show the same failure
     * toast.
     */
    private void saveToGallery(File file){
        FragmentActivity currentActivity = activity;
        if (file != null && file.exists()) {
            boolean saveResult = FileUtil.copyToPictures(currentActivity, file, System.currentTimeMillis() + ".mp4");
            if (saveResult) {
                ToastUtil.getInstance().showToast(R.string.qy_resource_save_to_gallery, ToastUtil.TOAST_TYPE.SUCCESS);
            } else {
                ToastUtil.getInstance().showToast(R.string.qy_resource_save_failed, ToastUtil.TOAST_TYPE.ERROR);
            }
        } else {
            ToastUtil.getInstance().showToast(R.string.qy_resource_save_failed, ToastUtil.TOAST_TYPE.ERROR);
        }
    }
    /**
     * Builds a picture-type menu with quick-turn on, the binder's favorite flag, the ImageItem as
     * content, the fetched file as extra and the pressed view as anchor.
     */
    private void showGlobalMenu(com.github.iielse.imageviewer.model.ImageItem data, View v, File result) {
        GlobalMenuParams globalMenuParams = new GlobalMenuParams(GlobalMenuParams.MenuType.TYPE_PIC);
        globalMenuParams.setQuickTurn(true);
        globalMenuParams.setFav(favorite);
        globalMenuParams.setContent(data);
        globalMenuParams.setExtra(result);
        globalMenuParams.setTargetView(v);
        GlobalMenuUtils.show(activity, globalMenuParams);
    }

    /**
     * Forwards every tap on a type-1 photo to the view model, whatever the activity's state.
     */
    private void dismissViewer(View v) {
        viewModel.onItemClicked();
    }

    private void dismissIfAlive(View v) {
        if (activity != null && !activity.isFinishing()) {
            viewModel.onItemClicked();
        }
    }
}
