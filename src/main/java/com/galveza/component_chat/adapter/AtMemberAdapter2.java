/*
 * Shows a list of members to pick for a mention, each row with a circular avatar and the member's
 * real name. The caller fills members and sets listener, and a tap on a row passes that member to
 * listener.onMemberSelected. In multi-select mode each row also shows a ticked or empty icon,
 * depending on whether the member's user id is in selectedUserIds. The adapter only reads that
 * list, so the caller must update it and rebind to change a tick.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.listener.MemberSelectListener;
import com.galveza.organizationstructure.models.AtMemberBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AtMemberAdapter2 extends BaseRecyclerAdapter {
    public final Context context;
    /**
     * Filled by the caller. The adapter never adds or removes entries, so changes only show after
     * a notify call.
     */
    public final List<AtMemberBean.MemberBean> members = new ArrayList<>();
    public MemberSelectListener listener;
    public boolean multiSelect;
    public final List<String> selectedUserIds;

    public AtMemberAdapter2(Context context, boolean multiSelect, List<String> selectedUserIds) {
        this.context = context;
        this.multiSelect = multiSelect;
        this.selectedUserIds = selectedUserIds;
    }

    @Override
    public int getItemCount() {
        if (members.isEmpty()) {
            return 0;
        } else {
            return members.size();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_contact,parent,false);
        return new AtMemberHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Holders are cast to AtMemberHolder throughout, which holds because onCreateViewHolder
        // only ever creates that type.
        AtMemberBean.MemberBean item = members.get(position);

        // In single-select mode the icon is GONE rather than INVISIBLE, so it takes no space in
        // the row.
        if (multiSelect){
            ((AtMemberHolder)holder).statusIcon.setVisibility(View.VISIBLE);
            //设置默认选中
            ((AtMemberHolder)holder).statusIcon.setImageResource(selectedUserIds.contains(item.getUserId()) ? R.drawable.qy_chat_select_yes : R.drawable.qy_chat_select_no);
        }else {
            ((AtMemberHolder)holder).statusIcon.setVisibility(View.GONE);
        }

        ((AtMemberHolder)holder).name.setText(item.getRealName());
        com.bumptech.glide.Glide.with(context)
                .load(item.getAvatar())
                .circleCrop()
                .placeholder(R.drawable.user_circle)
                .into(((AtMemberHolder)holder).avatar);
        ((RelativeLayout)((AtMemberHolder)holder).name.getParent()).setOnClickListener(v -> {
            // The listener sits on the name's parent, which must be a RelativeLayout for the cast
            // above to succeed. item is the member captured at this bind, so a recycled row
            // reports the member it now shows.
            onMemberClicked(item,v);
        });
    }

    private void onMemberClicked(AtMemberBean.MemberBean memberBean,View v) {
        // Without a listener a tap does nothing.
        if (listener != null) {
            listener.onMemberSelected(memberBean);
        }
    }

    public static class AtMemberHolder extends BaseHolder{
        public final ImageView statusIcon;
        public final ImageView avatar;
        public final TextView name;

        public AtMemberHolder(View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.status);
            avatar = itemView.findViewById(R.id.img_avatar);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
