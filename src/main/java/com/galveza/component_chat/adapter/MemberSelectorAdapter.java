/*
 * Shows members as rows with a circle-cropped avatar and real name, reading only the items list.
 * items starts empty in the constructor and getItemCount reports its size, so rows appear only
 * once entries are added to it. members and selectedUids are stored as given and are not read by
 * the binding code here.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.organizationstructure.models.AtMemberBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/****
 *
 * 选择会话成员的adapter
 */
public class MemberSelectorAdapter extends BaseRecyclerAdapter {

    public final Context context;
    public final List<AtMemberBean.MemberBean> members;
    public final List<AtMemberBean.MemberBean> items;
    public final ArrayList<String> selectedUids;

    public MemberSelectorAdapter(Context context,List<AtMemberBean.MemberBean> members,ArrayList<String> uids){
        this.context = context;
        this.members = members;
        this.selectedUids = uids;
        items = new ArrayList<>();
    }


    public static class MemberHolder extends BaseHolder{
        public ImageView avatarView;
        public TextView nameView;
        public MemberHolder(View view){
            super(view);
            avatarView = view.findViewById(R.id.item_user_avatar);
            nameView = view.findViewById(R.id.item_user_name);
        }
    }

    /**
     * Glide shows the user_circle placeholder until the avatar loads, then crops the avatar to a
     * circle.
     */
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        com.bumptech.glide.Glide.with(context).load(items.get(position).getAvatar()).circleCrop().placeholder(R.drawable.user_circle).into(holder.avatarView);
        holder.nameView.setText(items.get(position).getRealName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds since onCreateViewHolder only creates MemberHolder.
        onBindViewHolder((MemberHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's layout_ attributes from XML are not
        // applied; RecyclerView gives the row default layout params instead.
        View itemView = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_member_selector,null);
        return new MemberHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((MemberHolder) holder, position);
    }
}
