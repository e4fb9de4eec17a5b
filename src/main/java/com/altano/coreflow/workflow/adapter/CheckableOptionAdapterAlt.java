/*
 * Renders a list of options and shows a check image on each one that is also found in the selected
 * list. The adapter holds the caller's lists, not copies, so edits to them appear when rows are
 * rebound. There is a single view type and layout, and every row is bound through
 * CheckableOptionHolderAlt.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class CheckableOptionAdapterAlt extends BaseRecyclerAdapter {
    public ArrayList<FlowCustomClass.Option> options;
    public ArrayList<FlowCustomClass.Option> selectedOptions;
    public Context context;

    public CheckableOptionAdapterAlt(Context context,
                                     ArrayList<FlowCustomClass.Option> options,
                                     ArrayList<FlowCustomClass.Option> selectedOptions){
        this.context = context;
        this.options = options;
        this.selectedOptions = selectedOptions;
    }

    @Override
    public int getItemCount() {
        // A null options list yields zero rows, so nothing is bound. Once options has entries,
        // selectedOptions must be non-null, because binding reads it with no check.
        return options == null ? 0 : options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This forwards to the BaseHolder overload so that one method holds all the binding logic.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final FlowCustomClass.Option option = options.get(position);
        // Selection is decided with contains, which relies on Option's equals, not on the row's
        // position.
        if(selectedOptions.contains(option)){
            CheckableOptionHolderAlt h = (CheckableOptionHolderAlt) holder;
            h.checkView.setVisibility(View.VISIBLE);
            h.checkView.setImageResource(DrawableRes.option_checked);
        }else{
            CheckableOptionHolderAlt h = (CheckableOptionHolderAlt) holder;
            // The check must be hidden again for unselected rows, because a recycled holder may
            // still show a check from an earlier option.
            h.checkView.setVisibility(View.GONE);
        }

        CheckableOptionHolderAlt h = (CheckableOptionHolderAlt) holder;
        h.titleView.setText(option.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(LayoutRes.checkable_option_item, parent, false);
        return new CheckableOptionHolderAlt(view);
    }

    public static class CheckableOptionHolderAlt extends BaseHolder{
        public TextView titleView;
        public ImageView checkView;

        public CheckableOptionHolderAlt(View itemView){
            super(itemView);
            // Both views are looked up once per holder and reused on every later bind.
            titleView = (TextView) itemView.findViewById(IdRes.option_title);
            checkView = (ImageView) itemView.findViewById(IdRes.option_check);

        }
    }

}
