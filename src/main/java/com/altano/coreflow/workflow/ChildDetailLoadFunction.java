package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import p.a.Observable;
import p.a.j0.Function;

/**
 * Wraps the input array, with IO schedulers, into a NodeFieldFetchFunction created with false.
 */
public class ChildDetailLoadFunction implements Function<Object[], Observable<Object[]>> {
  private final FlowChildDetailActivity activity;

  public ChildDetailLoadFunction(FlowChildDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public Observable<Object[]> apply(Object[] objects){
    return Observable.Y(objects)
        .A0(Rx.createIOScheduler())
        .f0(Rx.createIOScheduler())
        .J(new NodeFieldFetchFunction(activity, false));
  }
}
