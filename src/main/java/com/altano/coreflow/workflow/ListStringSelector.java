package com.altano.coreflow.workflow;

import p.a.j0.c;

public class ListStringSelector implements c {

    public ListStringSelector(final FlowDetailActivity holder) {
    }


    @Override
    public Object a(Object res1, Object res2) {
        String entId = (String) res2;
        return entId;
    }
}
