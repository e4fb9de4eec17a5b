package com.galveza.flowbase.adapter.listener;

import android.view.View;

import com.galveza.flowbase.model.Operate;

/**
 * Taps on a row of a workflow/info card list: the row, its check box, one of its buttons, its
 * "more" button, or its urge tag.
 */
public interface OnItemListener {

    void onItemClick(int position);

    void onItemCheck(int position);

    /** itemData is the row (a BaseBean) the button belongs to. */
    void onItemOperateClick(Object itemData, Operate operate);

    void onItemMoreOperateClick(View view, int position);

    void onItemUrge(View view, int position);
}
