/*
 * Wraps an incoming Object[] in a new Observable on IO schedulers and flat-maps it through
 * NodeFieldFetchFunction, bound to the child detail activity with the flag set to true.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ChildDetailRequestMapper implements Function {
	public final FlowChildDetailActivity activity;

	public ChildDetailRequestMapper(FlowChildDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object apply(Object o) {
		Object[] result = (Object[]) o;
		return Observable.just(result)
				.subscribeOn(Rx.createIOScheduler())
				.observeOn(Rx.createIOScheduler())
				.flatMap(new NodeFieldFetchFunction(activity, true));
	}
}
