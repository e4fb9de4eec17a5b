/*
 * Binds mentionable departments and the all-participants entry into checkable rows, reading each
 * row's check state from a selected list owned by the caller. A tap edits that list in place and
 * redraws only the tapped row's check mark. Any other list sharing the same selected list shows
 * the change when it next binds. A ColleagueListAdapter is created only to construct the shared
 * row holder.
 */
package com.galveza.organizationstructure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altano.appresource.entity.DiscussAtOrgItem;
import com.bumptech.glide.Glide;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * Departments (and the leading "all participants" entry) that can be @-mentioned. A tap toggles
 * the department in the shared selected list; the department list and the search list share that
 * list, so an entry is matched by id.
 */
public class DiscussAtOrgAdapter extends BaseRecyclerAdapter<ColleagueListAdapter.ColleagueHolder> {

    private final Context context;
    private final List<DiscussAtOrgItem> items;
    /**
     * Not copied: additions and removals made here go straight into the caller's list.
     */
    private final List<DiscussAtOrgItem> selectedItems;
    private final ColleagueListAdapter rowBinder;

    public DiscussAtOrgAdapter(Context context, List<DiscussAtOrgItem> items, List<DiscussAtOrgItem> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        this.rowBinder = new ColleagueListAdapter(null, context);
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
        DiscussAtOrgItem item = items.get(position);
        // The all-participants entry is recognised by its type string and gets its own icon.
        boolean all = "allAccess".equals(item.getType());
        int placeholder = all ? DrawableRes.allParticipantsIcon : DrawableRes.departmentIcon;
        // With no avatar URL, the fallback icon is loaded as the image itself; otherwise it serves
        // as the placeholder.
        if (TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(context).load(placeholder).circleCrop().into(holder.avatarView);
        } else {
            Glide.with(context).load(item.getAvatar()).circleCrop().placeholder(placeholder).into(holder.avatarView);
        }
        holder.nameView.setText(item.getName());
        // Department rows have no job line.
        holder.jobView.setVisibility(View.GONE);
        holder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        bindCheck(holder, indexOfSelected(item) >= 0);
        holder.itemView.setOnClickListener(v -> {
            // The index is looked up again at tap time rather than taken from bind time, because
            // the other list sharing selectedItems may have changed the selection since.
            int index = indexOfSelected(item);
            if (index >= 0) {
                selectedItems.remove(index);
            } else {
                selectedItems.add(item);
            }
            // index < 0 means the item was just added, so the row is drawn checked. For example,
            // an index of 2 removes entry 2 from the selected list and draws the row unchecked.
            bindCheck(holder, index < 0);
        });
    }

    private void bindCheck(ColleagueListAdapter.ColleagueHolder holder, boolean checked) {
        holder.checkIcon.setText(checked ? StringIds.iconChecked : StringIds.iconUnchecked);
        holder.checkIcon.setTextColor(context.getResources().getColor(checked ? ColorRes.checkedColor : ColorRes.uncheckedColor));
    }

    /**
     * Scans the selected list by id and returns the first match, or -1 if there is none.
     * TextUtils.equals treats two null ids as equal.
     */
    private int indexOfSelected(DiscussAtOrgItem item) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (TextUtils.equals(selectedItems.get(i).getId(), item.getId())) {
                return i;
            }
        }
        return -1;
    }
}
