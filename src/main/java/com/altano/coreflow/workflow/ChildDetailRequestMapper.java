package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;

import p.a.j0.o_2;
import p.a.s_2;

public class ChildDetailRequestMapper implements o_2 {
	public final FlowChildDetailActivity activity;

	public ChildDetailRequestMapper(FlowChildDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object apply(Object o) {
		Object[] result = (Object[]) o;
		return s_2.Y(result)
				.A0(Rx.createIOScheduler())
				.f0(Rx.createIOScheduler())
				.J(new NodeFieldFetchFunction(activity, true));
	}
}
