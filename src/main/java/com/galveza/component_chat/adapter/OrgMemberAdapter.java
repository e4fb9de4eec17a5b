/*
 * Backs a directory list that mixes departments, member rows and a load-more row in one untyped
 * list. getItemViewType picks code 16 for an OrganizationStructureEntity, 18 for a String and 17
 * for anything else. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * the holder according to its class. Member rows read multi-select mode and selection from the
 * owning fragment, and taps on them go to the base adapter's onItemClickListener. Inside
 * CreateGroupActivity, users already in the group keep their row but lose the checkbox and the
 * tap.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_chat.CreateGroupActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.organizationstructure.models.SocialObject;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 目录列表的adapter
 */

public class OrgMemberAdapter extends BaseRecyclerAdapter{

    /**
     * Shared with the caller, not copied. Every element must be a String, an
     * OrganizationStructureEntity or an ORGUser, because type 17 rows are cast to ORGUser when
     * they are bound.
     */
    public final List items;
    public final Context context;
    public final BaseAddressFragment fragment;

    public OrgMemberAdapter(BaseAddressFragment fragment,List items){
        this.fragment = fragment;
        context = fragment.getActivity();
        this.items = items;
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof String){
            return 18;
        }else if (object instanceof OrganizationStructureEntity){
            return 16;
        }else {
            return 17;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 18:
                return new LoadMoreHolder(LayoutInflater.from(context).inflate(R.layout.qy_org_item_new_org_member_load,parent,false));
            case 16:
                return new OrgHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_object,parent,false));
            case 17:
                return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_object_with_extra,parent,false));
        }
        // Reached only for codes other than 16, 17 and 18, which getItemViewType never returns; it
        // falls back to the member layout.
        return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_object_with_extra,parent,false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof OrgHolder){
            //部门
            OrganizationStructureEntity node = (OrganizationStructureEntity)items.get(position);
            SocialObject object = SocialObject.turnObject(node);
            ((OrgHolder)holder).name.setText(String.format(AppResourceUtils.getResourceString(context, R.string.qy_chat_org_count),object.name,node.getCount()));

            com.bumptech.glide.Glide.with(context).load(object.avatar).circleCrop().into(((OrgHolder)holder).avatar);

        }else if (holder instanceof MemberHolder){
            //人员
            ORGUser node = (ORGUser) items.get(position);
            SocialObject object = SocialObject.turnObject(node);

            int selectorVisibility = View.GONE;
            if (context instanceof CreateGroupActivity){
                // Example: in multi mode with inGroupUserIds containing "u1", user "u1" gets
                // INVISIBLE and "u2" gets VISIBLE. A null inGroupUserIds makes every member
                // VISIBLE, and outside multi mode the box is GONE.
                selectorVisibility = fragment.isMultiMode() ? ((CreateGroupActivity)context).inGroupUserIds == null || !((CreateGroupActivity)context).inGroupUserIds.contains(object.userId) ? View.VISIBLE : View.INVISIBLE : View.GONE;
            }else {
                selectorVisibility = fragment.isMultiMode() ? View.VISIBLE : View.GONE;
            }

            // INVISIBLE rather than GONE keeps these rows aligned with selectable ones. The
            // listener must be cleared explicitly because holders are recycled and may still carry
            // one from an earlier bind.
            if (fragment.isMultiMode() && selectorVisibility == View.INVISIBLE){
                //群聊进来，并且状态为隐藏的时候，点击事件为空，去除条目的点击效果
                holder.getMainView().setOnClickListener(null);
            }else {
                // position is captured at bind time and passed to the click callback. The checkbox
                // itself is made unclickable below, so its checked state changes only when the row
                // is rebound from fragment.isItemSelect.
                holder.getMainView().setOnClickListener(v -> notifyItemClicked(position,holder,v));
            }

            ((MemberHolder)holder).selector.setVisibility(selectorVisibility);
            ((MemberHolder)holder).selector.setChecked(fragment.isItemSelect(object));
            ((MemberHolder)holder).selector.setClickable(false);
            ((MemberHolder)holder).name.setText(TextUtils.isEmpty(object.name) ? "" : object.name);

            com.bumptech.glide.Glide.with(context)
                    .load(object.avatar)
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(((MemberHolder)holder).avatar);

            ((MemberHolder)holder).extra.setVisibility(TextUtils.isEmpty(object.extra) ? View.GONE : View.VISIBLE);
            ((MemberHolder)holder).extra.setText(object.extra);
        }else if (holder instanceof LoadMoreHolder){
            ((LoadMoreHolder)holder).title.setText(R.string.qy_resource_load_more);
        }
    }

    private void notifyItemClicked(int position, BaseHolder holder, View view){
        // Called without a null check, so onItemClickListener must be set before any member row is
        // tapped.
        onItemClickListener.onItemClick(view, position, holder);
    }

    public static class OrgHolder extends BaseHolder {
        public ImageView avatar;
        public TextView name;
        public OrgHolder(View itemView) {
            super(itemView);
            CheckBox selector = itemView.findViewById(R.id.item_selector);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
        }
    }

    public static class LoadMoreHolder extends BaseHolder{
        public TextView title;
        public LoadMoreHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public static class MemberHolder extends BaseHolder{
        public CheckBox selector;
        public ImageView avatar;
        public TextView name,extra;

        public MemberHolder(View itemView) {
            super(itemView);
            selector = itemView.findViewById(R.id.item_selector);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
            // item_extra is hidden when the member's extra text is empty and shown with that text
            // otherwise.
            extra = itemView.findViewById(R.id.item_extra);
        }
    }
}
