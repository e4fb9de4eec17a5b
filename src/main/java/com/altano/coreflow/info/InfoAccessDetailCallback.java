package com.altano.coreflow.info;

import com.altano.coreflow.info.adapter.InfoAccessAdapter;

/**
 * The access list's listener: it gives the adapter the activity whose access data the rows are
 * rebuilt from when a group is expanded.
 */
public class InfoAccessDetailCallback implements InfoAccessAdapter.AccessListener {

    public final InfoAccessDetailActivity activity;

    public InfoAccessDetailCallback(InfoAccessDetailActivity activity) {
        this.activity = activity;
    }
}
