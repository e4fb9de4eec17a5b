package com.altano.coreflow.info;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class InfoDetailLoadHandler implements Function<String, Object> {

    public final InfoDetailActivity activity;

    public InfoDetailLoadHandler(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(String tableField) {
        // Returns Observable.create built around InfoCountSubscriber for this table field. The work is done in
        // that subscriber.
        return Observable.create(new InfoCountSubscriber(this, tableField));
    }
}
