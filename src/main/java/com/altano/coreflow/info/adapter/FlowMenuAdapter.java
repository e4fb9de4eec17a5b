package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.base.utils.DensityUtil;
import com.altano.coreflow.ColorRes;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu bar over an app's list (label, sort, filter), laid out by DropDownMenu as one grid row.
 * Each cell shows its name, the label's record count when there is one, and for the drop-down
 * items (those with a state) an arrow pointing up while open ("展开") and down while closed
 * ("收起"). An open or highlighted item is drawn in the accent colour.
 */
public class FlowMenuAdapter extends BaseAdapter {

    public static final String STATE_OPEN = "展开";
    public static final String STATE_CLOSED = "收起";

    public final Context context;
    public final List<FlowMenuItem> items = new ArrayList<>();

    public FlowMenuAdapter(Context context, List<FlowMenuItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Closes every drop-down item; the filter item keeps its highlight. */
    public void resetState() {
        for (FlowMenuItem item : items) {
            if (!TextUtils.isEmpty(item.state)) {
                item.state = STATE_CLOSED;
                item.highlight = false;
            }
        }
    }

    /** Closes every drop-down item and clears every highlight, the filter's included. */
    public void resetAllState() {
        resetState();
        for (FlowMenuItem item : items) {
            item.highlight = false;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FlowMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        TextView nameView;
        IconTextView iconView;
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
            nameView = (TextView) cell.getChildAt(0);
            iconView = (IconTextView) cell.getChildAt(1);
        } else {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.HORIZONTAL);
            cell.setGravity(Gravity.CENTER);
            int height = DensityUtil.dip2px(context, 40f);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            nameView = new TextView(context);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.addView(nameView);
            iconView = new IconTextView(context);
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            iconView.setPadding(DensityUtil.dip2px(context, 4f), 0, 0, 0);
            cell.addView(iconView);
        }
        FlowMenuItem item = items.get(position);
        String name = item.name == null ? "" : item.name;
        nameView.setText(item.count > 0 ? name + "(" + item.count + ")" : name);
        boolean open = STATE_OPEN.equals(item.state);
        int color = context.getResources().getColor(item.highlight || open ? com.altano.coreflow.R.color.theme_value : ColorRes.textColorDefault);
        nameView.setTextColor(color);
        iconView.setTextColor(color);
        if (TextUtils.isEmpty(item.state)) {
            iconView.setText(FontIconUtil.getInstance().getIcon(item.type));
        } else {
            iconView.setText(FontIconUtil.getInstance().getIcon(open ? STATE_CLOSED : STATE_OPEN));
        }
        return cell;
    }

    /**
     * One menu item: its type ("biaoqian" label, "排序" sort, "筛选" filter), shown name, count,
     * drop-down state (null for the filter button), highlight and data (the InfoLabel or InfoSort).
     */
    public static class FlowMenuItem {
        public String type;
        public String name;
        public int count;
        public String state;
        public boolean highlight;
        public Object data;

        public FlowMenuItem(String type, String name, int count, String state, boolean highlight, Object data) {
            this.type = type;
            this.name = name;
            this.count = count;
            this.state = state;
            this.highlight = highlight;
            this.data = data;
        }
    }
}
