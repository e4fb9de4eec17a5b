/*
 * Shows a list of options and marks with a check image each option that also appears in the
 * selected list. Both lists are kept by reference, so changes the caller makes to them appear when
 * rows are rebound. Every row is inflated from one layout, and binding casts each holder to
 * CheckableOptionHolder.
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

public class CheckableOptionAdapter extends BaseRecyclerAdapter {
    public ArrayList<FlowCustomClass.Option> options;
    public ArrayList<FlowCustomClass.Option> selectedOptions;
    public Context context;

    public CheckableOptionAdapter(Context context,
                                  ArrayList<FlowCustomClass.Option> options,
                                  ArrayList<FlowCustomClass.Option> selectedOptions) {
        this.context = context;
        this.options = options;
        this.selectedOptions = selectedOptions;
    }

    @Override
    public int getItemCount() {
        // A null options list counts as an empty list.
        return options == null ? 0 : options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The RecyclerView overload forwards to the BaseHolder overload, so both entry points bind
        // the same way.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final FlowCustomClass.Option option = options.get(position);
        // contains compares using Option's equals, so a row is checked only when an equal option
        // is in selectedOptions. selectedOptions must be non-null whenever a row is bound.
        if (selectedOptions.contains(option)) {
            CheckableOptionAdapter.CheckableOptionHolder h = (CheckableOptionAdapter.CheckableOptionHolder) holder;
            h.checkView.setVisibility(View.VISIBLE);
            h.checkView.setImageResource(DrawableRes.option_checked);
        } else {
            CheckableOptionAdapter.CheckableOptionHolder h = (CheckableOptionAdapter.CheckableOptionHolder) holder;
            // The mark is hidden explicitly because holders are recycled. Without this, a row that
            // earlier showed a checked option would keep its check.
            h.checkView.setVisibility(View.GONE);
        }

        CheckableOptionAdapter.CheckableOptionHolder h = (CheckableOptionAdapter.CheckableOptionHolder) holder;
        h.titleView.setText(option.title);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports view type 0 and every other position reports 1. onCreateViewHolder
        // ignores the type, so all rows still use the same layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(LayoutRes.checkable_option_item, parent, false);
        return new CheckableOptionHolder(view);
    }

    public static class CheckableOptionHolder extends BaseHolder {
        public TextView titleView;
        public ImageView checkView;

        public CheckableOptionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.option_title);
            checkView = itemView.findViewById(IdRes.option_check);

        }
    }

}
