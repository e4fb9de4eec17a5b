/*
 * Lists roles, each row showing a check mark from isChecked, a circular avatar and the user name.
 * A tap on a row only reports the role and its position to the OnRoleClickListener. The adapter
 * never flips isChecked itself, so the listener must change the bean and refresh the adapter for
 * the mark to change.
 */
package com.galveza.organizationstructure.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.appresource.entity.RoleBean;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.ViewIds;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class RoleAdapter extends BaseRecyclerAdapter<RoleAdapter.RoleHolder> {

    /**
     * May stay null. A row tap then does nothing.
     */
    public OnRoleClickListener listener;

    /**
     * The empty list is replaced by the constructor's argument. The caller's list is held, not
     * copied.
     */
    public ArrayList<RoleBean> roles = new ArrayList<>();

    public RoleAdapter(ArrayList<RoleBean> roles) {
        this.roles = roles;
    }

    @Override
    public void onBindViewHolder(RoleHolder roleHolder, final int position) {
        super.onBindViewHolder(roleHolder, position);
        final RoleBean role = roles.get(position);

        // Both branches set the glyph and the color, so a recycled row never keeps the previous
        // role's mark.
        if (role.isChecked()) {
            roleHolder.statusIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
            roleHolder.statusIcon.setTextColor(Color.parseColor("#ff4680ff"));
        } else {
            roleHolder.statusIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
            roleHolder.statusIcon.setTextColor(Color.parseColor("#ffcccccc"));
        }
        // Glide loads the bean's avatar, crops it to a circle and shows the placeholder until it
        // arrives. Loading into the same ImageView replaces an earlier request left from a
        // recycled row.
        com.bumptech.glide.Glide.with(roleHolder.itemView.getContext()).load(role.getAvatar())
                .circleCrop()
                .placeholder(DrawableRes.avatarPlaceholder)
                .into(roleHolder.avatar);
        roleHolder.nameText.setText(role.getUserName());

        // The position captured at this bind is passed on unchanged, together with the role
        // object.
        roleHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRoleClick(role, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RoleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(LayoutIds.roleItem, viewGroup, false);
        return new RoleHolder(view);
    }

    public void setListener(OnRoleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    public interface OnRoleClickListener {
        void onRoleClick(RoleBean role, int position);
    }

    /**
     * Caches the row views looked up by ViewIds. The container receives the row tap.
     */
    public static class RoleHolder extends BaseHolder {

        public RelativeLayout container;
        public IconTextView statusIcon;
        public ImageView avatar;
        public TextView nameText;

        public RoleHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.roleContainer);
            statusIcon = itemView.findViewById(ViewIds.roleCheckIcon);
            avatar = itemView.findViewById(ViewIds.roleAvatar);
            nameText = itemView.findViewById(ViewIds.roleName);

        }
    }
}
