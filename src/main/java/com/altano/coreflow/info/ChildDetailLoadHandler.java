package com.altano.coreflow.info;

import p.a.j0.o_2;
import p.a.s_2;

public class ChildDetailLoadHandler implements o_2<String, Object> {

    public final InfoChildDetailActivity activity;

    public ChildDetailLoadHandler(InfoChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(String tableField) {
        return s_2.l(new ChildDetailSubscriber(this, tableField));
    }
}
