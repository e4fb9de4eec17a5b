/*
 * Binds a list of colleague entities to rows that show an avatar, a name, a job line, a divider
 * and a check icon. Each entity's name list is read as a path whose last entry is the person's
 * name. When the main job name is empty, the earlier entries joined by single spaces are used as
 * the job text. The constructor keeps the caller's list by reference, so changes the caller makes
 * to it show up after a notify. The check icon's glyph and colour follow a select state of 1 or 0.
 */
package com.galveza.organizationstructure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.bumptech.glide.Glide;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ColleagueListAdapter extends BaseRecyclerAdapter<ColleagueListAdapter.ColleagueHolder> {

    /**
     * The initial empty list is always replaced by the constructor argument; getItemCount treats a
     * null list as empty.
     */
    public List<OrgColleaguesEntity> items = new ArrayList<>();
    public Context context;

    public ColleagueListAdapter(List collectItems, Context context) {
        this.items = collectItems;
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids follow row positions rather than particular
        // entities.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ColleagueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.itemColleague, parent, false);
        return new ColleagueHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColleagueHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrgColleaguesEntity model = items.get(position);

        String avatarUrl = model.getAvatar();
        ImageView avatarView = holder.avatarView;
        Glide.with(context).load(avatarUrl).circleCrop().placeholder(DrawableRes.defaultAvatar).into(avatarView);
        // The last entry of the name list is the displayed name; a null or empty list shows an
        // empty string.
        String name = model.getName() != null && model.getName().size() > 0 ? model.getName().get(model.getName().size() - 1) : "";
        holder.nameView.setText(name);

        holder.jobView.setVisibility(View.VISIBLE);
        // Without a main job name, all entries but the last are joined with single spaces, e.g.
        // [A, B, C] gives job "A B" and name "C"; a one-entry list gives an empty job, and a null
        // name list falls to the else branch.
        if (TextUtils.isEmpty(model.getMainJobName()) && model.getName() != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < model.getName().size() - 1; i++) {
                if (i == 0) {
                    sb.append(model.getName().get(i));
                } else {
                    sb.append(" ").append(model.getName().get(i));
                }
            }
            holder.jobView.setText(sb.toString());
        } else {
            holder.jobView.setText(model.getMainJobName());
        }
        // The last row hides its divider; INVISIBLE keeps the divider's space so every row has the
        // same height, and other rows set it back to VISIBLE because holders are reused.
        if(position==items.size()-1){
            holder.divider.setVisibility(View.INVISIBLE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A select state other than 1 or 0 sets neither icon, so the row keeps whatever glyph and
        // colour its reused holder last showed.
        if(model.getSelectState()==1){
            holder.checkIcon.setText(StringIds.iconChecked);
            holder.checkIcon.setTextColor(context.getResources().getColor(ColorRes.checkedColor));
        }else if(model.getSelectState()==0){
            holder.checkIcon.setText(StringIds.iconUnchecked);
            holder.checkIcon.setTextColor(context.getResources().getColor(ColorRes.uncheckedColor));
        }
    }

    /**
     * Looks up the row's child views once per inflated row so that binding does not search the
     * view tree each time.
     */
    public class ColleagueHolder extends BaseHolder {
        public IconTextView checkIcon;
        public TextView nameView;
        public TextView jobView;
        public ImageView avatarView;
        public View divider;

        public ColleagueHolder(View view) {
            super(view);
            checkIcon=view.findViewById(ViewIds.checkIcon);
            nameView = view.findViewById(ViewIds.colleagueName);
            avatarView = view.findViewById(ViewIds.colleagueAvatar);
            jobView = view.findViewById(ViewIds.colleagueJob);
            divider=view.findViewById(ViewIds.divider);
        }
    }

}
