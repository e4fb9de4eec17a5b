package com.altano.coreflow.info;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.FlowDetailApi;
import com.altano.coreflow.proce.InfoHistoryParser;

import p.a.j0.o_2;
import p.a.s_2;

public class HistoryRequestFunction implements o_2<String, s_2> {

    public final InfoHistoryActivity activity;

    public HistoryRequestFunction(InfoHistoryActivity activity) {
        this.activity = activity;
    }


    @Override
    public s_2 apply(String appendString) {
        // Requests the data flow history for the activity's ent, app, table and record ids, parses
        // it, then hands it to AppendListHandler along with appendString.
        return Rx.reqInBack(RetrofitManager.create(FlowDetailApi.class).getDataflowHistory(activity.entId,activity.appId,activity.tableId,activity.recordId))
                .Z(new InfoHistoryParser())
                .Z(new AppendListHandler(this, appendString));
    }
}
