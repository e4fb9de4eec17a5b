/*
 * Renders filter options as text cells for an AdapterView and toggles their selection on tap, in
 * either single or multiple choice. The caller supplies the option list and the selected list.
 * Each tap edits the selected list in place, redraws the cells and passes that same list to
 * ChooseListener.choose. An option whose title and value are both null is drawn as a "more" entry,
 * which calls showMore instead of toggling. Selection is tested with contains, so Option equality
 * decides which cells appear selected.
 */
package com.altano.coreflow.customfilter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.workflow.model.FlowCustomClass;

import java.util.ArrayList;
import java.util.List;

public class FilterOptionAdapter extends BaseAdapter {

    public interface ChooseListener {
        /**
         * Receives the adapter's live selection list rather than a copy, so later edits to it by
         * either side are shared.
         */
        void choose(List<FlowCustomClass.Option> options);
        void showMore();
    }

    private Context mContext;
    private boolean multiple;

    private List<FlowCustomClass.Option> options = new ArrayList<>();
    /**
     * setSelectOption stores the caller's list itself, so toggleOption's in-place edits also
     * change the caller's list.
     */
    private List<FlowCustomClass.Option> selectOption = new ArrayList<>();
    private FilterOptionAdapter.ChooseListener chooseListener;

    public FilterOptionAdapter(Context context) {
        this.mContext = context;
    }

    public FilterOptionAdapter setChooseListener(FilterOptionAdapter.ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
        return this;
    }

    public FilterOptionAdapter setMultiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    public FilterOptionAdapter setOptions(List<FlowCustomClass.Option> options) {
        // None of the setters calls notifyDataSetChanged, so the caller must refresh the view
        // after changing options or selection.
        this.options = options;
        if(this.options == null){
            this.options = new ArrayList<>();
        }
        return this;
    }

    public FilterOptionAdapter setSelectOption(List<FlowCustomClass.Option> selectOption) {
        this.selectOption = selectOption;
        if(this.selectOption == null){
            this.selectOption = new ArrayList<>();
        }
        return this;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public FlowCustomClass.Option getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Standard view recycling: a new cell stores its Holder in the tag, and a reused cell
        // reads it back.
        if (convertView == null) {
            convertView = View.inflate(mContext, LayoutRes.filterOptionItem, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        FlowCustomClass.Option option = options.get(position);
        // An option without title and value is the entry that opens the full list
        if(option.title == null && option.value == null){
            holder.optionTv.setText(ResourceIdTableA.moreOption);
            holder.optionTv.setSelected(false);
            // The listener is reassigned on every call because a recycled cell may still carry the
            // listener from another position.
            holder.optionTv.setOnClickListener(v -> onMoreClicked(v));
        }
        else{
            holder.optionTv.setText(option.title);
            // Both branches set the selected state, so a recycled cell never keeps the highlight
            // of its previous option.
            if(selectOption.contains(option)){
                holder.optionTv.setSelected(true);
            }
            else{
                holder.optionTv.setSelected(false);
            }
            holder.optionTv.setOnClickListener(v -> toggleOption(option, v));
        }
        return convertView;
    }

    private void onMoreClicked(View v) {
        if(chooseListener != null){
            chooseListener.showMore();
        }
    }

    private void toggleOption(FlowCustomClass.Option option, View v){
        // In multiple mode a tap simply adds or removes the option.
        if(multiple){
            if(selectOption.contains(option)){
                selectOption.remove(option);
            }
            else{
                selectOption.add(option);
            }
        }
        else{
            // In single mode, tapping the selected option leaves the selection empty, and tapping
            // another replaces it. For example, [A] then tap B gives [B], and tapping B again
            // gives [].
            if(!selectOption.isEmpty()){
                if(selectOption.contains(option)){
                    selectOption.remove(option);
                }
                else{
                    selectOption.clear();
                    selectOption.add(option);
                }
            }
            else{
                selectOption.add(option);
            }
        }
        // Redraws before notifying, so the cells already show the new selection when the listener
        // runs.
        notifyDataSetChanged();

        if(chooseListener != null){
            chooseListener.choose(selectOption);
        }
    }

    public static class Holder {
        public TextView optionTv;
        public Holder(View v) {
            optionTv = (TextView) v.findViewById(IdRes.optionText);
        }
    }

}
