/*
 * Binds a flat list of organization entities as indented tree rows, each with a name, an optional
 * select mark and an expand arrow. Each row's look comes only from entity fields: level sets the
 * indent, isCanCheck and getSelectState set the mark, and isCanExpand and isExpand set the arrow.
 * The adapter changes no data itself. A tap on the mark or the arrow goes to the inherited
 * onItemClickListener along with the tapped view. That listener must then update the entities and
 * refresh the adapter.
 */
package com.galveza.organizationstructure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.utils.ScreenUtils;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class OrgTreeAdapter extends BaseRecyclerAdapter<OrgTreeAdapter.OrgHolder> {

    public Context context;
    public int indentPx = 0;

    /**
     * The list is held, not copied. Changes the caller makes show after a notify call.
     */
    public List<OrganizationStructureEntity> entities;

    public OrgTreeAdapter(Context context, List<OrganizationStructureEntity> entities) {
        this.context = context;
        this.entities = entities;
        // The indent step is 10dp in pixels, computed once. onBindViewHolder multiplies it by the
        // entity's level as left padding, so level 2 is indented by two steps and level 0 not at
        // all. The row's other padding is set to zero.
        indentPx = ScreenUtils.dp2px(context, 10.0F);
    }

    @Override
    public void onBindViewHolder(OrgHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(viewHolder, position);
        OrganizationStructureEntity entity = entities.get(position);

        viewHolder.nameText.setText(entity.getName());
        if (entity.isCanCheck()) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);

            // Four select states are drawn. States 1 and 2 use the selected glyph, and states 0
            // and 3 use the unselected one, each with its own color. Any other value leaves
            // whatever glyph and color the recycled row had before.
            if (entity.getSelectState() == 1) {
                viewHolder.selectIcon.setText(StringIds.iconSelected);
                viewHolder.selectIcon.setTextColor(context.getResources().getColor(ColorRes.selectedColor));
            } else if (entity.getSelectState() == 0) {
                viewHolder.selectIcon.setText(StringIds.iconUnselected);
                viewHolder.selectIcon.setTextColor(Color.parseColor("#999999"));
            } else if (entity.getSelectState() == 2) {
                viewHolder.selectIcon.setText(StringIds.iconSelected);
                viewHolder.selectIcon.setTextColor(Color.parseColor("#E7E9ED"));
            } else if (entity.getSelectState() == 3) {
                viewHolder.selectIcon.setText(StringIds.iconUnselected);
                viewHolder.selectIcon.setTextColor(Color.parseColor("#cccccc"));
            }
        } else {
            // GONE also removes the icon's space, so rows that cannot be checked start their name
            // further left.
            viewHolder.selectIcon.setVisibility(View.GONE);
        }


        // The listener is set again on every bind so a recycled holder reports the position it now
        // shows.
        viewHolder.selectIcon.setOnClickListener(view -> dispatchSelectClick(position, viewHolder, view));

        // INVISIBLE rather than GONE keeps the arrow's space, so names at the same level line up.
        viewHolder.expandIcon.setVisibility(entity.isCanExpand() ? View.VISIBLE : View.INVISIBLE);
        // A 90 degree turn marks an expanded node, and 0 a collapsed one.
        viewHolder.expandIcon.setRotation(entity.isExpand() ? 90 : 0);
        viewHolder.expandIcon.setOnClickListener(view -> dispatchExpandClick(position, viewHolder, view));

        // 按层级缩进
        viewHolder.mView.setPadding(indentPx * (entity.getLevel()), 0, 0, 0);

    }

    @Override
    public OrgHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.orgItem, viewGroup, false);
        return new OrgHolder(view);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Passes the tapped icon view so the listener can tell a select tap from an expand tap. The
     * method reads the listener field once and does nothing when it is null.
     */
    private void dispatchSelectClick(int position, OrgHolder holder, View view) {
        BaseRecyclerAdapter.OnItemClickListener onItemClickListener = this.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position, holder);
        }
    }

    /**
     * Works the same way as dispatchSelectClick. Only the view passed in differs, and that view is
     * what the listener uses to tell the two taps apart.
     */
    private void dispatchExpandClick(int position, OrgHolder holder, View view) {
        BaseRecyclerAdapter.OnItemClickListener onItemClickListener = this.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position, holder);
        }
    }

    /**
     * Caches the three row views looked up by ViewIds. The row view used for indenting comes from
     * BaseHolder.
     */
    public static class OrgHolder extends BaseHolder {
        public IconTextView selectIcon;
        public TextView nameText;
        public IconTextView expandIcon;

        public OrgHolder(View view) {
            super(view);
            selectIcon = view.findViewById(ViewIds.orgSelectIcon);
            nameText = view.findViewById(ViewIds.orgName);
            expandIcon = view.findViewById(ViewIds.orgExpandIcon);
        }
    }
}
