/*
 * Shows colleague search results as checkable rows, binding each row from the list given at
 * construction. In quick-select mode the selection is a list of ids replaced by setSelectedList,
 * and each bind copies it onto the entity's select state before drawing the check mark. Outside
 * that mode, the entity's own select state is drawn unchanged. A ColleagueListAdapter shares the
 * results list and builds the row holders.
 */
package com.galveza.organizationstructure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.bumptech.glide.Glide;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Colleague search results of the legacy picker. Normally a row is checked when its select state
 * is 1; in quick-select mode a row is checked when its id is in the selected list given by
 * setSelectedList, and the select state is written to match.
 */
public class OrgSearchAdapter extends BaseRecyclerAdapter<ColleagueListAdapter.ColleagueHolder> {

    private final List<OrgColleaguesEntity> items;
    private final Context context;
    private final boolean quickSelectMode;
    private final ColleagueListAdapter rowBinder;
    /**
     * Only ids are kept, so a selected colleague matches any result entity with an equal id,
     * whatever object it is.
     */
    private final List<String> selectedIds = new ArrayList<>();

    public OrgSearchAdapter(List<OrgColleaguesEntity> items, Context context) {
        this(items, context, false);
    }

    public OrgSearchAdapter(List<OrgColleaguesEntity> items, Context context, boolean quickSelectMode) {
        this.items = items;
        this.context = context;
        this.quickSelectMode = quickSelectMode;
        this.rowBinder = new ColleagueListAdapter(items, context);
    }

    /**
     * The quick-select selection; the rows are redrawn.
     */
    public void setSelectedList(List<OrgColleaguesEntity> selected) {
        // Cleared first, so a null or empty selection unchecks every row in quick-select mode.
        selectedIds.clear();
        if (selected != null) {
            for (OrgColleaguesEntity entity : selected) {
                selectedIds.add(entity.getId());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ColleagueListAdapter.ColleagueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.itemColleague, parent, false);
        return rowBinder.new ColleagueHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColleagueListAdapter.ColleagueHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrgColleaguesEntity model = items.get(position);
        if (quickSelectMode) {
            // Written before it is read so that the check mark and the entity agree. An id missing
            // from selectedIds resets the state to 0, even if it was 1.
            model.setSelectState(selectedIds.contains(model.getId()) ? 1 : 0);
        }
        // The avatar URL is loaded as given; no id-based fallback URL is built here.
        Glide.with(context).load(model.getAvatar()).circleCrop().placeholder(DrawableRes.defaultAvatar).into(holder.avatarView);
        List<String> names = model.getName();
        // Shows the last entry of the name list; a null or empty list gives an empty name.
        holder.nameView.setText(names != null && !names.isEmpty() ? names.get(names.size() - 1) : "");
        holder.jobView.setText(model.getMainJobName() != null ? model.getMainJobName() : "");
        // The last row hides its divider but keeps its space.
        holder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        boolean checked = model.getSelectState() == 1;
        holder.checkIcon.setText(checked ? StringIds.iconChecked : StringIds.iconUnchecked);
        holder.checkIcon.setTextColor(context.getResources().getColor(checked ? ColorRes.checkedColor : ColorRes.uncheckedColor));
    }
}
