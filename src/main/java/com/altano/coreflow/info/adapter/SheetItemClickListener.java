/*
 * Forwards a tap on an OperateIconAdapter row to that adapter's listener, passing the holder's
 * position as read at tap time. The adapter's listener has to be non-null when a row is tapped.
 */
package com.altano.coreflow.info.adapter;

import android.view.View;

public class SheetItemClickListener implements View.OnClickListener {
    public final OperateIconAdapter sheet;
    public final OperateIconAdapter.OperateIconViewHolder holder;

    public SheetItemClickListener(OperateIconAdapter sheet, OperateIconAdapter.OperateIconViewHolder holder) {
        this.sheet = sheet;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        sheet.listener.onItemClick(holder.getAdapterPosition());
    }
}
