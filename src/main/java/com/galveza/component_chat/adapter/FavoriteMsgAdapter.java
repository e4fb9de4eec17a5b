/*
 * Shows favourite media as a mixed list of month titles and media squares, with the view type
 * chosen by each entry's runtime class. For a media square, bind picks an image source by message
 * kind, loads it with Glide, shows a video's length, and shows a tick while multiMode is on. The
 * tick image follows FavMessageItem.isSelect. The adapter must be notified after multiMode or any
 * selection changes, since both are read only at bind time.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.FavMessageItem;
import com.galveza.component_chat.models.QYSightMessage;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;

/**
 * The grid of favourite pictures and videos: month titles (String rows, a whole line) and the
 * media squares (FavMessageItem), a video marked with its length; in multiMode each square shows
 * whether it is selected.
 */
public class FavoriteMsgAdapter extends BaseRecyclerAdapter<BaseHolder> {
    private static final int TYPE_DATE = 0;
    private static final int TYPE_MEDIA = 1;

    public final Context context;
    /**
     * Entries must be Strings (month titles) or FavMessageItems; any other object counts as media
     * and fails the cast in onBindViewHolder.
     */
    public final List items;
    /**
     * Read at bind time; the adapter must be notified after switching it.
     */
    public boolean multiMode;

    public FavoriteMsgAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_DATE : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DATE ? R.layout.qy_chat_item_favorite_date : R.layout.qy_chat_item_favorite_media;
        return new BaseHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        Object item = items.get(position);
        View view = holder.itemView;
        if (item instanceof String) {
            TextView date = view.findViewById(R.id.favorite_date);
            date.setText((String) item);
            return;
        }
        FavMessageItem fav = (FavMessageItem) item;
        ImageView image = view.findViewById(R.id.favorite_media_image);
        TextView duration = view.findViewById(R.id.favorite_media_duration);
        ImageView check = view.findViewById(R.id.favorite_media_check);
        // Stays null when the message matches none of the kinds below.
        Object source = null;
        if (fav.getMessage() instanceof ImageMessage) {
            ImageMessage message = (ImageMessage) fav.getMessage();
            // A local thumbnail is preferred; the remote image is used only when there is none.
            source = message.getThumUri() != null ? message.getThumUri() : message.getRemoteUri();
        } else if (fav.getMessage() instanceof GIFMessage) {
            source = ((GIFMessage) fav.getMessage()).getRemoteUri();
        } else if (fav.getMessage() instanceof QYSightMessage) {
            source = ((QYSightMessage) fav.getMessage()).getThumbUri();
        } else if (fav.getMessage() instanceof MediaMessageContent) {
            source = ((MediaMessageContent) fav.getMessage()).getMediaUrl();
        }
        Glide.with(image).load(source).centerCrop().placeholder(R.drawable.qy_fresco_pic_empty).into(image);
        if (fav.getMessage() instanceof QYSightMessage) {
            int seconds = ((QYSightMessage) fav.getMessage()).getDuration();
            duration.setVisibility(View.VISIBLE);
            // The length is shown as minutes and two-digit seconds: 125 seconds gives "2:05", 59
            // gives "0:59".
            duration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        } else {
            // Hidden explicitly so a recycled square does not keep a video's length.
            duration.setVisibility(View.GONE);
        }
        check.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        // The tick image is set even when hidden, so it is already correct when multiMode is
        // turned on.
        check.setImageResource(fav.isSelect ? R.drawable.qy_chat_check_on : R.drawable.qy_chat_check_off);
    }
}
