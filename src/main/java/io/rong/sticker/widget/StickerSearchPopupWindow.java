/*
 * Shows a small popup of matching stickers above an anchor view. Tapping a sticker sends it with
 * StickerSendMessageTask, clears the anchor's edit_content field and dismisses the popup. show
 * records the anchor and arms a 3-second auto-dismiss Timer, and dismiss clears both. The timer
 * fires on its own thread, so the dismissal is posted back to the main thread. The touch
 * interceptor pauses the countdown while a finger is on the popup and restarts it on release. The
 * nested adapter loads each sticker image from its local file when one exists, or from its remote
 * path otherwise, and loads gifs as animations.
 */
package io.rong.sticker.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.ContextUtil;
import com.galveza.component_chat.R;

import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.utils.RongUtils;
import io.rong.sticker.businesslogic.StickerPackageStorageTask;
import io.rong.sticker.businesslogic.StickerPackagesUiHandler;
import io.rong.sticker.businesslogic.StickerSendMessageTask;
import io.rong.sticker.model.Sticker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StickerSearchPopupWindow extends PopupWindow {

    /**
     * Width of one item in dp. The popup width is this times the number of displayed items.
     */
    private final static int DEFAULT_ITEM_WIDTH = 80;
    private final static int DEFAULT_MAX_DISPLAY_ITEM_SIZE = 3;
    private static final long DEFAULT_AUTO_DISMISS_DELAY = 3000;//3s
    /**
     * Set in show and cleared in dismiss. sendSticker uses it to find the input field to clear.
     */
    private View mAnchor;
    private Timer mAutoDismissTimer;

    public StickerSearchPopupWindow(final Context context, final List<Sticker> stickers) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_sticker_search_popup_layout, null);
        setContentView(view);
        // A null or empty list still sizes the popup for three items. Otherwise it shows at most
        // three: 2 stickers give 160dp and 5 give 240dp.
        int displayItemCount = DEFAULT_MAX_DISPLAY_ITEM_SIZE;
        if(stickers != null && !stickers.isEmpty()){
            displayItemCount = stickers.size() <= DEFAULT_MAX_DISPLAY_ITEM_SIZE ? stickers.size() : DEFAULT_MAX_DISPLAY_ITEM_SIZE;
        }
        setWidth(ScreenUtils.dip2px(context, displayItemCount * DEFAULT_ITEM_WIDTH));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);
        // handleTouch always returns false, so touches still reach the popup's content. It only
        // adjusts the timer.
        setTouchInterceptor((popView,motionEvent) -> handleTouch(popView,motionEvent));
        initView(stickers);
    }

    @Override
    public void dismiss() {
        // Clearing the anchor and cancelling the timer means a later timer tick or send does not
        // act on a popup that is already gone.
        super.dismiss();
        mAnchor = null;
        cancelAutoDismissTimer();
    }

    public void show(View anchor) {
        // The popup is not shown for an Activity that ContextUtil reports unavailable. Anchors
        // whose context is not an Activity pass this check.
        if(anchor.getContext() instanceof Activity && !ContextUtil.activityAvaliable(((Activity)anchor.getContext()))) return;
        mAnchor = anchor;
        View popupView = getContentView();
        // 弹窗是否已经测量过，若为0则没有测量过
        int offsetY; // 默认在显示在屏幕上方
        // A height of 0 means the popup has not been laid out yet. It is measured against the
        // screen bounds so its height is known before placement.
        if(popupView.getHeight() == 0) {
            popupView.measure(View.MeasureSpec.makeMeasureSpec(RongUtils.getScreenWidth(),View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(RongUtils.getScreenHeight(),View.MeasureSpec.AT_MOST));
            // The negative offset lifts the popup above the anchor: an anchor of 120px and a popup
            // of 200px give offsetY = -320.
            offsetY = -(anchor.getHeight() + popupView.getMeasuredHeight());
        } else {
            offsetY = -(anchor.getHeight() + popupView.getHeight());
        }
        //矫正一下x轴偏移
        int offsetX = -ScreenUtils.dip2px(anchor.getContext(), 10);
        PopupWindowCompat.showAsDropDown(this,anchor, offsetX, offsetY, Gravity.TOP | Gravity.END);
        // Each show arms a fresh 3-second countdown.
        autoDismiss();
    }
    private void sendSticker(Sticker sticker) {
        StickerSendMessageTask.sendMessage(sticker);
        if(mAnchor != null){
            // Only an edit_content view inside the anchor is cleared. If the anchor has none, the
            // text stays.
            EditText editText = mAnchor.findViewById(R.id.edit_content);
            if(editText !=null) editText.setText("");
        }

        dismiss();
    }
    /**
     * 自动dismiss弹窗
     */
    private void autoDismiss() {
        // Any earlier timer is cancelled first, so only one dismissal is pending at a time.
        cancelAutoDismissTimer();
        mAutoDismissTimer = new Timer();
        mAutoDismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, and a PopupWindow must
                // be dismissed on the main thread. The shared UI handler is used when present,
                // otherwise a temporary main-looper handler.
                if (StickerPackagesUiHandler.getUiHandler() == null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        // The popup may already be closed by a send or an outside touch, so
                        // dismiss runs only if it is still showing.
                        if (isShowing()) {
                            StickerSearchPopupWindow.this.dismiss();
                        }
                        // Empties the temporary handler's queue once its single task has run.
                        handler.removeCallbacksAndMessages(null);
                    });
                } else {
                    StickerPackagesUiHandler.getUiHandler().post(() -> {
                        if (isShowing()) {
                            StickerSearchPopupWindow.this.dismiss();
                        }
                    });
                }

            }
        }, DEFAULT_AUTO_DISMISS_DELAY);
    }

    private boolean handleTouch(View view, MotionEvent motionEvent) {
        // Down and move stop the countdown while the user is touching the popup. Up and cancel
        // start a fresh full 3 seconds. Other actions change nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                cancelAutoDismissTimer();
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetAutoDismissTimer();
                return false;
        }
        return false;
    }

    private void resetAutoDismissTimer() {
        autoDismiss();
    }

    private void cancelAutoDismissTimer() {
        if(mAutoDismissTimer != null){
            mAutoDismissTimer.cancel();
        }
    }

    private void initView(List<Sticker> stickers) {
        RecyclerView recyclerView = getContentView().findViewById(R.id.sticker_rcv);
        StickerSearchPopupWindowAdapter adapter = new StickerSearchPopupWindowAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setStickers(stickers);
        // A click in the adapter goes to sendSticker, which sends the sticker and closes the
        // popup.
        adapter.setOnStickerClickListener((sticker)-> {
            sendSticker(sticker);
        });
    }

    public static class StickerSearchPopupWindowAdapter extends RecyclerView.Adapter<StickerSearchPopupWindowAdapter.ViewHolder> {

        /**
         * The adapter keeps its own list and copies the caller's items into it in setStickers.
         */
        private final List<Sticker> mStickers;
        private OnStickerClickListener mOnStickerClickListener;
        public StickerSearchPopupWindowAdapter() {
            this.mStickers = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return mStickers.size();
        }

        public interface OnStickerClickListener {
            void onStickerClicked(Sticker sticker);
        }
        public void setOnStickerClickListener(OnStickerClickListener onStickerClickListener){
            this.mOnStickerClickListener = onStickerClickListener;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setStickers(List<Sticker> stickers) {
            // Replaces the contents rather than appending. A null argument leaves the list empty.
            if(!mStickers.isEmpty()){
                mStickers.clear();
            }
            if(stickers != null){
                mStickers.addAll(stickers);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Sticker sticker = mStickers.get(position);
            String packageId = sticker.getPackageId();
            String stickerId = sticker.getStickerId();
            String stickerType = sticker.getType();
            // If the sticker file already exists locally, the local path is loaded. Otherwise the
            // remote path is loaded.
            boolean stickerExist = StickerPackageStorageTask.isStickerExist(packageId, stickerId, stickerType);
            // The "gif" type is matched ignoring case. Gifs are loaded as animations with disk
            // caching turned off, while other types use Glide's defaults.
            if ("gif".equalsIgnoreCase(stickerType)) {
                ((RequestBuilder) Glide.with(holder.stickerIv).asGif().
                        load(stickerExist ? StickerPackageStorageTask.getStickerImageFilePath(packageId, stickerId, stickerType)
                                : StickerPackageStorageTask.getStickerImageFileRemotePath(packageId, stickerId, stickerType)
                        ).
                        diskCacheStrategy(DiskCacheStrategy.NONE)).
                        into(holder.stickerIv);
            } else {
                Glide.with(holder.stickerIv)
                        .load(stickerExist ? StickerPackageStorageTask.getStickerImageFilePath(packageId, stickerId, stickerType) : StickerPackageStorageTask.getStickerImageFileRemotePath(packageId, stickerId, stickerType)
                        ).
                        into(holder.stickerIv);
            }
            // The listener is set again on every bind because holders are recycled, so each click
            // refers to the sticker now at this position.
            holder.stickerIv.setOnClickListener((view)->{
                dispatchStickerClick(sticker,view);
            });

        }

        private void dispatchStickerClick(Sticker sticker,View view) {
            // With no listener set, clicks are ignored.
            if(mOnStickerClickListener != null){
                mOnStickerClickListener.onStickerClicked(sticker);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_sticker_search_item_layout,parent,false);

            return new ViewHolder(view);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView stickerIv;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                stickerIv = itemView.findViewById(R.id.sticker_iv);
            }
        }
    }
}
