/*
 * Works in one of two modes chosen by the constructor. The first constructor sets members, and its
 * rows come from that list. The second leaves members null, so rows come from datas, which starts
 * empty and is filled by the caller. In member mode, a tap only passes the member to the remove
 * listener; the adapter never edits members itself, so the caller has to remove the member and
 * notify. selectUsers, joinedUser and actionType are only stored here.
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

import com.altano.appresource.entity.ORGUser;
import com.bumptech.glide.Glide;
import com.galveza.component_chat.R;
import com.galveza.organizationstructure.models.AtMemberBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of people picked so far, either address-book members (a tap removes one, reported
 * to the remove listener) or organisation users (datas, filled by the screen from selectUsers;
 * a tap goes to the item click listener).
 */
public class SelectedMemberAdapter extends BaseRecyclerAdapter<SelectedMemberAdapter.SelectedHolder> {

    public interface OnMemberRemoveListener {
        void onMemberRemove(AtMemberBean.MemberBean member);
    }

    public final Context context;
    private final List<AtMemberBean.MemberBean> members;
    /**
     * Starts empty. In organisation mode getItemCount reads only this list, so rows appear only
     * after the caller adds users and notifies.
     */
    public final List<ORGUser> datas = new ArrayList<>();
    public final List<ORGUser> selectUsers;
    public final List<String> joinedUser;
    public final int actionType;
    private OnMemberRemoveListener onMemberRemoveListener;

    public SelectedMemberAdapter(Context context, List<AtMemberBean.MemberBean> members) {
        this.context = context;
        this.members = members;
        // The member-mode constructor gives empty lists and actionType 0, so these public fields
        // are never null in that mode.
        this.selectUsers = new ArrayList<>();
        this.joinedUser = new ArrayList<>();
        this.actionType = 0;
    }

    public SelectedMemberAdapter(Context context, List<ORGUser> selectUsers, List<String> joinedUser, int actionType) {
        this.context = context;
        // A null members list is the flag that getItemCount and onBindViewHolder check to choose
        // organisation mode.
        this.members = null;
        this.selectUsers = selectUsers;
        this.joinedUser = joinedUser;
        this.actionType = actionType;
    }

    public void setOnMemberRemoveListener(OnMemberRemoveListener listener) {
        this.onMemberRemoveListener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, with members null and three users in datas, the strip shows three rows.
        return members != null ? members.size() : datas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_selected_member, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        String avatar;
        String name;
        if (members != null) {
            AtMemberBean.MemberBean member = members.get(position);
            avatar = member.getAvatar();
            name = member.getRealName();
            // The remove listener is read at click time, so a listener set after binding is still
            // used.
            holder.itemView.setOnClickListener(v -> {
                if (onMemberRemoveListener != null) {
                    onMemberRemoveListener.onMemberRemove(member);
                }
            });
        } else {
            ORGUser user = datas.get(position);
            avatar = user.getAvatar();
            name = user.getUserName();
        }
        // Loads the avatar as a circle, with user_circle as the placeholder image.
        Glide.with(context).load(avatar).circleCrop().placeholder(R.drawable.user_circle).into(holder.avatar);
        // A null name is shown as empty text, so a recycled view never keeps the previous person's
        // name.
        holder.name.setText(name == null ? "" : name);
    }

    public static class SelectedHolder extends BaseHolder {
        public final ImageView avatar;
        public final TextView name;

        public SelectedHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.member_avatar);
            name = itemView.findViewById(R.id.member_name);
        }
    }
}
