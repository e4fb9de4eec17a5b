/*
 * Holds the title and check-icon views of one FilterMoreAdapter row, setting the icon glyph once
 * at creation so that binding only has to toggle its visibility.
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;

public class FilterMoreHolder extends BaseHolder {

    public TextView titleTv;
    public IconTextView checkTv;

    public FilterMoreHolder(View view) {
        super(view);
        titleTv = (TextView) view.findViewById(IdRes.moreTitle);
        checkTv = (IconTextView) view.findViewById(IdRes.moreCheck);
        checkTv.setText(FontIconUtil.getInstance().getIcon("duihao"));
    }

}
