/*
 * Shows one row per VoteMemberBean of the list passed in, held by reference, using the
 * qy_chat_item_vote_member layout. Each bind looks up the avatar, name and time views in the row,
 * loads the avatar through Glide and sets the two texts as the bean gives them.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.VoteMemberBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/** People who voted: avatar, name and when they voted. */
public class VoteMemberAdapter extends BaseRecyclerAdapter<BaseHolder> {
    public final Context context;
    public final List<VoteMemberBean> members;

    public VoteMemberAdapter(Context context, List<VoteMemberBean> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_vote_member, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        VoteMemberBean member = members.get(position);
        ImageView avatar = holder.itemView.findViewById(R.id.vote_member_avatar);
        TextView name = holder.itemView.findViewById(R.id.vote_member_name);
        TextView time = holder.itemView.findViewById(R.id.vote_member_time);
        // Glide.with(avatar) ties the load to that view. Loading into a reused view replaces its
        // earlier request, so a recycled row does not show the previous member's picture.
        // circleCrop makes the image round, and user_circle shows until the image arrives or when
        // it fails.
        Glide.with(avatar).load(member.getAvatar()).circleCrop().placeholder(R.drawable.user_circle).into(avatar);
        name.setText(member.getRealName());
        // createTime is shown exactly as the server sent it, with no formatting.
        time.setText(member.getCreateTime());
    }
}
