/*
 * Holder for a tips row that finds its top_tips TextView once, at construction; the field is null
 * if the item layout lacks that id.
 */
package com.galveza.component_chat.holder;

import android.view.View;
import android.widget.TextView;

import com.galveza.component_chat.R;
import com.seapeak.recyclebundle.BaseHolder;

public class TipsHolder extends BaseHolder {

    public TextView topTips;
    public TipsHolder (View itemView) {
        super(itemView);
        topTips = itemView.findViewById(R.id.top_tips);
    }

}
