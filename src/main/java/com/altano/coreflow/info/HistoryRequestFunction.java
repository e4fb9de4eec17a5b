package com.altano.coreflow.info;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.FlowDetailApi;
import com.altano.coreflow.proce.InfoHistoryParser;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class HistoryRequestFunction implements Function<String, Observable> {

    public final InfoHistoryActivity activity;

    public HistoryRequestFunction(InfoHistoryActivity activity) {
        this.activity = activity;
    }


    @Override
    public Observable apply(String appendString) {
        // Requests the data flow history for the activity's ent, app, table and record ids, parses
        // it, then hands it to AppendListHandler along with appendString, on the main thread, where
        // the list's adapter reads it.
        return Rx.reqInBack(RetrofitManager.create(FlowDetailApi.class).getDataflowHistory(activity.entId,activity.appId,activity.tableId,activity.recordId))
                .map(new InfoHistoryParser())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new AppendListHandler(this, appendString));
    }
}
