/*
 * Shows a department's colleagues as checkable rows in a recycler list, reading each row from the
 * caller's list at bind time. A ColleagueListAdapter instance is kept only to build the shared row
 * holder, because that holder is an inner class. setData points both this adapter and that
 * instance at the same list. When a colleague has no avatar, a URL is built from the colleague id
 * and the enterprise id, so setEntId should run before rows bind.
 */
package com.galveza.organizationstructure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.util.LoadAvatarUtils;
import com.bumptech.glide.Glide;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The colleagues of one department in the legacy colleague picker: avatar, name (the last entry
 * of the name list), job and the check mark of the select state (1 checked, 0 not). Rows reuse
 * the item layout and holder of ColleagueListAdapter.
 */
public class ColleaguesAdapter extends com.seapeak.recyclebundle.BaseRecyclerAdapter<ColleagueListAdapter.ColleagueHolder> {

    private final Context context;
    /**
     * Serves as the enclosing instance for ColleagueHolder. It is given the same list as this
     * adapter so the two hold the same data.
     */
    private final ColleagueListAdapter rowBinder;
    private String entId;
    private List<OrgColleaguesEntity> items = new ArrayList<>();

    public ColleaguesAdapter(Context context) {
        this.context = context;
        this.rowBinder = new ColleagueListAdapter(items, context);
    }

    /**
     * The enterprise whose avatar service serves the colleagues' pictures.
     */
    public ColleaguesAdapter setEntId(String entId) {
        this.entId = entId;
        return this;
    }

    /**
     * Holds the caller's list; the caller changes it and notifies.
     */
    public ColleaguesAdapter setData(List<OrgColleaguesEntity> items) {
        this.items = items;
        // Moves the row binder to the new list; without this it would still hold the list given at
        // construction.
        rowBinder.items = items;
        return this;
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ColleagueListAdapter.ColleagueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.itemColleague, parent, false);
        // The qualified new is required because ColleagueHolder is an inner class of
        // ColleagueListAdapter.
        return rowBinder.new ColleagueHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColleagueListAdapter.ColleagueHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrgColleaguesEntity model = items.get(position);
        // A null or empty avatar falls back to the enterprise avatar URL for the colleague id,
        // using entId as it stands at bind time.
        String avatar = !TextUtils.isEmpty(model.getAvatar()) ? model.getAvatar() : LoadAvatarUtils.getLoadAvatarUrl(model.getId(), entId);
        Glide.with(context).load(avatar).circleCrop().placeholder(DrawableRes.defaultAvatar).into(holder.avatarView);
        List<String> names = model.getName();
        holder.nameView.setText(names != null && !names.isEmpty() ? names.get(names.size() - 1) : "");
        holder.jobView.setText(model.getMainJobName() != null ? model.getMainJobName() : "");
        // The last row hides its divider but keeps its space, since INVISIBLE is used rather than
        // GONE.
        holder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        boolean checked = model.getSelectState() == 1;
        holder.checkIcon.setText(checked ? StringIds.iconChecked : StringIds.iconUnchecked);
        holder.checkIcon.setTextColor(context.getResources().getColor(checked ? ColorRes.checkedColor : ColorRes.uncheckedColor));
    }
}
