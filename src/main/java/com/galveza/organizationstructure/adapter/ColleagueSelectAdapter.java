/*
 * Binds colleague entities for a selection list, each row showing an avatar, a name, a path line
 * and a check icon. Items arrive through setItems and are held by reference, and getItemCount
 * reports zero until then. Unlike ColleagueListAdapter, it never uses a main job name. It always
 * builds the second line from the name list, joining every entry except the last with two spaces.
 * The check icon follows a select state of 1 or 0, and the last row hides its divider.
 */
package com.galveza.organizationstructure.adapter;

import android.content.Context;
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

import java.util.List;

public class ColleagueSelectAdapter extends BaseRecyclerAdapter<ColleagueSelectAdapter.SelectColleagueHolder> {
    /**
     * Null until setItems is called; getItemCount treats null as an empty list.
     */
    public List<OrgColleaguesEntity> items;
    public Context context;

    public ColleagueSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public ColleagueSelectAdapter setKeyword(String keyword) {
        return this;
    }


    /**
     * Stores the caller's list itself, without copying it or notifying, so a refresh needs a
     * separate notify call.
     */
    public void setItems(List<OrgColleaguesEntity> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public SelectColleagueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.itemColleague, null);
        return new SelectColleagueHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectColleagueHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrgColleaguesEntity model = items.get(position);
        ImageView avatarView = holder.avatarView;
        Glide.with(context).load(model.getAvatar()).circleCrop().placeholder(DrawableRes.defaultAvatar).into(avatarView);
        // The last entry of the name list is the displayed name; a null or empty list shows an
        // empty string.
        holder.nameView.setText(model.getName() != null && model.getName().size() > 0 ? model.getName().get(model.getName().size() - 1) : "");
        StringBuffer job = new StringBuffer();
        // The path line needs at least two entries: [A, B, C] gives "A  B" with two spaces and
        // name "C", while a single entry leaves the line empty.
        if (model.getName() != null && model.getName().size() > 1) {
            for (int i = 0; i < model.getName().size() - 1; i++) {
                if (i == 0) {
                    job.append(model.getName().get(i)) ;
                } else {
                    job.append("  " + model.getName().get(i)) ;
                }
            }
        }
        // An empty buffer still gets set, which clears any text left over from a reused holder.
        holder.jobView.setText(job);
        // The last row hides its divider while keeping its space; the other rows restore VISIBLE
        // because holders are reused.
        if(position==items.size()-1){
            holder.divider.setVisibility(View.INVISIBLE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A select state other than 1 or 0 leaves the reused holder's previous glyph and colour in
        // place.
        if(model.getSelectState()==1){
            holder.checkIcon.setText(StringIds.iconChecked);
            holder.checkIcon.setTextColor(context.getResources().getColor(ColorRes.checkedColor));
        }else if(model.getSelectState()==0){
            holder.checkIcon.setText(StringIds.iconUnchecked);
            holder.checkIcon.setTextColor(context.getResources().getColor(ColorRes.uncheckedColor));
        }
    }

    /**
     * Static, so holders hold no reference to the adapter; the view lookups run once per inflated
     * row.
     */
    public static class SelectColleagueHolder extends BaseHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView jobView;
        public IconTextView checkIcon;
        public View divider;

        public SelectColleagueHolder(View itemView) {
            super(itemView);
            checkIcon= itemView.findViewById(ViewIds.checkIcon);
            nameView = itemView.findViewById(ViewIds.colleagueName);
            avatarView = itemView.findViewById(ViewIds.colleagueAvatar);
            jobView = itemView.findViewById(ViewIds.colleagueJob);
            divider=itemView.findViewById(ViewIds.divider);

        }



    }

}
