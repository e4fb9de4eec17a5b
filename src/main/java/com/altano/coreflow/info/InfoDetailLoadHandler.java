package com.altano.coreflow.info;

import p.a.j0.o_2;
import p.a.s_2;

public class InfoDetailLoadHandler implements o_2<String, Object> {

    public final InfoDetailActivity activity;

    public InfoDetailLoadHandler(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(String tableField) {
        // Returns s_2.l built around InfoCountSubscriber for this table field. The work is done in
        // that subscriber.
        return s_2.l(new InfoCountSubscriber(this, tableField));
    }
}
