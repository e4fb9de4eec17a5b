/*
 * Row for a datasource filter rule: it shows the rule's title and its value as display text, and
 * clicking the value asks the more-callback to open a chooser for that rule. FilterAdapter routes
 * datasource schemas to this holder through item type 2. The value text is set only in onBind, so
 * a newly chosen value appears only after the row is rebound.
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.FieldValueUtil;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.List;

public class DatasourceHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    public static int getLayoutId() {
        return LayoutRes.datasourceItem;
    }

    public static int getItemType() {
        // Must differ from every other holder's number, because FilterAdapter compares these
        // numbers with == to pick a class.
        return 2;
    }

    private TextView titleTv;
    private TextView inputTv;

    public DatasourceHolder(View view) {
        super(view);
        titleTv = (TextView) view.findViewById(IdRes.filterTitle);
        inputTv = (TextView) view.findViewById(IdRes.datasourceInput);
    }

    /**
     * Set through bindFilterMore before each onBind; if the adapter has no callback it stays null
     * and clicks do nothing.
     */
    private FilterMoreCallback filterMoreCallback;

    @Override
    public void bindFilterMore(FilterMoreCallback callback) {
        this.filterMoreCallback = callback;
    }

    public TextView getInputTv() {
        return inputTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    @Override
    public void onBind(List<FilterAdapterBean> list, final FilterAdapterBean itemData, final int position) {
        titleTv.setText(itemData.getFilterRule().getTitle());
        // A new listener on each bind captures the current item, so a recycled row reports its new
        // rule.
        inputTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filterMoreCallback != null) {
                    filterMoreCallback.showMore(itemData.getFilterRule());
                }
            }
        });
        Schema schema = itemData.getFilterRule().getSchema();
        // FieldValueUtil turns the raw value into display text according to the schema.
        inputTv.setText(FieldValueUtil.getShowValue(schema, itemData.getFilterRule().getValue()));
    }
}
