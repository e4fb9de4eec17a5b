/*
 * Feeds a list view of organisation members, one row each with a round avatar, a name and a
 * selection mark. The caller owns all three lists: members gives the rows, checkedMembers decides
 * which rows show the ticked icon, and disabledUserIds hides the mark for those users. getView
 * recycles rows through a UserViewHolder kept as the view tag, and matches members by user id
 * rather than by object. The adapter never changes the lists itself, so a caller who edits them
 * has to notify the adapter to redraw.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveza.component_chat.R;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class AllUserSelectAdapter extends BaseAdapter {
    /**
     * Stored by reference, not copied, so row count and order follow the caller's list directly.
     */
    public final List<AtMemberBean.MemberBean> members;
    /**
     * Checked state is matched by userId, so a different MemberBean instance with the same id
     * still counts as checked.
     */
    public final List<AtMemberBean.MemberBean> checkedMembers;
    /**
     * Ids whose selection mark is hidden, whether or not they are also checked.
     */
    public final ArrayList<String> disabledUserIds;
    public final Context context;

    public AllUserSelectAdapter(Context ctx, List<AtMemberBean.MemberBean> list, List<AtMemberBean.MemberBean> checkedList, ArrayList<String> disabledUserIds) {
        context = ctx;
        members = list;
        this.checkedMembers = checkedList;
        this.disabledUserIds = disabledUserIds;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position in that case.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder userViewHolder;

        // Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            userViewHolder = new UserViewHolder();
            // view 对象初始化
            convertView = View.inflate(context, R.layout.qy_chat_item_ayprivate_alluser, null);
            userViewHolder.photo = convertView.findViewById(R.id.item_ayprivate_alluser_photo);
            userViewHolder.selectIcon = convertView.findViewById(R.id.item_ayprivate_alluser_select);
            userViewHolder.selectIcon.setVisibility(View.VISIBLE);
            userViewHolder.nameText = convertView.findViewById(R.id.item_ayprivate_alluser_name);
            userViewHolder.jobLayout = convertView.findViewById(R.id.item_ayprivate_alluser_job);
            // The job block of the shared row layout is hidden once at inflate time and never
            // shown again here.
            userViewHolder.jobLayout.setVisibility(View.GONE);
            convertView.setTag(userViewHolder);
        } else {
            userViewHolder = (UserViewHolder) convertView.getTag();
        }
        // 获取对应的用户
        AtMemberBean.MemberBean user = members.get(position);
        userViewHolder.nameText.setText(user.getRealName());
        RequestBuilder request = Glide.with(context).load(user.getAvatar())
                .circleCrop()
                .placeholder(R.drawable.user_circle);
        request.into(userViewHolder.photo);
        // Rebuilt for every row, so each getView call makes a full pass over checkedMembers.
        List<String> ids = new ArrayList<>();
        for (AtMemberBean.MemberBean memberBean : checkedMembers) {
            ids.add(memberBean.getUserId());
        }
        // Four cases: checked and enabled shows the yes icon, unchecked and enabled shows the no
        // icon, and a disabled id hides the mark either way. Enabled branches set VISIBLE again
        // because a recycled row may arrive with the mark left INVISIBLE by a disabled user.
        if (ids.contains(user.getUserId())) {
            if (disabledUserIds.contains(user.getUserId())) {
                //设置禁用
                userViewHolder.selectIcon.setVisibility(View.INVISIBLE);
            } else {
                userViewHolder.selectIcon.setImageResource(R.drawable.qy_chat_select_yes);
                userViewHolder.selectIcon.setVisibility(View.VISIBLE);

            }
        } else {
            if (disabledUserIds.contains(user.getUserId())) {
                //设置禁用
                userViewHolder.selectIcon.setVisibility(View.INVISIBLE);
            } else {
                userViewHolder.selectIcon.setImageResource(R.drawable.qy_chat_select_no);
                userViewHolder.selectIcon.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    public static class UserViewHolder {
        public ImageView photo;
        public ImageView selectIcon; // 选择标识
        public TextView nameText;
        public LinearLayout jobLayout; // 职位
    }
}
