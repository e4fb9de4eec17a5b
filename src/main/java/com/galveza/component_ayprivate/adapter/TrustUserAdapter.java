/*
 * A RecyclerView list of trusted users. Each row shows a round avatar loaded with Glide, the
 * user's real name and a check mark on the user whose id equals the cached current user id.
 * Tapping a row forwards that user's bean to the optional listener. Holders are built by inflating
 * the item layout and binding three required views through ImageEntryBinding. A missing view
 * throws with its resource name. Both inherited onBindViewHolder overloads cast and forward to the
 * typed overload.
 */
package com.galveza.component_ayprivate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.TrustUserData;
import com.altano.base.cache.Cache;
import com.galveza.component_ayprivate.DrawableResIds;
import com.galveza.component_ayprivate.IdRes;
import com.galveza.component_ayprivate.LayoutIds;
import com.galveza.component_ayprivate.databinding.ImageEntryBinding;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class TrustUserAdapter extends BaseRecyclerAdapter {

    /**
     * The reference is final but the list contents are not. Changes need a notify from whoever
     * makes them.
     */
    public final List<TrustUserData.TrustUserBean> users;
    public OnUserClickListener listener;


    public TrustUserAdapter(List<TrustUserData.TrustUserBean> bindUser) {
        this.users=bindUser;
    }

    public void onBindViewHolder(@NonNull TrustUserViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final TrustUserData.TrustUserBean user=users.get(position);
        // Glide shows the placeholder while loading and crops the avatar to a circle. Loading into
        // the holder's view replaces any request a recycled row still had.
        com.bumptech.glide.Glide.with(holder.avatar)
                .load(user.getAvatar())
                .placeholder(DrawableResIds.avatarPlaceholder)
                .circleCrop()
                .into(holder.avatar);
        holder.nameText.setText(user.getReal_name());
        // The current user id is read from the cache on each bind, so a change to it shows on the
        // next rebind.
        String userId=Cache.get("CacheKey_USER_ID","");
        // getUser_id must be non-null, since equals is called on it.
        if(user.getUser_id().equals(userId)){
            holder.container.setSelected(true);
            holder.checkMark.setVisibility(View.VISIBLE);
        }else{
            holder.container.setSelected(false);
            holder.checkMark.setVisibility(View.GONE);
        }

        // The click listener is set again on every bind, so a recycled holder reports the user it
        // currently shows.
        holder.container.setOnClickListener(v -> onUserClicked(user, v));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TrustUserViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((TrustUserViewHolder) holder, position);
    }

    private void onUserClicked(TrustUserData.TrustUserBean user, View v) {
        if(listener!=null){
            listener.onUserSelected(user);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemTrustUser,parent,false);
        int missingId = IdRes.trustUserAvatar;
        ImageView avatar = (ImageView) view.findViewById(missingId);
        if (avatar != null) {
            // The cast assumes the layout root is a FrameLayout. It serves as both the binding
            // root and the action container.
            FrameLayout container = (FrameLayout) view;
            // missingId always holds the id being looked up, so the exception below names the
            // first view not found.
            missingId = IdRes.trustUserName;
            TextView nameText = (TextView) view.findViewById(missingId);
            if (nameText != null) {
                missingId = IdRes.trustUserCheck;
                TextView checkMark = (TextView) view.findViewById(missingId);
                if (checkMark != null) {
                    // The binding takes root, image, container, title and value. The check mark
                    // goes in the value slot, which the holder reads back as checkMark.
                    ImageEntryBinding binding = new ImageEntryBinding(container, avatar, container, nameText, checkMark);
                    return new TrustUserViewHolder(binding);
                }
            }
        }
        // This is reached only when one of the three lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static class TrustUserViewHolder extends BaseHolder {

        public final FrameLayout container;
        public final ImageView avatar;
        public final TextView nameText;
        public final TextView checkMark;

        public TrustUserViewHolder(@NonNull ImageEntryBinding binding) {
            super(binding.getContainerLayout());
            container=binding.actionContainer;
            avatar=binding.imageView;
            nameText=binding.titleView;
            checkMark=binding.valueView;
        }
    }

    /**
     * Receives the whole bean of the tapped user.
     */
    public interface OnUserClickListener{
        void onUserSelected(TrustUserData.TrustUserBean user);
    }
}
