/*
 * Backs an expandable search-result list where each group is an app entity and its children are
 * that entity's child apps. The caller sets key and groups, then calls notifyDataSetChanged. Group
 * and child views highlight key within their names using highlightColor, and child views also draw
 * a tinted icon in the same way as the app grid tiles. Until groups is set, getGroupCount returns
 * 0 and nothing is shown.
 */
package com.galveza.appcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.altano.base.utils.StringUtil;
import com.galveza.appcenter.R;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.util.AppCenterUtils;
import com.galveza.fontlib.DynamicIconTextView;

import java.util.List;

import com.blankj.utilcode.util.ColorUtils;

public class SearchResultAdapter extends BaseExpandableListAdapter {

    public final Context context;
    /**
     * Search text to highlight; starts empty and is replaced by the search callback with the
     * current input.
     */
    public String key;
    public int[] iconColors = new int[6];
    /**
     * Resolved once at construction and used for every highlighted match.
     */
    public final int highlightColor = ColorUtils.getColor(R.color.color_4680ff);

    public SearchResultAdapter(Context context) {
        this.key = "";
        this.context = context;
        initIconColors();
    }

    public final void initIconColors() {
        iconColors = new int[6];
        iconColors[0] = ColorUtils.getColor(R.color.qy_appcenter_child_icon1);
        iconColors[1] = ColorUtils.getColor(R.color.qy_appcenter_child_icon2);
        iconColors[2] = ColorUtils.getColor(R.color.qy_appcenter_child_icon3);
        iconColors[3] = ColorUtils.getColor(R.color.qy_appcenter_child_icon4);
        iconColors[4] = ColorUtils.getColor(R.color.qy_appcenter_child_icon5);
        iconColors[5] = ColorUtils.getColor(R.color.qy_appcenter_child_icon6);
    }

    /**
     * Assigned from outside rather than through the constructor; each adapter call reads whatever
     * list it currently points at.
     */
    public List<AppCenterAppItemEntity> groups;


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so a child id is only unique within its group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses convertView when the list hands one back; otherwise inflates the child layout
        // with no parent.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.qy_appcenter_item_search_child_layout, null);
        TextView tv = convertView.findViewById(R.id.appcenter_search_children_text);
        DynamicIconTextView icon = convertView.findViewById(R.id.appcenter_search_children_icon);
        AppCenterAppItemEntity app = groups.get(groupPosition).getChildren().get(childPosition);

        tv.setText(StringUtil.keyHighlight(app.getName(), key, highlightColor));
        String iconColorStr = app.getIcon_color();
        // Child icons use glyph size 24.
        icon.setIconWithColor(app.getIcon_name(), 24, iconColorStr);
        LayerDrawable iconBg = (LayerDrawable) icon.getBackground();

        // mutate() keeps this row's tint separate from other rows sharing the drawable resource.
        LayerDrawable drawable = (LayerDrawable) iconBg.mutate();
        GradientDrawable layerDrawable = (GradientDrawable) drawable.findDrawableByLayerId(R.id.app_bg);
        int iconBgColor;
        if (!TextUtils.isEmpty(iconColorStr)) {
            iconBgColor = AppCenterUtils.withAlpha(Color.parseColor(iconColorStr), (int) (255 * 0.1));
        } else {
            // The fallback index comes from childPosition, so the palette restarts in every group:
            // the third child of any group gets iconColors[2].
            iconBgColor = AppCenterUtils.withAlpha(iconColors[childPosition % iconColors.length], (int) (255 * 0.1));
        }
        if (layerDrawable != null) {
            layerDrawable.setColor(iconBgColor);
        }
        icon.setBackgroundDrawable(drawable);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children list is null reports 0 children.
        return groups.get(groupPosition).getChildren() != null ? groups.get(groupPosition).getChildren().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.qy_appcenter_item_search_parent_layout, null);
        TextView tv = convertView.findViewById(R.id.appcenter_search_parent_text);
        // Group names are highlighted the same way as child names.
        tv.setText(StringUtil.keyHighlight(groups.get(groupPosition).getName(), key, highlightColor));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
