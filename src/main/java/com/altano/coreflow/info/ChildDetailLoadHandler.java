/*
 * Maps a table field string to a new Observable whose emissions come from a ChildDetailSubscriber
 * built from this handler and that field.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ChildDetailLoadHandler implements Function<String, Object> {

    public final InfoChildDetailActivity activity;

    public ChildDetailLoadHandler(InfoChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(String tableField) {
        return Observable.create(new ChildDetailSubscriber(this, tableField));
    }
}
