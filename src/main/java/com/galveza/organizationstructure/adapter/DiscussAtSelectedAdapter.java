/*
 * Shows the items already chosen for a mention as a single-type recycler list. Each row has an
 * avatar or icon, a name, an optional job line, and a remove icon. Users, chat groups and role
 * groups are bound differently. The adapter never removes anything itself: a tap on the remove
 * icon is only passed to OnItemRemoveListener, and the caller must update items and notify the
 * adapter.
 */
package com.galveza.organizationstructure.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.altano.appresource.entity.BaseDiscusAtSearchItem;
import com.altano.appresource.entity.DiscussAtChatGroupItem;
import com.altano.appresource.entity.DiscussAtRoleGroupItem;
import com.altano.appresource.entity.DiscussAtUserItem;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.databinding.ColleagueItemBinding;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 讨论，@人时的已接受列表数据
 */
public class DiscussAtSelectedAdapter extends BaseRecyclerAdapter<DiscussAtSelectedAdapter.SelectedHolder> {

    /**
     * A public, reassignable reference to the caller's list; reassigning it or changing its
     * contents needs a notify call to redraw.
     */
    public List<BaseDiscusAtSearchItem> items;
    public OnItemRemoveListener listener;

    public DiscussAtSelectedAdapter(List<BaseDiscusAtSearchItem> items) {
        this.items = items;
    }

    public void setListener(OnItemRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SelectedHolder holder, int position) {
        // Each branch sets every view it uses, because the single holder type is recycled across
        // users, chat groups and role groups.
        super.onBindViewHolder(holder, position);
        BaseDiscusAtSearchItem baseDiscusAtSearchItem = items.get(position);
        if (baseDiscusAtSearchItem instanceof DiscussAtUserItem) {
            DiscussAtUserItem item = (DiscussAtUserItem) baseDiscusAtSearchItem;
            // A user without an avatar URL gets the default user avatar loaded directly; with a
            // URL, that default shows as the placeholder.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                com.bumptech.glide.Glide.with(holder.itemView.getContext())
                        .load(item.getAvatar())
                        .placeholder(DrawableRes.defaultUserAvatar)
                        .circleCrop()
                        .into(holder.getBinding().iconView);
            } else {
                com.bumptech.glide.Glide.with(holder.itemView.getContext())
                        .load(DrawableRes.defaultUserAvatar)
                        .circleCrop()
                        .into(holder.getBinding().iconView);
            }
            holder.getBinding().statusText.setText(item.getRealName());
            // The job line is hidden when it is empty or null, so a user without a job shows only
            // the name.
            holder.getBinding().nameText.setVisibility(TextUtils.isEmpty(item.getMainJob()) ? View.GONE : View.VISIBLE);
            holder.getBinding().nameText.setText(item.getMainJob());
        } else if (baseDiscusAtSearchItem instanceof DiscussAtChatGroupItem) {
            DiscussAtChatGroupItem item = (DiscussAtChatGroupItem) baseDiscusAtSearchItem;
            // Chat groups fall back to the default group avatar, both as the placeholder and when
            // no URL is present.
            if (!TextUtils.isEmpty(item.getGroupAvatar())) {
                com.bumptech.glide.Glide.with(holder.itemView.getContext())
                        .load(item.getGroupAvatar())
                        .placeholder(DrawableRes.defaultGroupAvatar)
                        .circleCrop()
                        .into(holder.getBinding().iconView);
            } else {
                com.bumptech.glide.Glide.with(holder.itemView.getContext())
                        .load(DrawableRes.defaultGroupAvatar)
                        .circleCrop()
                        .into(holder.getBinding().iconView);
            }
            holder.getBinding().statusText.setText(item.getGroupName());
            holder.getBinding().nameText.setVisibility(View.GONE);
        } else if (baseDiscusAtSearchItem instanceof DiscussAtRoleGroupItem) {
            DiscussAtRoleGroupItem item = (DiscussAtRoleGroupItem) baseDiscusAtSearchItem;
            // Clearing the pending Glide request keeps a load left over from a previous binding of
            // this view from overwriting the role group icon.
            com.bumptech.glide.Glide.with(holder.itemView.getContext()).clear(holder.getBinding().iconView);
            holder.getBinding().iconView.setImageResource(DrawableRes.roleGroupIcon);
            holder.getBinding().statusText.setText(item.getGroupName());
            holder.getBinding().nameText.setVisibility(View.GONE);
        }
        // The listener is read at click time, so one set after binding still receives the tap; the
        // adapter does not remove the item itself.
        holder.getBinding().actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemRemoved(baseDiscusAtSearchItem);
                }
            }
        });
    }

    @NonNull
    @Override
    public SelectedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ColleagueItemBinding colleagueCardBinding = ColleagueItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SelectedHolder(colleagueCardBinding);
    }


    /**
     * The receiver is responsible for removing the item from the list and notifying the adapter.
     */
    public interface OnItemRemoveListener {
        void onItemRemoved(BaseDiscusAtSearchItem item);
    }

    public static class SelectedHolder extends BaseHolder {

        public ColleagueItemBinding binding;

        public SelectedHolder(ColleagueItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The icon is the same on every row, so it is set once when the holder is created
            // rather than on each bind.
            binding.actionIcon.setText(FontIconUtil.getInstance().getIcon("shanchu"));
        }

        public ColleagueItemBinding getBinding() {
            return binding;
        }
    }

}
