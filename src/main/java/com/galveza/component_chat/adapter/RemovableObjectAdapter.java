/*
 * Lists chosen people or groups, each with an avatar, a name and a remove button. A tap on remove
 * deletes that object from the list, which is the caller's own list. It then redraws every row and
 * tells listener the removed position and the new count.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.organizationstructure.models.SocialObject;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 可删除的item对象
 */
public class RemovableObjectAdapter extends BaseRecyclerAdapter<RemovableObjectAdapter.RemoveHolder> {

    public final Context context;
    /**
     * Both fields refer to the same list passed in, so removals here change the caller's list as
     * well.
     */
    public final List<SocialObject> objects,items;
    public RemoveListener listener;

    public interface RemoveListener{
        void onItemRemoved(int pos,int itemCount);
    }

    public RemovableObjectAdapter(Context context, List<SocialObject> objects){
        this.context = context;
        this.items = this.objects = objects;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RemoveHolder holder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(holder, position);
        SocialObject object = objects.get(position);

        // position and object are captured per bind. The full refresh after each removal rebinds
        // every row, so the captured positions stay current.
        holder.removeButton.setOnClickListener(v -> onRemoveClicked(object, position, v));

        holder.name.setText(TextUtils.isEmpty(object.name) ? "" : object.name);

        com.bumptech.glide.Glide.with(context)
                .load(object.avatar)
                .circleCrop()
                .placeholder(R.drawable.user_circle)
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RemoveHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_object_remove,parent,false));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onRemoveClicked(SocialObject object,int pos, View v){
        // Removes the first element equal to object, not the element at pos.
        items.remove(object);
        notifyDataSetChanged();
        if (listener != null){
            // Example: with three items, removing the one at position 1 reports pos 1 and
            // itemCount 2. The listener runs after the refresh.
            listener.onItemRemoved(pos,items.size());
        }
    }

    public static class RemoveHolder extends BaseHolder{
        public View removeButton;
        public ImageView avatar;
        public TextView name;

        public RemoveHolder(View itemView) {
            super(itemView);
            removeButton = itemView.findViewById(R.id.item_remove);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
        }
    }

}
