/*
 * Shows a filter row of a type that has no input control, using the filter_unknown_item layout.
 * Only the rule's title is bound, so this row never changes the bean's value or symbol.
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.List;

/**
 * 数据筛选的未知数据显示holder
 */

public class UnknownHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    private TextView titleTv;

    public UnknownHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * 获取该holder的布局id
     */
    public static int getLayoutId() {
        return LayoutRes.filter_unknown_item;
    }

    /**
     * 获取该holder的item类型
     */
    public static int getItemType() {
        // This is the view type for this fallback row. It differs from the 9 to 12 of the input
        // holders here.
        return 13;
    }


    @Override
    public void onBind(List<FilterAdapterBean> beans, FilterAdapterBean filterAdapterBean, int position) {
        titleTv.setText(filterAdapterBean.getFilterRule().getTitle());
    }

    @Override
    public void bindFilterMore(FilterMoreCallback filterMoreCallback) {

    }
}
