/*
 * Shows media items in a recycled grid built through IMViewHolder, and lets each cell's tick add
 * or remove that item's image path in selectedList. selectedList is the list the caller passed in,
 * so every add and remove made here is visible to the caller, and getSelectedList returns that
 * same object. After each change the whole grid is redrawn and the listener receives the list with
 * forSend false.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.IMViewHolder;
import com.galveza.component_chat.utils.album.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures and videos of an album as a grid; a tap on the tick picks or drops one (at most
 * maxCount, paths kept in selectedList) and tells the listener, a video shows its length.
 */
public class PhotoGridAdapter extends BaseAdapter {

    public interface OnSelectChangeListener {
        /** The picked paths changed (forSend false: the grid changed them). */
        void updateSendButton(boolean forSend, List<String> selected);
    }

    private final Context context;
    private final List<MediaItem> items;
    /**
     * Holds picked image paths, matched by String equality through contains and remove. While only
     * this adapter adds to it, a path can appear at most once.
     */
    private final ArrayList<String> selectedList;
    private final int layoutId;
    private final int maxCount;
    private final OnSelectChangeListener listener;

    public PhotoGridAdapter(Context context, List<MediaItem> items, ArrayList<String> selectedList, int layoutId, int maxCount,
                            OnSelectChangeListener listener) {
        this.context = context;
        this.items = items;
        this.selectedList = selectedList;
        this.layoutId = layoutId;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    public ArrayList<String> getSelectedList() {
        return selectedList;
    }

    @Override
    public int getCount() {
        // A null item list is treated as an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMViewHolder holder = IMViewHolder.get(context, convertView, parent, layoutId, position);
        MediaItem item = items.get(position);
        holder.setMedia(R.id.grid_item_image, item);
        String path = item.getImagePath();
        ImageView check = holder.getView(R.id.grid_item_check);
        TextView videoTime = holder.getView(R.id.grid_item_video_time);
        if (item.getMediaType() == MediaItem.MediaType.VIDEO) {
            // The duration is divided by 1000, so it is read as milliseconds, and the integer
            // division drops the remainder. For example, 125400 becomes 125 seconds and is shown
            // as 2:05.
            long seconds = item.getMediaDuring() / 1000;
            videoTime.setVisibility(View.VISIBLE);
            videoTime.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        } else {
            videoTime.setVisibility(View.GONE);
        }
        // The tick image is set on every bind because cells are recycled and could still show the
        // previous item's state.
        check.setImageResource(selectedList.contains(path) ? R.drawable.qy_chat_select_yes : R.drawable.qy_chat_select_no);
        // The click listener is replaced on each bind and captures this item's path, so a recycled
        // cell acts on the item it now shows.
        check.setOnClickListener(v -> {
            if (selectedList.contains(path)) {
                selectedList.remove(path);
            } else if (selectedList.size() >= maxCount) {
                ToastUtil.getInstance().showShortToast(String.format(context.getString(R.string.qy_chat_select_max_count), maxCount));
                return;
            } else {
                selectedList.add(path);
            }
            // Redraws every cell so all tick images match selectedList again.
            notifyDataSetChanged();
            if (listener != null) {
                listener.updateSendButton(false, selectedList);
            }
        });
        return holder.getConvertView();
    }
}
