/*
 * Shows each user group as one line of text, built from a format resource with the group's name
 * and count. The list may be null, and it then shows as empty.
 */
package com.galveza.organizationstructure.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.model.UserGroup;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 用户组列表适配器
 */
public class UserGroupAdapter extends BaseRecyclerAdapter<UserGroupAdapter.UserGroupHolder> {

    public List<UserGroup> userGroups;

    public UserGroupAdapter(List<UserGroup> userGroups) {
        this.userGroups = userGroups;
    }

    @Override
    public void onBindViewHolder(UserGroupHolder userGroupHolder, int position) {
        super.onBindViewHolder(userGroupHolder, position);
        UserGroup userGroup = userGroups.get(position);
        // The count is turned into a String before formatting, so both format arguments are
        // strings. The resource is resolved through the text view's own context.
        UserGroupHolder.getCountText(userGroupHolder).setText(
                UserGroupHolder.getCountText(userGroupHolder).getContext()
                .getString(StringIds.userGroupCountFormat,
                        userGroup.getName(),
                        String.valueOf(userGroup.getCount())));
    }

    @NonNull
    @Override
    public UserGroupHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutIds.userGroupItem, viewGroup, false);
        return new UserGroupHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return userGroups == null ? 0 : userGroups.size();
    }

    public static class UserGroupHolder extends BaseHolder {

        public TextView countText;

        public UserGroupHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(ViewIds.userGroupText);
        }

        /**
         * Returns the holder's countText. onBindViewHolder reaches the view through this accessor.
         */
        public static TextView getCountText(UserGroupHolder holder) {
            return holder.countText;
        }
    }
}
