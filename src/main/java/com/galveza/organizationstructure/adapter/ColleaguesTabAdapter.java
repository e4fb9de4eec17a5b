/*
 * Builds the cells of the selected-entries indicator strip from a mixed list of colleagues and
 * departments, choosing each cell's layout by the entry's runtime type. Each cell is inflated
 * once, and its views are kept in an OrgIndicatorAdapter.IndicatorViewHolder stored as the view's
 * tag. Every per-type setting is reset on each bind because a cell can be reused for a different
 * entry. Removal happens outside this class: the adapter only reports a tapped colleague to the
 * listener, and the caller edits the list and notifies.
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
import android.widget.LinearLayout;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.base.utils.DensityUtil;
import com.bumptech.glide.Glide;
import com.galveza.components_tabs_viewpager.indicator.Indicator;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of selected entries at the bottom of the legacy org pickers: colleagues with their
 * avatar, departments with the department icon and, when they carry excluded entries, the
 * struck-through names of those. The list is held by reference, so callers change it and call
 * notifyDataSetChanged. In quick-select mode a tap on a colleague removes it through
 * OnSelectionRemovedListener.
 */
public class ColleaguesTabAdapter extends Indicator.IndicatorAdapter {

    private final Context context;
    /**
     * Fixed at construction; it controls both the extra overlay and whether colleague cells react
     * to taps.
     */
    private final boolean quickSelectMode;
    /**
     * One 55 by 70 dp size object, built once through DensityUtil.dip2px and applied to every cell
     * at the end of getView.
     */
    private final LinearLayout.LayoutParams layoutParams;
    /**
     * A raw list because it holds both OrgColleaguesEntity and OrganizationStructureEntity
     * entries.
     */
    private List items = new ArrayList();
    private String entId;
    private OnSelectionRemovedListener removedListener;

    public ColleaguesTabAdapter(Context context) {
        this(context, false);
    }

    public ColleaguesTabAdapter(Context context, boolean quickSelectMode) {
        this.context = context;
        this.quickSelectMode = quickSelectMode;
        layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 55), DensityUtil.dip2px(context, 70));
    }

    public void setData(List items) {
        // A null list becomes an empty one, so getCount and getView never see null.
        this.items = items != null ? items : new ArrayList();
    }

    /**
     * Same as setData; both methods replace the held list.
     */
    public void setSelectedList(List items) {
        setData(items);
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setOnSelectionRemovedListener(OnSelectionRemovedListener listener) {
        this.removedListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrgIndicatorAdapter.IndicatorViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the cell's size comes from layoutParams, applied at the
            // end of getView.
            convertView = View.inflate(context, LayoutIds.indicatorItem, null);
            holder = new OrgIndicatorAdapter.IndicatorViewHolder();
            holder.avatar = convertView.findViewById(ViewIds.avatarView);
            holder.title = convertView.findViewById(ViewIds.titleView);
            holder.subtitle = convertView.findViewById(ViewIds.subtitleView);
            convertView.setTag(holder);
        } else {
            holder = (OrgIndicatorAdapter.IndicatorViewHolder) convertView.getTag();
        }
        Object item = items.get(position);
        View extra = convertView.findViewById(ViewIds.extraLayout);
        // The extra layout appears only on colleague cells in quick-select mode, which are the
        // same cells that remove the entry on tap.
        extra.setVisibility(quickSelectMode && item instanceof OrgColleaguesEntity ? View.VISIBLE : View.GONE);
        // The subtitle and the title's line limit are reset first, because a reused cell may last
        // have shown a department with excluded entries.
        holder.subtitle.setVisibility(View.GONE);
        holder.subtitle.setText("");
        holder.title.setMaxLines(2);
        if (item instanceof OrgColleaguesEntity) {
            OrgColleaguesEntity colleague = (OrgColleaguesEntity) item;
            holder.title.setText(colleague.getNameString());
            String avatar = !TextUtils.isEmpty(colleague.getAvatar()) ? colleague.getAvatar() : LoadAvatarUtils.getLoadAvatarUrl(colleague.getId(), entId);
            Glide.with(context).load(avatar).circleCrop().placeholder(DrawableRes.defaultUserAvatar).into(holder.avatar);
            // Outside quick-select mode the click listener is cleared, so a reused cell does not
            // keep a handler from an earlier binding. removedListener is read at tap time, so a
            // listener set after binding is still called.
            convertView.setOnClickListener(quickSelectMode ? v -> {
                if (removedListener != null) {
                    removedListener.onSelectionRemoved(colleague);
                }
            } : null);
        } else if (item instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity org = (OrganizationStructureEntity) item;
            holder.title.setText(org.getName());
            List blackList = org.getBlackList();
            // With excluded entries, the subtitle is the label followed by the struck-through
            // names, and the title drops to one line to make room. For example, two excluded
            // colleagues A and B show the label followed by A、B.
            if (blackList != null && !blackList.isEmpty()) {
                SpannableStringBuilder subtitle = new SpannableStringBuilder();
                subtitle.append(AppResourceUtils.getResourceString(StringIds.blackListLabel));
                SpannableString names = new SpannableString(joinNames(blackList));
                // The strikethrough covers only the joined names, not the label appended before
                // them.
                names.setSpan(new StrikethroughSpan(), 0, names.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                subtitle.append(names);
                holder.subtitle.setText(subtitle);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.title.setMaxLines(1);
            }
            Glide.with(context).load(DrawableRes.departmentIcon).circleCrop().into(holder.avatar);
            // Department cells never react to taps, even in quick-select mode.
            convertView.setOnClickListener(null);
        }
        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Joins the display names of colleagues and departments with 、, skipping entries of other
     * types and empty names. For example, [A, a department with an empty name, B] gives A、B, and a
     * list with no usable names gives an empty string.
     */
    private String joinNames(List list) {
        StringBuilder names = new StringBuilder();
        for (Object item : list) {
            String name = item instanceof OrgColleaguesEntity ? ((OrgColleaguesEntity) item).getNameString()
                    : item instanceof OrganizationStructureEntity ? ((OrganizationStructureEntity) item).getName() : null;
            if (!TextUtils.isEmpty(name)) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(name);
            }
        }
        return names.toString();
    }

    public interface OnSelectionRemovedListener {
        void onSelectionRemoved(OrgColleaguesEntity colleaguesEntity);
    }
}
