/*
 * Shows a grid of local media (images, GIFs, videos) for picking, loading each thumbnail with
 * Glide and marking it selected, selectable or dimmed. Selection state is not kept here: every
 * bind asks selectCallback which items are already selected and which may still be chosen, and
 * taps on the thumbnail or the select icon are forwarded to that callback. Binding the item that
 * sits preLoadItemSize() places before the end asks loadMoreListener for the next page. Callers
 * fill the grid through setItems and must assign selectCallback before the first bind, since it is
 * dereferenced without a check.
 */
package com.galveza.fileimage.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.DurationUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.MediaType;
import com.galveza.fileimage.R;
import com.galveza.fileimage.binding.RatioImageBinding;
import com.galveza.fileimage.view.RatioRelativeLayout;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoosePictureAdapter extends BaseRecyclerAdapter {

    /**
     * Backing list for getItemCount and onBindViewHolder; setItems replaces its contents rather
     * than the reference, so the field can stay final.
     */
    public final List<MediaItem> items = new ArrayList<>();

    /**
     * Must be non-null before binding; onBindViewHolder and both click handlers call it
     * unconditionally.
     */
    @NonNull
    public PictureSelectCallback selectCallback;

    /**
     * Optional; while null, no load-more requests are made.
     */
    public PictureLoadListener loadMoreListener;

    /**
     * Copies the given entries, and null simply empties the grid. It does not notify the
     * RecyclerView, so refreshing is up to the caller.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.qy_file_image_chat_de_ph_grid_item, viewGroup, false);
        // id always holds the view about to be looked up, so when a lookup returns null the
        // exception below names exactly that view.
        int id = R.id.id_item_image;
        ImageView thumbView = inflate.findViewById(id);
        if (thumbView != null) {
            id = R.id.id_item_select;
            ImageView iconView = inflate.findViewById(id);
            if (iconView != null) {
                id = R.id.tag_view;
                TextView labelText = inflate.findViewById(id);
                if (labelText != null) {
                    // The cast requires the layout's root to be a RatioRelativeLayout.
                    RatioImageBinding binding = new RatioImageBinding((RatioRelativeLayout) inflate, thumbView,
                            iconView, labelText);
                    return new PictureViewHolder(binding);
                }
            }
        }
        // Reached only when one of the three required views is missing from the layout.
        String resourceName = inflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        onBindViewHolder((PictureViewHolder) holder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder baseHolder, int i) {
        onBindViewHolder((PictureViewHolder) baseHolder, i);
    }

    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (loadMoreListener != null) {
            // With 50 items and preLoadItemSize() of 5, binding position 50 - 1 - 5 = 44 triggers
            // the load; a size of 0 triggers on the last item. It fires every time that exact
            // position is bound, not just once.
            if (position == items.size() - 1 - loadMoreListener.preLoadItemSize()) {
                loadMoreListener.onLoadMore();
            }
        }
        MediaItem mediaItem = items.get(position);
        holder.imagePath = "file://" + (mediaItem.isEdit() ? mediaItem.getEditPath() : mediaItem.getPath());
        holder.mediaItem = mediaItem;

        // The target size is fixed at 300 by 300 pixels for the grid thumbnail, with a placeholder
        // while loading and a fallback drawable on error.
        Glide.with(holder.imageView.getContext())
                .load(holder.imagePath)
                .error(R.drawable.qy_file_image_pic_empty)
                .placeholder(R.drawable.qy_file_image_placeholder)
                .override(300, 300)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imageView);

        // Only non-plain items get a label: GIFs show the GIF string, everything else that is not
        // an IMAGE shows its formatted duration.
        holder.tagView.setVisibility(mediaItem.getMediaType() != MediaType.IMAGE ? View.VISIBLE : View.GONE);
        holder.tagView.setText(mediaItem.getMediaType() == MediaType.GIF ?
                holder.tagView.getResources().getString(R.string.qy_file_image_gif) :
                DurationUtil.formatTime((int) mediaItem.getDuration()));

        // Both listeners read holder.mediaItem at click time, so they act on the item the holder
        // was last bound to; the gallery position is captured now.
        holder.selectView.setOnClickListener(v -> toggleSelect(holder, v));
        holder.imageView.setOnClickListener(v -> openGallery(holder, position, v));

        List<MediaItem> alreadySelect = selectCallback.getAlreadySelected();
        boolean isSelected = alreadySelect != null ? alreadySelect.contains(mediaItem) : false;
        // Every branch sets both the color filter and the select icon because holders are recycled
        // and would otherwise keep the previous item's look.
        if (isSelected) {
            holder.selectView.setImageResource(R.drawable.qy_file_image_chat_icon_select_on);
            holder.imageView.setColorFilter(null);
        } else {
            boolean selectAble = selectCallback.checkSelectAble(mediaItem);
            if (selectAble) {
                holder.imageView.setColorFilter(null);
                holder.selectView.setImageResource(R.drawable.qy_file_image_chat_icon_select_off2);
            } else {
                // Overrides the listener set above, so a non-selectable thumbnail ignores taps;
                // the select icon keeps its listener, but toggleSelect checks selectability again.
                holder.imageView.setOnClickListener(null);
                holder.selectView.setImageDrawable(null);
                // A translucent white overlay dims the item that cannot be chosen.
                holder.imageView.setColorFilter(Color.parseColor("#77ffffff"));
            }
        }
    }

    private void openGallery(PictureViewHolder holder, int position, View v) {
        selectCallback.openGallery(holder.mediaItem, position);
    }

    private void toggleSelect(PictureViewHolder holder, View v) {
        // Videos whose duration exceeds 2 * 60 * 1000 = 120000 are refused with a toast before the
        // callback is consulted; 150000 is refused, exactly 120000 passes.
        if (holder.mediaItem.getMediaType() == MediaType.VIDEO && holder.mediaItem.getDuration() > 2 * 60 * 1000) {
            ToastUtil.getInstance().showShortToast(R.string.qy_file_image_toast_unsupport_choose_because_too_long);
            return;
        }

        // Checked again at tap time against the callback's current state, not the state seen at
        // bind.
        boolean selectAble = selectCallback.checkSelectAble(holder.mediaItem);
        if (!selectAble) {
            return;
        }

        MediaItem item = holder.mediaItem;
        // The adapter does not redraw the row itself; recording the change is left to the
        // callback.
        selectCallback.toggleSelect(item);
    }

    /**
     * Holds the three views from RatioImageBinding plus the item and path of its latest bind,
     * which the click handlers read.
     */
    public static class PictureViewHolder extends BaseHolder {

        public ImageView imageView, selectView;

        public TextView tagView;

        public String imagePath;

        public MediaItem mediaItem;

        public PictureViewHolder(RatioImageBinding binding) {
            super(binding.getRootLayout());
            this.imageView = binding.thumbView;
            this.selectView = binding.iconView;
            this.tagView = binding.labelText;
        }
    }


    // 业务基础类相关定义
    public interface PictureSelectCallback {

        /**
         * Decides whether an unselected item may be picked; consulted both when binding and when
         * the select icon is tapped.
         */
        boolean checkSelectAble(MediaItem mediaItem);

        /**
         * A null result is treated as nothing selected; membership uses List.contains, so
         * MediaItem equality decides which items count as selected.
         */
        List<MediaItem> getAlreadySelected();

        /**
         * Receives the position captured when the holder was bound.
         */
        void openGallery(MediaItem item, int i);

        void toggleSelect(MediaItem item);
    }

    public interface PictureLoadListener {

        /** 预加载的item数 */
        int preLoadItemSize();

        /**
         * Called during binding, and may be called again whenever the trigger position is rebound.
         */
        void onLoadMore();
    }
}
