/*
 * Shows a list of StyleIIData entries, each as a title and body rendered from HTML, with a divider
 * between rows. The public items list is read directly and may be null, in which case the adapter
 * reports no rows. The generic onBindViewHolder overloads cast to AppContentHolder and forward to
 * the typed method, so they expect holders made by onCreateViewHolder.
 */
package com.galveza.qy_portal.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.qy_portal.R;
import com.galveza.qy_portal.data.StyleIIData;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class AppContentAdapter extends BaseRecyclerAdapter {


    public List<StyleIIData> items;
    public Context context;

    public AppContentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Html.fromHtml turns tags in the title and content into styled text. The divider check uses
     * getItemCount at bind time; with 3 items, position 2 hides its divider while positions 0 and
     * 1 show theirs.
     */
    public void onBindViewHolder(@NonNull AppContentHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        StyleIIData data = items.get(position);
        holder.titleView.setText(Html.fromHtml(data.getTitle()));
        holder.contentView.setText(Html.fromHtml(data.getContent()));
        // The last item has no divider below it
        if(position ==getItemCount()-1){
            holder.dividerView.setVisibility(View.INVISIBLE);
        }else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null items count as zero rows, so the adapter can be attached before items is assigned.
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((AppContentHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((AppContentHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_portal_item_app_content_list_layout, parent, false);
        AppContentHolder appListHolder = new AppContentHolder(view);
        return appListHolder;
    }

    /**
     * Looks up the three child views once per holder so each bind can reuse them without searching
     * the view tree.
     */
    public static class AppContentHolder extends BaseHolder {
        public TextView titleView;
        public TextView contentView;
        public View dividerView;
        public AppContentHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.item_app_content_list_title);
            contentView = v.findViewById(R.id.item_app_content_list_content);
            dividerView = v.findViewById(R.id.item_app_content_list_divider);
        }
    }
}
