/*
 * Shows a group's member grid and action tiles in one list of mixed items: String items become
 * action tiles and any other item a member cell, though only AyUserInfo members get bound. A
 * string equal to "ActionJoin" makes an add tile and every other string a delete tile; they report
 * true or false to actionListener. Tapping a member opens the colleague detail page through
 * AyPrivateServiceUtil with the enterprise id from setEntId.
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
import com.galveza.db.entity.AyUserInfo;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class GroupDetailAdapter extends BaseRecyclerAdapter {
    /**
     * Raw list mixing String action markers and AyUserInfo members; list order decides where tiles
     * and cells appear.
     */
    public final List items;
    public final Context context;
    public final LayoutInflater inflater;
    public ActionListener actionListener;
    /** The group's enterprise, passed on to the colleague detail page of a member. */
    private String entId = "";

    public GroupDetailAdapter(Context ctx, List items) {
        context = ctx;
        this.items = items;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Type follows the item's class alone: String is 0, everything else 1.
        if (items.get(position) instanceof String) {
            type = 0;
        } else {
            type = 1;

        }
        return type;
    }

    /**
     * Takes effect on the next member tap, since the click lambda reads the field when it runs
     * rather than at bind time.
     */
    public void setEntId(String entId) {
        this.entId = entId;
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes RecyclerView's bind into the BaseHolder overload; each holder created here is a
        // BaseHolder subclass.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;
        if (viewType == 0) {
            View actionView = inflater.inflate(R.layout.qy_chat_item_chat_group_detail_more_layout, parent, false);
            holder = new ActionHolder(actionView);
        } else {
            View memberView = inflater.inflate(R.layout.qy_chat_item_chat_group_detail_members_layout, parent, false);
            holder = new MemberHolder(memberView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Holder kind and item kind are both checked, so a pair that doesn't match leaves the cell
        // as it was last bound.
        if (holder instanceof MemberHolder && items.get(position) instanceof AyUserInfo) {
            AyUserInfo user = (AyUserInfo) items.get(position);
            RequestBuilder request = Glide.with(context).load(user.portrait)
                    .circleCrop()
                    .placeholder(R.drawable.user_circle);
            MemberHolder memberHolder = (MemberHolder) holder;
            request.into(memberHolder.avatar);
            memberHolder.nameText.setText(user.username);

            // user is captured per bind, so a recycled cell opens the member it was most recently
            // bound to.
            holder.mView.setOnClickListener(view -> {
                AyPrivateServiceUtil.navigateColleagueDetailPage(user.userid, user.username, false, true, entId);
            });
        } else if (holder instanceof ActionHolder && items.get(position) instanceof String) {
            String join = "ActionJoin";
            // Only the exact "ActionJoin" marker makes an add tile; any other string makes a
            // delete tile.
            if (((String) items.get(position)).equals(join)) {
                ActionHolder actionHolder = (ActionHolder) holder;
                actionHolder.iconView.setImageResource(R.drawable.qy_chat_ic_plus);
                actionHolder.labelText.setText(R.string.qy_resource_view_slave_add);
                holder.mView.setOnClickListener(this::onJoinClick);
            } else {
                ActionHolder actionHolder = (ActionHolder) holder;
                actionHolder.iconView.setImageResource(R.drawable.qy_chat_ic_jian);
                actionHolder.labelText.setText(R.string.qy_resource_delete);
                holder.mView.setOnClickListener(this::onDeleteClick);
            }
        }
    }

    private void onJoinClick(View v) {
        // actionListener has to be set before a tile can be tapped; true means add.
        actionListener.onAction(true);
    }

    private void onDeleteClick(View v) {
        actionListener.onAction(false);
    }

    public static class MemberHolder extends BaseHolder {
        public final ImageView avatar;
        public final TextView nameText;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_chat_group_detail_member_iv);
            nameText = itemView.findViewById(R.id.item_chat_group_detail_member_tv);
        }
    }

    public static class ActionHolder extends BaseHolder {
        public final ImageView iconView;
        public final TextView labelText;

        public ActionHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.group_action_ic);
            labelText = itemView.findViewById(R.id.group_action_text);
        }
    }

    /**
     * isJoin is true for the add tile and false for the delete tile.
     */
    public interface ActionListener {
        void onAction(boolean isJoin);
    }
}
