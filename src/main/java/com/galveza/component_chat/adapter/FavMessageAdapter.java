/*
 * Shows favorite messages. Each row fills a container with the item view its holder builds, plus a
 * footer with the source dialog and a formatted time. The holder receives the shared message list
 * and the current selectMode. Taps on the built view go through the inherited click listeners,
 * using the position captured at bind time. getItem and findPositionByUid read the same list the
 * caller supplied.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.Utils;
import com.galveza.component_chat.R;
import com.galveza.component_chat.favorite.FavMessageHolder;
import com.galveza.component_chat.models.FavMessageItem;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class FavMessageAdapter extends BaseRecyclerAdapter {

    public final Context context;
    public final List<FavMessageItem> messages;
    public final boolean showDetail;

    /**
     * When true, every bound row shows its check icon, drawn from the item's isSelect flag; rows
     * reflect a change only after they rebind.
     */
    public boolean selectMode = false;

    public FavMessageAdapter(Context context,List msgs,boolean showDetail){
        this.context = context;
        this.messages = msgs;
        this.showDetail = showDetail;
    }

    public void onBindViewHolder(@NonNull FavMessageHolder holder, @SuppressLint("RecyclerView")  int position) {
        super.onBindViewHolder(holder, position);
        FavMessageItem msg = messages.get(position);
        View.OnClickListener clickListener = v -> dispatchItemClick(position, holder, v);
        View.OnLongClickListener longClickListener = v -> dispatchItemLongClick(position, v);
        holder.items = messages;
        holder.multiSelect = selectMode;
        // A setTop of 0 uses the normal background; any other value uses the pinned-row color.
        if (msg.getSetTop() == 0) {
            holder.msgPanel.setBackgroundColor(holder.contentLayout.getContext().getResources().getColor(R.color.bg_second));
        } else {
            holder.msgPanel.setBackgroundColor(holder.contentLayout.getContext().getResources().getColor(R.color.item_ripple_top));
        }
        holder.multiCheckIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.multiCheckIcon.setImageResource(msg.isSelect ? R.drawable.qy_chat_select_yes : R.drawable.qy_chat_select_no);
        // Clearing first matters because holders are recycled: without it, the old item's view
        // would stay alongside the new one.
        holder.contentLayout.removeAllViews();
        holder.contentLayout.addView(holder.createItemView(msg, showDetail, clickListener, longClickListener));
        holder.favInfoText.setText(String.format(AppResourceUtils.getResourceString(R.string.qy_chat_fav_item_bottom),
                msg.getFromDialog(), Utils.resetTime(msg.getOperateTime())));
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((FavMessageHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.qy_chat_favorite_msg_item_view,parent,false);
        return new FavMessageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((FavMessageHolder) holder, position);
    }

    private void dispatchItemClick(int positon,FavMessageHolder holder,View v){
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(v,positon,holder);
        }
    }


   /**
    * Returns the listener's result, or false when none is set, so the long press is not consumed.
    */
   private boolean dispatchItemLongClick(int positon,View v){
        if (onItemLongClickListener != null){
            return onItemLongClickListener.onItemLongClick(v,positon);
        }
        return false;
    }

    /**
     * Returns null for a null or empty list, or for an index at or past the end.
     */
    public FavMessageItem getItem(int position){
        if (this.messages != null && !this.messages.isEmpty() && position < this.messages.size())
            return this.messages.get(position);
        else
            return null;
    }

    /**
     * Scans from the last item backwards, so with the uid at positions 0 and 2 it returns 2. It
     * returns -1 when nothing matches or the list is empty.
     */
    public int findPositionByUid(String uid){
        int len = this.getItemCount();
        while (len > 0){
            len -- ;
            FavMessageItem item = this.getItem(len);
            if (item.getMsgUID().equals(uid))
                return len;
        }
        return -1;
    }
}
