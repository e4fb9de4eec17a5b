/*
 * Shows groups, their children and ungrouped items as one flat, collapsible list with check marks.
 * Each item's type() picks the row: 0 is a group, 1 is a child and 2 is an ungrouped item.
 * Expanding a group inserts its children into the shared items list right after it. Collapsing
 * removes them by category id, so the caller's list is edited in place. Check state is stored on
 * the item objects. A group's mark is recomputed from its children on every bind, and a tap on a
 * group or child check updates both sides before checkListener is told. Row taps on children and
 * ungrouped items go to itemClickListener.
 */
package com.galveza.organizationstructure.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.appresource.entity.RGBaseItem;
import com.altano.appresource.entity.RGChildItem;
import com.altano.appresource.entity.RGGroupItem;
import com.altano.appresource.entity.RGUnGroupItem;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.ViewIds;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupTreeAdapter extends BaseRecyclerAdapter<BaseHolder> {

    /**
     * The list is held, not copied. toggleGroup inserts and removes children in it, so the list
     * the caller passed in changes as groups open and close.
     */
    public ArrayList<RGBaseItem> items;
    /**
     * May stay null. Every call site checks for null before calling it.
     */
    public OnItemSelectListener itemClickListener;
    /**
     * May stay null. It is only told about check taps, never about expand taps.
     */
    public OnCheckChangeListener checkListener;

    public GroupTreeAdapter(ArrayList<RGBaseItem> items) {
        this.items = items;
    }

    public void setCheckListener(OnCheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be 0, 1 or 2, because onCreateViewHolder maps only those three values to
        // holders.
        return items.get(position).type();
    }

    public void setItemClickListener(OnItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, int position) {
        super.onBindViewHolder(baseHolder, position);
        if (baseHolder instanceof GroupHolder) {
            final RGGroupItem groupItem = (RGGroupItem) items.get(position);
            // 分组只有在所有子项都选中时才算选中
            boolean allCheck = true;
            // A group with null or empty children always shows as unchecked. For example, with
            // children checked and unchecked, the loop sets false at the second child and stops.
            if (groupItem.getChildren() == null || groupItem.getChildren().isEmpty()) {
                allCheck = false;
            } else {
                for (RGChildItem child : groupItem.getChildren()) {
                    if (!child.isChecked()) {
                        allCheck = false;
                        break;
                    }
                }
            }
            // Writing the result back keeps groupItem.isChecked() in step with its children. The
            // check-icon handler below reads that value to decide the new state.
            groupItem.setChecked(allCheck);
            if (groupItem.isChecked()) {
                ((GroupHolder) baseHolder).checkIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
                ((GroupHolder) baseHolder).checkIcon.setTextColor(Color.parseColor("#ff4680ff"));
            } else {
                ((GroupHolder) baseHolder).checkIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
                ((GroupHolder) baseHolder).checkIcon.setTextColor(Color.parseColor("#ffcccccc"));
            }
            if (!groupItem.isExpand()) {
                ((GroupHolder) baseHolder).arrowIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
            } else {
                ((GroupHolder) baseHolder).arrowIcon.setText(FontIconUtil.getInstance().getIcon("向下展开"));
            }
            ((GroupHolder) baseHolder).titleText.setText(groupItem.getTitle());
            ((GroupHolder) baseHolder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at this bind is where the children are inserted after.
                    // It must still be this group's index when the row is tapped.
                    toggleGroup(groupItem, position);
                }
            });
            ((GroupHolder) baseHolder).checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With null children the tap does nothing, and neither the group nor the
                    // listener changes.
                    if (groupItem.getChildren() == null) {
                        return;
                    }
                    // Every child takes the opposite of the group's current state before the group
                    // itself flips. For example, a checked group unchecks all its children and
                    // then becomes unchecked.
                    for (RGChildItem child : groupItem.getChildren()) {
                        child.setChecked(!groupItem.isChecked());
                    }
                    groupItem.setChecked(!groupItem.isChecked());
                    if (checkListener != null) {
                        // The listener gets the group's new state and the children copied into a
                        // List<RGBaseItem>. It is one call for the whole group, not one per child.
                        checkListener.onGroupChecked(groupItem.isChecked(), convertChildren(groupItem.getChildren()));
                    }
                    // A full refresh is used because the group's children may be shown as rows
                    // further down the list.
                    notifyDataSetChanged();
                }
            });
        } else if (baseHolder instanceof ChildHolder) {
            // Child rows have no expand state. The arrow below always shows the same glyph.
            final RGChildItem childItem = (RGChildItem) items.get(position);

            if (childItem.isChecked()) {
                ((ChildHolder) baseHolder).checkIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
                ((ChildHolder) baseHolder).checkIcon.setTextColor(Color.parseColor("#ff4680ff"));
            } else {
                ((ChildHolder) baseHolder).checkIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
                ((ChildHolder) baseHolder).checkIcon.setTextColor(Color.parseColor("#ffcccccc"));
            }

            ((ChildHolder) baseHolder).arrowIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
            ((ChildHolder) baseHolder).titleText.setText(childItem.getTitle());
            ((ChildHolder) baseHolder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row selects the child. Only a tap on the check icon changes its
                    // check state.
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(childItem);
                    }
                }
            });
            ((ChildHolder) baseHolder).checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this child, then scans every sibling through its group so the group's
                    // flag matches. For example, checking the last unchecked child sets the group
                    // to checked.
                    childItem.setChecked(!childItem.isChecked());
                    boolean allCheck = true;
                    for (RGChildItem child : childItem.getGroupItem().getChildren()) {
                        if (!child.isChecked()) {
                            allCheck = false;
                            break;
                        }
                    }
                    // The next bind of the group row recomputes the same value from the children,
                    // so the two stay in agreement.
                    childItem.getGroupItem().setChecked(allCheck);
                    if (checkListener != null) {
                        checkListener.onItemChecked(childItem.isChecked(), childItem);
                    }
                    // A full refresh so the parent group row redraws with its new mark as well as
                    // this child.
                    notifyDataSetChanged();
                }
            });
        } else if (baseHolder instanceof UnGroupHolder) {
            // Ungrouped items have a check state of their own and no parent group to keep in step.
            final RGUnGroupItem unGroupItem = (RGUnGroupItem) items.get(position);
            if (unGroupItem.isChecked()) {
                ((UnGroupHolder) baseHolder).checkIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
                ((UnGroupHolder) baseHolder).checkIcon.setTextColor(Color.parseColor("#ff4680ff"));
            } else {
                ((UnGroupHolder) baseHolder).checkIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
                ((UnGroupHolder) baseHolder).checkIcon.setTextColor(Color.parseColor("#ffcccccc"));
            }
            ((UnGroupHolder) baseHolder).arrowIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
            ((UnGroupHolder) baseHolder).titleText.setText(unGroupItem.getTitle());

            ((UnGroupHolder) baseHolder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(unGroupItem);
                    }
                }
            });

            ((UnGroupHolder) baseHolder).checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this item flips, because no group depends on it.
                    unGroupItem.setChecked(!unGroupItem.isChecked());
                    if (checkListener != null) {
                        checkListener.onItemChecked(unGroupItem.isChecked(), unGroupItem);
                    }
                    // Only this row changes, so only this position is redrawn rather than the
                    // whole list.
                    notifyItemChanged(position);
                }
            });
        }
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Maps the getItemViewType values to layouts and holders. Any other value falls through to
        // return null.
        switch (viewType) {
            case 0:
                View groupView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.groupItem, viewGroup, false);
                return new GroupHolder(groupView);
            case 1:
                View childView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.childItem, viewGroup, false);
                return new ChildHolder(childView);
            case 2:
                View unGroupView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.unGroupItem, viewGroup, false);
                return new UnGroupHolder(unGroupView);
        }
        return null;
    }

    /**
     * Groups with null or empty children can neither expand nor collapse, and their expand flag
     * stays as it was.
     */
    public final void toggleGroup(RGGroupItem group, int position) {
        if (group.getChildren() == null || group.getChildren().isEmpty()) {
            return;
        }
        group.setExpand(!group.isExpand());
        if (group.isExpand()) {
            // Children go directly after the group. For example, a group at position 3 with two
            // children puts them at 4 and 5, and every later row moves down by two.
            items.addAll(position + 1, group.getChildren());
        } else {
            // 收起时移除属于该分组的所有子项
            Iterator<RGBaseItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                RGBaseItem item = iterator.next();
                // Matches by category id across the whole list, not only the rows after the group.
                // The iterator's remove lets items be dropped while walking the list without
                // skipping any.
                if (item.type() == 1
                        && ((RGChildItem) item).getCategoryId().equals(group.getCategoryId())) {
                    iterator.remove();
                }
            }
        }

        // A full refresh because the insert or removal shifts every row after the group.
        notifyDataSetChanged();
    }

    /**
     * Builds a new list so the children can be passed as List<RGBaseItem>. The group's own list is
     * never handed to the listener.
     */
    public final List<RGBaseItem> convertChildren(List<RGChildItem> originItems) {
        List<RGBaseItem> items = new ArrayList<>();
        for (RGChildItem item : originItems) {
            items.add(item);
        }
        return items;
    }

    public interface OnItemSelectListener {
        void onItemSelected(RGBaseItem item);
    }

    public interface OnCheckChangeListener {
        void onItemChecked(boolean checked, RGBaseItem item);

        /**
         * Receives the group's new state and all its children at once, instead of one
         * onItemChecked call per child.
         */
        void onGroupChecked(boolean checked, List<RGBaseItem> items);
    }

    /**
     * Caches the views of a group row, looked up once by ViewIds, so binding does not search the
     * layout again.
     */
    public static class GroupHolder extends BaseHolder {

        public RelativeLayout container;
        public IconTextView checkIcon;
        public IconTextView groupIcon;
        public IconTextView arrowIcon;
        public TextView titleText;


        public GroupHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.groupContainer);
            checkIcon = itemView.findViewById(ViewIds.groupCheckIcon);
            groupIcon = itemView.findViewById(ViewIds.groupIcon);
            arrowIcon = itemView.findViewById(ViewIds.groupArrowIcon);
            titleText = itemView.findViewById(ViewIds.groupTitle);
            // The group glyph is the same for every group, so it is set once when the holder is
            // created and never rebound.
            groupIcon.setText(FontIconUtil.getInstance().getIcon("fenzu"));
        }
    }

    /**
     * Holds the views of a child row. It has the same fields as UnGroupHolder but looks them up
     * under the child view ids.
     */
    public static class ChildHolder extends BaseHolder {

        public RelativeLayout container;
        public IconTextView checkIcon;
        public IconTextView roleIcon;
        public IconTextView arrowIcon;
        public TextView titleText;


        public ChildHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.childContainer);
            checkIcon = itemView.findViewById(ViewIds.childCheckIcon);
            roleIcon = itemView.findViewById(ViewIds.childRoleIcon);
            arrowIcon = itemView.findViewById(ViewIds.childArrowIcon);
            titleText = itemView.findViewById(ViewIds.childTitle);
            // The role glyph is fixed for every child row, so it is set here rather than in
            // onBindViewHolder.
            roleIcon.setText(FontIconUtil.getInstance().getIcon("juese1"));
        }
    }

    /**
     * Holds the views of an ungrouped row, looked up under its own view ids.
     */
    public static class UnGroupHolder extends BaseHolder {

        public RelativeLayout container;
        public IconTextView checkIcon;
        public IconTextView roleIcon;
        public IconTextView arrowIcon;
        public TextView titleText;


        public UnGroupHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.unGroupContainer);
            checkIcon = itemView.findViewById(ViewIds.unGroupCheckIcon);
            roleIcon = itemView.findViewById(ViewIds.unGroupRoleIcon);
            arrowIcon = itemView.findViewById(ViewIds.unGroupArrowIcon);
            titleText = itemView.findViewById(ViewIds.unGroupTitle);
            roleIcon.setText(FontIconUtil.getInstance().getIcon("juese1"));
        }
    }


}
