/*
 * Shows users in a ListView for adding members to, or removing members from, a group. Rows reuse
 * the @-member picker's layout and MemberHolder, which is kept in the row's tag so recycled views
 * skip the lookups. Each tick is drawn from the action type, the joined ids and the selected users
 * at getView time. Clicks are left to the list's owner, which must change selectUsers and refresh
 * the list.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.altano.appresource.entity.ORGUser;
import com.galveza.component_chat.GroupDetailActivity;
import com.galveza.component_chat.R;

import java.util.List;

/**
 * Users to pick from for a group: ticked while in selectUsers. When adding, users already in the
 * group (joinedUser) show a fixed tick; when removing (ACTION_REMOVE) every listed user can be
 * ticked.
 */
public class MemberListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ORGUser> datas;
    private final List<ORGUser> selectUsers;
    private final List<String> joinedUser;
    private final int actionType;

    public MemberListAdapter(Context context, List<ORGUser> datas, List<ORGUser> selectUsers, List<String> joinedUser, int actionType) {
        this.context = context;
        this.datas = datas;
        this.selectUsers = selectUsers;
        this.joinedUser = joinedUser;
        this.actionType = actionType;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_member_select, parent, false);
            convertView.setTag(new AtMemberListAdapter.MemberHolder(convertView));
        }
        AtMemberListAdapter.MemberHolder holder = (AtMemberListAdapter.MemberHolder) convertView.getTag();
        ORGUser user = datas.get(position);
        holder.bind(context, user.getAvatar(), user.getUserName());
        // Fixed only when not removing: while adding, a joined user is shown as fixed, but with
        // ACTION_REMOVE the same user can be ticked.
        boolean fixed = actionType != GroupDetailActivity.ACTION_REMOVE && joinedUser != null && joinedUser.contains(user.getUserId());
        holder.check.setVisibility(View.VISIBLE);
        holder.check.setImageResource(fixed ? R.drawable.qy_chat_check_disable
                : selectUsers.contains(user) ? R.drawable.qy_chat_check_on : R.drawable.qy_chat_check_off);
        return convertView;
    }
}
