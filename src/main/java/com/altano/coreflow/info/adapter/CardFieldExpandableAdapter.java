/*
 * Backs an ExpandableListView of selectable card fields. Each group is a CardFieldBean with a
 * name, and its children are CardFieldSelectBean entries identified by table plus field. A child
 * shows a checked or unchecked font icon depending on whether it matches this adapter's selected
 * bean, and it shows a badge when it matches CardInfoCache's currentSelect. The two checks are
 * independent, so a row can be checked, badged, both or neither. setSelected only stores the bean,
 * and rows show it the next time they are drawn.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.util.CardInfoCache;
import com.galveza.flowbase.model.card.CardFieldBean;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.util.List;

// 字段展开适配器
public class CardFieldExpandableAdapter extends BaseExpandableListAdapter {

    public Context context;
    public List<CardFieldBean> groups;
    /**
     * The field chosen in this adapter. Null means no child is drawn as checked.
     */
    public CardFieldSelectBean selected;

    public CardFieldExpandableAdapter(Context context, List<CardFieldBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setSelected(CardFieldSelectBean selected) {
        this.selected = selected;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final CardFieldChildHolder holder;
        // Rows are reused through the holder kept in the view tag. A new view is inflated only
        // when the list passes no convertView to recycle.
        if (convertView == null) {
            convertView = View.inflate(context, LayoutRes.item_card_field_child, null);
            holder = new CardFieldChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardFieldChildHolder) convertView.getTag();
        }

        CardFieldSelectBean item = groups.get(groupPosition).getChild().get(childPosition);
        if (item != null) {
            // A match needs both table and field to be equal, so a child in another table with the
            // same field name stays unchecked.
            if (selected != null && item.getTable().equals(selected.getTable()) && item.getField().equals(selected.getField())) {
                holder.checkIcon.setText(FontIconUtil.getInstance().getIcon("选中"));
                holder.checkIcon.setTextColor(context.getResources().getColor(ColorRes.card_field_checked));
            } else {
                holder.checkIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
                holder.checkIcon.setTextColor(context.getResources().getColor(ColorRes.card_field_unchecked));
            }
            holder.title.setText(item.getTitle());
            // badge
            CardFieldSelectBean badge = CardInfoCache.getInstance().currentSelect;
            // 如果是当前选中
            if (badge != null && item.getTable().equals(badge.getTable()) && item.getField().equals(badge.getField())) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CardFieldSelectBean> child = groups.get(groupPosition).getChild();
        // A group whose child list is null counts as having no children.
        return child == null ? 0 : child.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null groups list yields zero groups, so the list can be attached before any data
        // arrives.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CardFieldGroupHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, LayoutRes.item_card_field_group, null);
            holder = new CardFieldGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardFieldGroupHolder) convertView.getTag();
        }

        holder.title.setText(groups.get(groupPosition).getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the data changes, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true for every child lets the list deliver child click events.
        return true;
    }

    public static class CardFieldGroupHolder {
        public TextView title;

        public CardFieldGroupHolder(View itemView) {
            title = itemView.findViewById(IdRes.card_field_group_name);
        }
    }

    public static class CardFieldChildHolder {
        public IconTextView checkIcon;
        public TextView title;
        public TextView badge;

        public CardFieldChildHolder(View itemView) {
            checkIcon = itemView.findViewById(IdRes.card_field_check_icon);
            title = itemView.findViewById(IdRes.card_field_title);
            badge = itemView.findViewById(IdRes.card_field_badge);
        }
    }
}
