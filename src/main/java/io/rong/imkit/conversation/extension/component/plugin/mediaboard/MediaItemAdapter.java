/*
 * Binds the shared recent-media list as horizontal thumbnails of fixed height, with each width
 * following the image's aspect ratio. The width found on the first load is cached per position in
 * sizeHashMap, so a rebind can size the view before Glide returns. refresh() empties that cache
 * and is called whenever the list contents change. A tap goes to the SelectListener, which changes
 * the selection, and this adapter then redraws that item; here selectMediaList is only read, for
 * the tick icon.
 */
package io.rong.imkit.conversation.extension.component.plugin.mediaboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.DurationUtil;
import com.altano.base.utils.ScreenUtils;
import com.galveza.component_chat.R;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.MediaType;

import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class MediaItemAdapter extends RecyclerView.Adapter<MediaItemAdapter.MediaViewHolder> {
    private List<MediaItem> nearlyMediaList;
    private List<MediaItem> selectMediaList;
    private Context context;
    private SelectListener selectListener;
    private RecyclerView mediaListView;
    /**
     * Thumbnail sizes keyed by adapter position rather than by item, so entries are valid only for
     * the list they were filled from.
     */
    private HashMap<Integer, Size> sizeHashMap = new HashMap<>();
    /**
     * Set on the first bind to the list's height minus 2 dp and then kept; every thumbnail uses it
     * as its height.
     */
    public int itemHeight = 0;

    public MediaItemAdapter(Context context, RecyclerView mediaListView, List<MediaItem> nearlyMediaList, List<MediaItem> selectMediaList, SelectListener selectListener) {
        this.context = context;
        this.mediaListView = mediaListView;
        this.nearlyMediaList = nearlyMediaList;
        this.selectMediaList = selectMediaList;
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void onSelect(int position);
    }

    @Override
    public int getItemCount() {
        return nearlyMediaList.size();
    }

    /**
     * The listener changes the shared selection before this position is redrawn, so the rebind
     * sees the new tick state.
     */
    private void onItemClicked(int position, View view) {
        if (selectListener != null) {
            selectListener.onSelect(position);
        }
        notifyItemChanged(position);
    }

    public void refresh() {
        sizeHashMap.clear();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (itemHeight == 0) {
            itemHeight = mediaListView.getHeight() - ScreenUtils.dp2px(context, 2);
        }
        if (nearlyMediaList.get(position) == null) return;
        MediaItem item = nearlyMediaList.get(position);

        if (item.getMediaType() == MediaType.GIF) {
            holder.tagView.setText("GIF");
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (item.getMediaType() == MediaType.VIDEO) {
            holder.tagView.setText(DurationUtil.formatTime((int) item.getDuration()));
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        holder.selectBar.setImageResource(selectMediaList.contains(item) ? R.drawable.chat_icon_select_on : R.drawable.chat_icon_select_off);
        holder.imageView.setAlpha(1f);
        // Cancels the load left from this holder's previous binding, so a recycled view does not
        // later receive the old image.
        if (holder.loadTarget != null) {
            com.bumptech.glide.Glide.with(context).clear(holder.loadTarget);
        }
        // When the size is known, it is applied before loading so the row does not change width
        // when the image arrives.
        if (sizeHashMap.containsKey(position)) {
            Size size = sizeHashMap.get(position);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
            layoutParams.height = size.getHeight();
            layoutParams.width = size.getWidth();
            holder.imageView.setLayoutParams(layoutParams);
            holder.loadTarget = ((RequestBuilder) com.bumptech.glide.Glide.with(context).asDrawable().load(item.getPath()).override(450, 450)).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    holder.imageView.setImageDrawable(null);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageView.setImageDrawable(resource);
                }
            });
        } else {
            holder.loadTarget = ((RequestBuilder) com.bumptech.glide.Glide.with(context).asDrawable().load(item.getPath()).override(450, 450)).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    holder.imageView.setImageDrawable(null);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Width is itemHeight times width/height, with the height capped at twice the
                    // width and the result capped at 1.2 × itemHeight. Example: itemHeight 200 and
                    // a 400×300 image give 266, capped to 240; a 100×500 image uses a height of
                    // 200 and a ratio of 0.5, so the width is 100.
                    float imageWidth = resource.getIntrinsicWidth() + 0f;
                    float imageHeight = resource.getIntrinsicHeight() + 0f;
                    float imageRatio = imageWidth / (imageHeight > 2 * imageWidth ? 2 * imageWidth : imageHeight);
                    int width = (int) (itemHeight * imageRatio);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
                    layoutParams.height = itemHeight;
                    if (width > itemHeight * 1.2f) {
                        width = (int) (1.2f * itemHeight);
                    }
                    layoutParams.width = width;
                    // Cached under the position captured at bind time, so later binds of that
                    // position size the view at once.
                    sizeHashMap.put(position, new Size(width, itemHeight));
                    holder.imageView.setLayoutParams(layoutParams);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageView.setImageDrawable(resource);
                }
            });
        }

        // The tap reports the position captured in this bind; the full rebinds from refreshView
        // keep it up to date.
        holder.imageView.setOnClickListener(view -> onItemClicked(position, view));
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rc_media_item, null, false);
        return new MediaViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView selectBar;
        public TextView tagView;
        /**
         * Glide target from the last bind, kept so the next bind can clear it first.
         */
        public Target<?> loadTarget;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.rc_ext_image_item);
            this.selectBar = itemView.findViewById(R.id.select_bar);
            this.tagView = itemView.findViewById(R.id.tag_view);
        }
    }
}
