/*
 * Shows a horizontal strip of recent photos and videos under the conversation input. The user can
 * tick items and then send them, preview them or mark them as original quality, or flick one
 * thumbnail upward to send it at once. refresh() clears the selection and asks for the read-media
 * permission that fits the SDK level; loadMedia then scans storage on an IO scheduler and swaps
 * the result into nearlyMediaList on the main thread. nearlyMediaList and selectMediaList are
 * shared by reference with MediaItemAdapter, so every change here is followed by refreshView or a
 * notify call. Each send path passes the items to the extension config's onMediaSelect and then
 * resets the selection.
 */
package io.rong.imkit.conversation.extension.component.plugin.mediaboard;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ScreenUtils;
import com.altano.permission.PermissionXUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component_chat.R;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.bean.MediaItem;
import com.wkjack.rxresultx.RxResultInfo;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.InputMode;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.utils.KitStorageUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.message.setting.MessageDisplaySettings;

import io.reactivex.Observable;

public class MediaBoard {
    /**
     * Window decor view that hosts the drag overlay; looked up on the first drag and reused after
     * that.
     */
    public FrameLayout contentParent;
    private final String TAG = this.getClass().getSimpleName();
    private ViewGroup mRoot;
    private ViewGroup mViewContainer;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    /**
     * Flag for sending at original quality; toggleOrigin and toggleSelect stamp it onto items, and
     * each send path resets it to false.
     */
    public boolean isOrigin = false;

    private ConversationFragment mFragment;

    /**
     * Thumbnails shown in the strip, shared by reference with the adapter; adapter positions index
     * into this list, and loadMedia refills it as a whole.
     */
    private ArrayList<MediaItem> nearlyMediaList = new ArrayList<>();
    /**
     * Items the user has ticked, kept in tap order; the adapter reads this same list to draw each
     * tick icon.
     */
    private ArrayList<MediaItem> selectMediaList = new ArrayList<>();

    private MediaItemAdapter mediaItemAdapter;
    /**
     * Handoff slot: scanMediaFiles writes it on the IO thread, and onSuccess reads it and sets it
     * to null on the main thread. The field is volatile so the main thread sees the write. It
     * stays null when a scan finds nothing.
     */
    private volatile List<MediaItem> scannedMediaList;
    private RecyclerView mediaListView;
    private View sendLayout;

    /**
     * Handles the result of the preview screen. Only RESULT_OK with the "send" extra set leads to
     * a send, and it sends the list returned under "selectList" rather than selectMediaList. Any
     * other result leaves the current selection as it was.
     */
    private void onMediaResult(RxResultInfo data) {
        boolean isSend = data.getData().getBooleanExtra("send", false);
        if (data.getResultCode() == Activity.RESULT_OK && isSend) {
            ArrayList<MediaItem> mediaList =
                    data.getData().getParcelableArrayListExtra("selectList");
            ArrayList<MediaItem> mediaItems = new ArrayList<>(mediaList);
            RongExtensionManager.getInstance()
                    .getExtensionConfig()
                    .onMediaSelect(mFragment.getActivity(), mediaItems, mConversationType, mTargetId);
            isOrigin = false;
            selectMediaList.clear();
            refreshView();
        }
    }

    /**
     * The current selection is passed both as the list to show and as the selected list; the
     * outcome comes back through onMediaResult.
     */
    private void previewMedia(Context context, View view) {
        FragmentActivity activity = mFragment.getActivity();
        FileImageServiceUtil.navigatePreviewMedia(
                activity,
                selectMediaList,
                selectMediaList,
                selectMediaList.size(),
                context.getString(R.string.rc_send),
                data -> onMediaResult(data));
    }

    /**
     * Flips the flag and stamps it on every item already selected; items picked later get it from
     * toggleSelect.
     */
    private void toggleOrigin(View view) {
        this.isOrigin = !isOrigin;
        for (MediaItem item : selectMediaList) {
            item.setOrigin(this.isOrigin);
        }
        refreshView();
    }

