/*
 * Shows a mixed RecyclerView of access entries, where each InfoAccessModel's type picks the row: 0
 * a title, 1 an avatar with a name, 2 an expand button. Pressing the expand button marks that
 * entry's access info as expanded and rebuilds the whole item list through
 * InfoAccessDetailActivity.buildAccessItems. The change is then applied with DiffUtil. The
 * listener must be an InfoAccessDetailCallback whose activity holds this adapter, because the
 * click path reaches the adapter and the access list only through that activity.
 */
package com.altano.coreflow.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.InfoAccessDetailActivity;
import com.altano.coreflow.info.InfoAccessDetailCallback;
import com.altano.coreflow.info.InfoAccessDiffCallback;
import com.altano.coreflow.info.model.InfoAccessModel;

import java.util.ArrayList;
import java.util.List;

public class InfoAccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AccessListener listener;
    public List<InfoAccessModel> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the type falls back to 0, the title row.
        return items == null || items.isEmpty() ? 0 : items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown types fall through to the title layout, so a model type outside 0 to 2 still
        // gets a view, but onBindViewHolder binds nothing into it.
        switch (viewType) {
            case 1:
                View avatarView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_info_access_avatar, parent, false);
                return new AvatarHolder(avatarView);
            case 2:
                View buttonView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_info_access_button, parent, false);
                return new ButtonHolder(buttonView);
            case 0:
            default:
                View titleView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_info_access_title, parent, false);
                return new TitleHolder(titleView);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final InfoAccessModel item = items.get(position);
        switch (getItemViewType(position)) {
            case 1:
                AvatarHolder avatarHolder = (AvatarHolder) holder;
                // 头像
                String url = LoadAvatarUtils.getLoadAvatarUrl(item.getUserId());
                // Glide loads the avatar from the user's URL and crops it to a circle. The default
                // avatar drawable shows while the image loads.
                com.bumptech.glide.Glide.with(avatarHolder.avatar.getContext()).load(url).circleCrop()
                        .placeholder(DrawableRes.default_avatar).into(avatarHolder.avatar);
                // 名字
                avatarHolder.name.setText(item.getName());
                break;

            case 2:
                ButtonHolder buttonHolder = (ButtonHolder) holder;
                // The click listener is replaced on every bind, so a recycled button always
                // expands the item it currently shows.
                buttonHolder.expandButton.setOnClickListener(v -> onExpandClicked(item, v));
                break;
            case 0:
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.title.setText(item.getTitle());
                break;
        }
    }

    public final void onExpandClicked(InfoAccessModel item, View v) {
        // Without a listener the click does nothing. The cast below means any other AccessListener
        // implementation throws ClassCastException.
        AccessListener accessListener = listener;
        if (accessListener != null) {
            InfoAccessDetailCallback callback = (InfoAccessDetailCallback) accessListener;
            // The flag is set before the rebuild so that buildAccessItems produces the expanded
            // list.
            item.getInfoAccess().setExpand(true);
            InfoAccessDetailActivity activity = callback.activity;
            List<InfoAccessModel> oldItems = activity.adapter.items;
            List newItems = InfoAccessDetailActivity.buildAccessItems(activity, activity.accessList);
            // 仅刷新展开后发生变化的项
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new InfoAccessDiffCallback(callback, oldItems, newItems), true);
            InfoAccessAdapter adapter = callback.activity.adapter;
            // The new list is stored before dispatching, because the adapter's callbacks read
            // items while the updates are applied.
            adapter.items = newItems;
            result.dispatchUpdatesTo(adapter);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.info_access_title);
        }
    }

    public static class ButtonHolder extends RecyclerView.ViewHolder {
        // 展开
        public Button expandButton;

        public ButtonHolder(View itemView) {
            super(itemView);
            expandButton = itemView.findViewById(IdRes.info_access_expand_button);
        }
    }

    public static class AvatarHolder extends RecyclerView.ViewHolder {
        // 头像
        public ImageView avatar;
        // 名称
        public TextView name;

        public AvatarHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(IdRes.info_access_avatar);
            name = itemView.findViewById(IdRes.info_access_name);
        }
    }

    /**
     * Empty marker type. Its one shown use casts it to InfoAccessDetailCallback.
     */
    public interface AccessListener {
    }
}
