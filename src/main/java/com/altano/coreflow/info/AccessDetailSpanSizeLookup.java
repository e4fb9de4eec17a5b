/*
 * Maps each adapter item's view type to a grid span count: types 0 and 2 take 6 spans, type 1
 * takes 1, and any other type gets 0.
 */
package com.altano.coreflow.info;

import androidx.recyclerview.widget.GridLayoutManager;

public class AccessDetailSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    public final InfoAccessDetailActivity activity;
    public AccessDetailSpanSizeLookup(InfoAccessDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public int getSpanSize(int position) {
        int type = activity.adapter.getItemViewType(position);
        if (type == 0 || type == 2){
            return 6;
        }else if (type == 1){
            return 1;
        }
        return 0;
    }
}
