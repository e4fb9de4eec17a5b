/*
 * Forwards a tap on a whole row to the adapter's listener, with the position fixed at bind time.
 * It reads the listener at click time and ignores the tap while the listener is null.
 */
package com.galveza.component.globalsearch.adapter;

import android.view.View;

public class AutoTextItemClickListener implements View.OnClickListener {

    public final AutoTextAdapter adapter;

    public final int position;

    public AutoTextItemClickListener(AutoTextAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(v, position);
        }
    }
}
