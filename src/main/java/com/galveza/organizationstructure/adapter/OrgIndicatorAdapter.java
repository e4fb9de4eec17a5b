/*
 * Supplies the item views for an Indicator strip of organization-structure entries. Each entry is
 * shown as an avatar, a title and an optional subtitle, all in a cell of fixed dp size. Views are
 * reused through convertView and an IndicatorViewHolder kept in the view's tag. Role items show a
 * user's name and avatar. Any other item shows its title, the role group icon and, when it has a
 * black list, a struck-through list of the names on it.
 */
package com.galveza.organizationstructure.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.RGBaseItem;
import com.altano.appresource.entity.RGRoleItem;
import com.altano.appresource.entity.RoleBean;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.DensityUtil;
import com.galveza.components_tabs_viewpager.indicator.Indicator;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class OrgIndicatorAdapter extends Indicator.IndicatorAdapter {
    public Context context;
    public List<RGBaseItem> items;
    /**
     * Cell height and width in pixels, converted from 70dp and 55dp in the constructor.
     */
    public int itemHeight = 0;
    public int itemWidth = 0;
    /**
     * One LayoutParams instance is shared by every cell view this adapter returns.
     */
    public LinearLayout.LayoutParams layoutParams;

    public OrgIndicatorAdapter(Context context) {
        this.context = context;
        itemHeight = DensityUtil.dip2px(context, 70);
        itemWidth = DensityUtil.dip2px(context, 55);
        // Starts empty so getCount is 0 until setItems is called.
        items = new ArrayList<>();
        layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
    }

    /**
     * Appends a name and the separator "、" for each element that matches one of the checked types,
     * then drops the last separator character. For example, two RoleBeans named "A" and "B" build
     * "A、B、", which is returned as "A、B"; an empty list returns "".
     */
    public String joinNames(List<RoleBean> roleBeans) {
        StringBuilder names = new StringBuilder();
        for (Object item : roleBeans) {
            if (item instanceof OrgColleaguesEntity) {
                names.append(((OrgColleaguesEntity) item).getNameString());
                names.append("、");
            }
            if (item instanceof OrganizationStructureEntity) {
                names.append(((OrganizationStructureEntity) item).getName());
                names.append("、");
            }
            if (item instanceof RoleBean) {
                names.append(((RoleBean) item).getUserName());
                names.append("、");
            }
        }
        if (!TextUtils.isEmpty(names)) {
            return names.substring(0, names.length() - 1);
        }
        return "";
    }

    /**
     * Takes a raw List and keeps the reference without copying it. The caller must pass RGBaseItem
     * elements, since getView casts each one, and must refresh the indicator afterwards.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndicatorViewHolder holder;
        // A new view is inflated only when none is offered for reuse; its child lookups are cached
        // in the holder so a reused view skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, LayoutIds.indicatorItem, null);
            holder = new IndicatorViewHolder();
            holder.avatar = convertView.findViewById(ViewIds.avatarView);
            holder.title = convertView.findViewById(ViewIds.titleView);
            holder.subtitle = convertView.findViewById(ViewIds.subtitleView);
            // 隐藏多余布局
            convertView.findViewById(ViewIds.extraLayout).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (IndicatorViewHolder) convertView.getTag();
        }
        RGBaseItem item = items.get(position);
        // A role item shows the user's own avatar and a name of up to two lines, with no subtitle.
        if (item instanceof RGRoleItem) {
            holder.title.setText(((RGRoleItem) item).getUserName());
            com.bumptech.glide.Glide.with(context)
                    .load(((RGRoleItem) item).getAvatar())
                    .circleCrop()
                    .placeholder(DrawableRes.defaultUserAvatar)
                    .into(holder.avatar);
            holder.title.setMaxLines(2);
            holder.subtitle.setVisibility(View.GONE);
        } else {
            // When a black list is present, the subtitle is the label followed by the
            // struck-through joined names, and the title drops to one line to leave room for it.
            if (item.getBlackList() != null && item.getBlackList().size() > 0) {
                SpannableStringBuilder subtitle = new SpannableStringBuilder();
                subtitle.append(AppResourceUtils.getResourceString(StringIds.blackListLabel));
                SpannableString emailString = new SpannableString(joinNames(item.getBlackList()));
                StrikethroughSpan spannable = new StrikethroughSpan();
                emailString.setSpan(spannable, 0, emailString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                subtitle.append(emailString);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(subtitle);
                holder.title.setMaxLines(1);
            } else {
                // The text is cleared as well as hidden, so a reused view cannot keep the subtitle
                // from its previous item.
                holder.subtitle.setVisibility(View.GONE);
                holder.subtitle.setText("");
                holder.title.setMaxLines(2);
            }
            holder.title.setText(item.getTitle());

            // Non-role items always show the role group icon, loaded through Glide so that it
            // replaces whatever image a reused view held.
            com.bumptech.glide.Glide.with(context)
                    .load(DrawableRes.roleGroupIcon)
                    .circleCrop()
                    .into(holder.avatar);
        }
        // Applied on every call so that reused and new views all get the same fixed 55dp by 70dp
        // size.
        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    public static class IndicatorViewHolder {
        public ImageView avatar;
        public TextView title;
        public TextView subtitle;
    }
}
