/*
 * Re-emits the incoming array on an IO scheduler and flat-maps it through NodeFieldFetchFunction
 * with enabled false. This starts the child detail screen's identifier query off the main thread.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ChildDetailLoadFunction implements Function<Object[], Observable<Object[]>> {
  private final FlowChildDetailActivity activity;

  public ChildDetailLoadFunction(FlowChildDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public Observable<Object[]> apply(Object[] objects){
    return Observable.just(objects)
        .subscribeOn(Rx.createIOScheduler())
        .observeOn(Rx.createIOScheduler())
        .flatMap(new NodeFieldFetchFunction(activity, false));
  }
}
