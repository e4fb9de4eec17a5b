/*
 * Lists FilterMoreBean options, each as its option title plus a check icon that is visible only
 * while the bean is checked, and setNewData swaps in a new list and redraws every row.
 */
package com.altano.coreflow.customfilter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altano.coreflow.customfilter.adapter.holder.FilterMoreHolder;
import com.altano.coreflow.customfilter.model.FilterMoreBean;
import com.altano.coreflow.LayoutRes;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterMoreAdapter extends BaseRecyclerAdapter<FilterMoreHolder> {

    private Context context;
    private List<FilterMoreBean> optionList;

    public FilterMoreAdapter(Context context, List<FilterMoreBean> optionList){
        this.context = context;
        this.optionList = optionList;
        // Only the constructor replaces a null list with an empty one.
        if(this.optionList == null)
            this.optionList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    /**
     * The list passed here must not be null, since getItemCount calls size on it directly.
     */
    public void setNewData(List<FilterMoreBean> optionList){
        this.optionList = optionList;
        notifyDataSetChanged();
    }

    @Override
    public FilterMoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterMoreHolder(LayoutInflater.from(context).inflate(LayoutRes.filterMoreItem, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterMoreHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final FilterMoreBean bean = optionList.get(position);
        holder.titleTv.setText(bean.getOption().title);
        // Both branches set the visibility because holders are recycled, and a recycled row would
        // otherwise keep the previous item's icon.
        if(bean.isCheck()){
            holder.checkTv.setVisibility(View.VISIBLE);
        }
        else{
            holder.checkTv.setVisibility(View.GONE);
        }
    }
}