    private void chooseMedia(View view) {
        RongExtensionManager.getInstance().getExtensionConfig().onMediaChoose(
                mFragment.getActivity(), mConversationType, mTargetId
        );
    }

    /**
     * Sends the whole selection in one call, resets the selection and the origin flag, then
     * switches the extension back to text input and focuses the edit box.
     */
    private void sendSelectedMedia(View view) {
        RongExtensionManager.getInstance().getExtensionConfig().onMediaSelect(
                mFragment.getActivity(), selectMediaList, mConversationType, mTargetId
        );
        isOrigin = false;
        selectMediaList.clear();
        refreshView();
        mFragment.getRongExtension().updateInputMode(InputMode.TextInput);
        mFragment.getRongExtension().getInputEditText().requestFocus();
    }

    /**
     * The fragment must be a ConversationFragment, or the cast throws ClassCastException. The view
     * is inflated here, but no media loads until refresh() is called.
     */
    public MediaBoard(Fragment mFragment, ViewGroup mContainer, Conversation.ConversationType conversationType, String targetId) {
        this.mFragment = (ConversationFragment) mFragment;
        this.mRoot = mContainer;
        this.mConversationType = conversationType;
        this.mTargetId = targetId;
        initView(mFragment.getContext(), mRoot);
    }

    /**
     * Main-looper handler for a short vibration when a dragged thumbnail crosses the send
     * threshold. API 26 and above use a 60 ms one-shot at amplitude 100; older devices use a plain
     * 50 ms vibrate.
     */
    private Handler vibeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mFragment != null) {
                Vibrator vibrator = (Vibrator) mFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(60, 100));
                } else {
                    vibrator.vibrate(50);
                }
            }
        }
    };

    private void initView(Context context, ViewGroup container) {
        //创建视图
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mViewContainer =
                (ViewGroup) layoutInflater.inflate(R.layout.rc_ext_plugin_media, container, false);

        mViewContainer.findViewById(R.id.pre_view).setOnClickListener(v -> previewMedia(context, v));

        mViewContainer.findViewById(R.id.origin_select).setOnClickListener(this::toggleOrigin);

        mViewContainer.findViewById(R.id.load_album).setOnClickListener(this::chooseMedia);

        mViewContainer.findViewById(R.id.send_media).setOnClickListener(this::sendSelectedMedia);

        sendLayout = mViewContainer.findViewById(R.id.send_layout);

        this.mediaListView = mViewContainer.findViewById(R.id.media_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mediaListView.setLayoutManager(layoutManager);
        // With no item animator, the rebinds after a select or swipe redraw in place with no
        // change animation.
        mediaListView.setItemAnimator(null);

        // The adapter reports taps by position; toggleSelect also gets the layout manager so it
        // can scroll toward the next thumbnail.
        this.mediaItemAdapter = new MediaItemAdapter(context, mediaListView, nearlyMediaList, selectMediaList, position -> toggleSelect(layoutManager, position));
        mediaListView.setAdapter(mediaItemAdapter);

        // Upward-only swipe callback used for its drag tracking. onChildDraw moves a floating copy
        // of the thumbnail over a backdrop in the decor view. On release, animateSwipe sends the
        // item if the drag went past the threshold and then removes the overlay. bg and temp are
        // created once and reused; isInit, isSwipe and hasVibe track the phases of one gesture.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP) {
            public int itemHeight = 0;
            public View bg;
            public TextView sendTips;
            public ImageView temp;
            public boolean isInit = false;
            public boolean isSwipe = false;
            public boolean hasVibe = false;
            public int startX = 0;

            @Override
            public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
                // At a 0.99 threshold the swipe almost never completes, so the item springs back;
                // the dy check decides whether to send.
                return 0.99f;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // While the release animation runs, returning 0 stops a new swipe from starting
                // until animateSwipe clears isSwipe.
                if (isSwipe) {
                    return 0;
                }
                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);

                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                MediaItemAdapter.MediaViewHolder holder = (MediaItemAdapter.MediaViewHolder) viewHolder;
                // Captured once; this height is the send threshold, so the drag must go more than
                // one item height upward (dy < -itemHeight).
                if (itemHeight == 0) itemHeight = holder.imageView.getHeight();

                // First active frame of a gesture: build or reset the overlay and attach it.
                // isInit stops this from running on every later frame.
                if (isCurrentlyActive && !isInit) {
                    //激活拖动状态
                    isInit = true;
                    if (contentParent == null) {
                        contentParent = (FrameLayout) mFragment.getActivity().getWindow().getDecorView();
                    }
                    if (bg == null) {
                        bg = LayoutInflater.from(context).inflate(R.layout.rc_send_image_frame, null);
                        sendTips = bg.findViewById(R.id.send_tips);
                        // The backdrop spans from 50 dp below the status bar down to the top of
                        // this board. For example, with a 2000 px screen, a 600 px board, 50 dp =
                        // 150 px and an 80 px status bar, it is 2000-600-150-80 = 1170 px tall
                        // with a top margin of 230 px.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context) - mViewContainer.getHeight() - ScreenUtils.dp2px(context, 50) - ImmersionBar.getStatusBarHeight(context));
                        layoutParams.topMargin = ScreenUtils.dp2px(context, 50) + ImmersionBar.getStatusBarHeight(context);
                        bg.setLayoutParams(layoutParams);
                    }

                    if (temp == null) {
                        temp = new ImageView(context);
                    }
                    // Clears any alpha and transforms left from the last gesture; the copy stays
                    // invisible until Glide delivers its image.
                    temp.setAlpha(0f);
                    temp.setTranslationX(0);
                    temp.setTranslationY(0);
                    temp.setScaleX(1);
                    temp.setScaleY(1);
                    temp.setLayoutParams(new FrameLayout.LayoutParams(holder.imageView.getWidth(), holder.imageView.getHeight()));
                    ((RequestBuilder) com.bumptech.glide.Glide.with(context).asDrawable().load(nearlyMediaList.get(position).getPath()).override(450, 450)).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (temp != null) {
                                temp.setImageDrawable(null);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (temp != null) {
                                temp.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                temp.setImageDrawable(resource);
                                temp.setAlpha(1f);
                            }
                        }
                    });
                    // Added at each gesture start and removed in the final frame of animateSwipe.
                    // Adding them again before that removal would throw, because a view can have
                    // only one parent.
                    contentParent.addView(bg);
                    contentParent.addView(temp);
                }

                // Finger lifted: start a single 250 ms release animation. isSwipe stops the draw
                // frames during the spring-back from starting another one.
                if (!isCurrentlyActive && temp != null && !isSwipe) {
                    //消失动画
                    isSwipe = true;
                    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
                    int width = ScreenUtils.getScreenWidth(context);
                    float x;
                    // Horizontal target for the copy's exit. When getMessageMode() returns 2, the
                    // target is measured from 40 dp off the left edge; otherwise it is measured
                    // from 40 dp off the right edge. Example: screen 1080, startX 300, 40 dp = 120
                    // and a width of 200 give 1080-300-120-150 = 510 px.
                    if (MessageDisplaySettings.getMessageMode() == 2) {
                        x = ScreenUtils.dp2px(context, 40) - startX + temp.getWidth() * 0.25f;
                    } else {
                        x = width - startX - ScreenUtils.dp2px(context, 40) - temp.getWidth() * 0.75f;
                    }

                    // The dy of the release frame is fixed here and serves both as the send test
                    // and as the vertical offset.
                    animator.addUpdateListener(animation -> animateSwipe(dy, position, x, dy, animation));
                    animator.start();
                }

                // Crossing one item height upward vibrates once and changes the hint. hasVibe
                // limits this to the crossing itself, and the next block resets it when the finger
                // drops back.
                if (dy < -itemHeight && !hasVibe) {
                    hasVibe = true;
                    vibeHandler.sendEmptyMessage(0);
                    sendTips.setText(R.string.pre_to_send);
                }

                if (dy > -itemHeight && hasVibe) {
                    hasVibe = false;
                    sendTips.setText(R.string.drag_to_here);
                }

                // While dragging, the backdrop fades in and is fully opaque at one item height,
                // and the thumbnail and its copy fade from 1.0 to 0.7. Example: itemHeight 200 and
                // dy -100 give a backdrop alpha of 0.5 and an item alpha of 0.7+0.5*0.3 = 0.85.
                // After release, only frames below the threshold still update here.
                if (temp != null && (dy > -itemHeight || !isSwipe)) {
                    bg.setAlpha(dy < -itemHeight ? 1f : (-dy / itemHeight));
                    float alpha = dy < -itemHeight ? 0.7f : 0.7f + (dy + itemHeight) / (float) itemHeight * 0.3f;
                    int[] location = new int[2];
                    // Pins the copy to the thumbnail's window position on every frame so it
                    // follows ItemTouchHelper's translation; startX keeps the last left edge for
                    // the release target.
                    holder.imageView.getLocationInWindow(location);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) temp.getLayoutParams();
                    startX = location[0];
                    params.leftMargin = location[0];
                    params.topMargin = location[1];
                    holder.imageView.setAlpha(alpha);
                    temp.setAlpha(alpha);
                    temp.setLayoutParams(params);
                }
            }

            // Runs on each animation frame and fades the backdrop out. If the drag went past the
            // threshold, it shrinks the copy toward half size, fades it and moves it by x and by
            // -(dy + itemHeight), scaled by progress; otherwise the copy stays still. At value 1
            // it sends that one item if past the threshold, rebinds to restore alphas, removes
            // both overlay views and clears isInit and isSwipe for the next gesture.
            private void animateSwipe(float dy, int position, float x, float y, ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                bg.setAlpha(1 - value);
                if (value == 1) {
                    if (dy < -itemHeight) {
                        ArrayList<MediaItem> mediaItems = new ArrayList<>();
                        mediaItems.add(nearlyMediaList.get(position));
                        RongExtensionManager.getInstance().getExtensionConfig().onMediaSelect(mFragment.getActivity(), mediaItems, mConversationType, mTargetId);
                    }
                    mediaItemAdapter.notifyDataSetChanged();
                    contentParent.removeView(bg);
                    contentParent.removeView(temp);
                    isInit = false;
                    isSwipe = false;
                } else {
                    if (dy < -itemHeight) {
                        temp.setAlpha((1 - value) * 0.5f);
                        temp.setTranslationX(x * value);
                        temp.setTranslationY(-(y + itemHeight) * value);
                        temp.setScaleX(0.5f + (1 - value) * 0.5f);
                        temp.setScaleY(0.5f + (1 - value) * 0.5f);
                    }
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Reordering is off; the drag flags passed to the callback are 0.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(mediaListView);
    }

    /**
     * Adds the tapped item to the selection or removes it; contains and remove rely on MediaItem
     * equality. If a newly picked item is the last fully visible one, the strip scrolls one
     * further. The origin flag is stamped on the item either way, and refreshView then swaps
     * between the album button and the send bar.
     */
    private void toggleSelect(LinearLayoutManager layoutManager, int position) {
        MediaItem mediaItem = nearlyMediaList.get(position);
        if (selectMediaList.contains(mediaItem)) {
            selectMediaList.remove(mediaItem);
        } else {
            selectMediaList.add(mediaItem);
            int last = layoutManager.findLastCompletelyVisibleItemPosition();
            if (last == position && position < nearlyMediaList.size()) {
                mediaListView.smoothScrollToPosition(position + 1);
            }
        }
        nearlyMediaList.get(position).setOrigin(this.isOrigin);
        refreshView();
    }

    private void loadMedia() {
        // scanMediaFiles collects the scan result. onSuccess then refills nearlyMediaList on the
        // main thread, scrolls to the start, clears the adapter's size cache and rebinds.
        Observable.just(Boolean.TRUE).subscribeOn(Rx.createIOScheduler()).map(aBoolean -> scanMediaFiles(aBoolean)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
            }

            @Override
            public void onSuccess(String s) {
                // Takes the handoff list and clears the slot. If the scan found nothing, the slot
                // is null and the previous list stays shown.
                List<MediaItem> scanned = scannedMediaList;
                scannedMediaList = null;
                if (scanned != null) {
                    nearlyMediaList.clear();
                    nearlyMediaList.addAll(scanned);
                }
                // Clears the adapter's size cache because its entries are keyed by position and
                // belong to the previous list.
                mediaListView.scrollToPosition(0);
                if (mediaItemAdapter != null) {
                    mediaItemAdapter.refresh();
                    refreshView();
                }
            }
        });
    }

    /**
     * Runs on the IO scheduler and asks KitStorageUtils for files with the listed image and video
     * extensions, passing 20. The data travels through scannedMediaList; the returned string is
     * not read in onSuccess.
     */
    private String scanMediaFiles(Boolean aBoolean) {
        List<MediaItem> imageFiles =
                KitStorageUtils.getSpecificTypeFiles(
                        mFragment.getContext(),
                        20,
                        new String[]{
                                ".heic", ".heif", ".hevc", ".jpg", ".gif", ".mp4", ".avi", ".png", ".jpeg"
                        });

        if (imageFiles != null && imageFiles.size() > 0) {
            this.scannedMediaList = new ArrayList<>(imageFiles);
        }
        return "true";
    }

    /**
     * Loads only when every requested permission was granted; on any denial the strip keeps its
     * current content.
     */
    private void onStoragePermissionGranted(
            boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            loadMedia();
        }
    }

    /**
     * Handles the READ_EXTERNAL_STORAGE request made below Android 13.
     */
    private void onLegacyStoragePermissionGranted(
            boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            loadMedia();
        }
    }

    /**
     * Shows the send bar and hides the album button when anything is selected, and the reverse
     * when nothing is. It also sets the origin icon and rebinds every item so the ticks match
     * selectMediaList.
     */
    private void refreshView() {
        sendLayout.setVisibility(selectMediaList.size() == 0 ? View.GONE : View.VISIBLE);
        mViewContainer.findViewById(R.id.load_album).setVisibility(selectMediaList.size() == 0 ? View.VISIBLE : View.GONE);
        ((ImageView) mViewContainer.findViewById(R.id.origin_icon)).setImageResource(this.isOrigin ? R.drawable.chat_icon_select_on : R.drawable.icon_select_off);
        mediaItemAdapter.notifyDataSetChanged();
    }

    public ViewGroup getView() {
        return mViewContainer;
    }

    /**
     * Clears the selection, then checks permissions: Android 13 and above need READ_MEDIA_IMAGES
     * and READ_MEDIA_VIDEO, and older versions need READ_EXTERNAL_STORAGE. Missing permissions are
     * requested first; if they are already held, media loads directly. Nothing loads when the
     * fragment has no activity.
     */
    public void refresh() {
        selectMediaList.clear();
        refreshView();
        if (mFragment != null && mFragment.getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && !PermissionXUtil.hasPermissions(mFragment.getActivity(), Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)) {

                PermissionXUtil.progressWithReason(
                        mFragment.getActivity(),
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO)
                        .request(
                                ((allGranted, grantedList, deniedList) -> {
                                    onStoragePermissionGranted(
                                            allGranted,
                                            grantedList,
                                            deniedList);
                                }));
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && !PermissionXUtil.hasPermissions(mFragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionXUtil.progressWithReason(
                        mFragment.getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request(
                                ((allGranted, grantedList, deniedList) -> {
                                    onLegacyStoragePermissionGranted(
                                            allGranted,
                                            grantedList,
                                            deniedList);
                                }));
            } else {
                loadMedia();
            }
        }
    }
}
