/*
 * Binds a list of PortalData entries into a RecyclerView, one inflated portal-switch row per
 * entry. The constructor stores the context and list, and initList swaps a null list for an empty
 * one, so getItemCount and binding can call into it. RecyclerView calls onCreateViewHolder to
 * build a PortalSwitchHolder that finds its child views once. It then calls onBindViewHolder,
 * which goes through the BaseHolder overload to fill the title, thumbnail, usage, description and
 * creator info, and to show the highlight layout for the entry marked in use.
 */
package com.galveza.qy_portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.Utils;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.data.PortalData;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.RequestBuilder;

public class PortalSwitchAdapter extends BaseRecyclerAdapter {


    public Context context;
    /**
     * The caller's list is kept by reference, so a change made to it later shows only after the
     * adapter is notified.
     */
    public List<PortalData> portalList;

    public PortalSwitchAdapter(Context context, List<PortalData> portalList) {
        this.context = context;
        this.portalList = portalList;
        initList();
    }

    /**
     * Final because the constructor calls it, so a subclass override could not run before that
     * subclass's own fields were set.
     */
    public final void initList() {
        if (portalList == null) {
            portalList = new ArrayList<>();
        }
    }


    @Override
    public int getItemCount() {
        return portalList.size();
    }

    // Delegates to the BaseHolder overload below.
    @SuppressLint({"RecyclerView", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a PortalSwitchHolder, which
        // is a BaseHolder.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context,R.layout.qy_portal_item_portal_switch,null);
        return new PortalSwitchHolder(view);
    }

    @SuppressLint({"RecyclerView", "SetTextI18n"})
    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The base class's binding runs before this row's own fields are filled in.
        super.onBindViewHolder(holder,position);
        PortalData data = portalList.get(position);
        PortalSwitchHolder holder1 = (PortalSwitchHolder) holder;
        // Glide loads the thumbnail center-cropped and shows qy_portal_bg until the image arrives;
        // the RequestBuilder casts keep the chained calls typed as a builder.
        holder1.nameText.setText(data.getTitle());
        ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load(data.getThumb())
                .centerCrop())
                .placeholder(R.drawable.qy_portal_bg))
                .into(holder1.thumb);
        // A usage of 0 leaves the text empty. Any other value, for example 12, is formatted into
        // the usage resource string.
        holder1.useText.setText(data.getUsage()==0?"":String.format(AppResourceUtils.getResourceString(context,R.string.qy_portal_portal_usage),data.getUsage()));
        // An empty or null description gives empty text instead of a formatted string with nothing
        // in it.
        holder1.descText.setText(TextUtils.isEmpty(data.getDesc())?"":String.format(AppResourceUtils.getResourceString(context,R.string.qy_portal_portal_desc),data.getDesc()));
        // The creator is getUserName when that is non-empty, otherwise getAuthor; the create time
        // goes through Utils.resetTime before it is formatted in.
        holder1.infoText.setText(String.format(AppResourceUtils.getResourceString(context,R.string.qy_portal_portal_create_time),
                TextUtils.isEmpty(data.getUserName())?data.getAuthor():data.getUserName(),
                Utils.resetTime(data.getCreateTime())));
        // Both branches are needed because holders are recycled: a row reused from an in-use entry
        // would otherwise keep its highlight visible.
        if (data.isUse()){
            holder1.bgLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder1.bgLayout.setVisibility(View.GONE);
        }
    }

    public static class PortalSwitchHolder extends BaseHolder {
        public View bgLayout;
        public ImageView thumb;
        public TextView nameText;
        public TextView useText;
        public TextView descText;
        public TextView infoText;

        public PortalSwitchHolder(View convertView){
            super(convertView);
            bgLayout = convertView.findViewById(R.id.item_portal_switch_bgLayout);
            thumb = convertView.findViewById(R.id.item_portal_switch_thumb);
            nameText = convertView.findViewById(R.id.item_portal_switch_name);
            descText = convertView.findViewById(R.id.item_portal_desc);
            infoText = convertView.findViewById(R.id.item_portal_info);
            useText = convertView.findViewById(R.id.item_portal_use);
        }


    }
}
