/*
 * Shows audience avatars in a RecyclerView from a list the adapter owns. The session fills it once
 * with setAudiences and then adds or removes single members as enter and exit events arrive. Each
 * change is followed by the matching RecyclerView notification, so single joins and leaves redraw
 * only the affected row.
 */
package com.android.ayplatform.videolive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ayplatform.videolive.R;
import com.android.ayplatform.videolive.im.bean.AudienceInfo;
import com.galveza.view.ScaleImageView.FbImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatars of the members watching the live, in the order they joined.
 */
public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.AudienceHolder> {

    private final Context context;
    private final List<AudienceInfo> audiences = new ArrayList<>();

    public AudienceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given members into the adapter's own list, so later changes to the caller's list
     * are not seen; the list must not be null.
     */
    public void setAudiences(List<AudienceInfo> list) {
        audiences.clear();
        audiences.addAll(list);
        notifyDataSetChanged();
    }

    public void addAudience(AudienceInfo audience) {
        audiences.add(audience);
        // The new member is always the last element, so its position is size minus one.
        notifyItemInserted(audiences.size() - 1);
    }

    public void removeAudience(AudienceInfo audience) {
        // Members are matched by user id, not by object, because an exit event carries a freshly
        // parsed copy; only the first match is removed, and an unknown id changes nothing.
        for (int i = 0; i < audiences.size(); i++) {
            if (TextUtils.equals(audiences.get(i).getUserId(), audience.getUserId())) {
                audiences.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public AudienceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_videolive_item_audience, parent, false);
        return new AudienceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudienceHolder holder, int position) {
        AudienceInfo audience = audiences.get(position);
        // A member without an avatar is given an empty string in place of null.
        holder.avatarView.setImageURI(audience.getUserAvatar() == null ? "" : audience.getUserAvatar());
    }

    @Override
    public int getItemCount() {
        return audiences.size();
    }

    static class AudienceHolder extends RecyclerView.ViewHolder {
        final FbImageView avatarView;

        AudienceHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.videolive_audience_item_avatar_iv);
        }
    }
}
