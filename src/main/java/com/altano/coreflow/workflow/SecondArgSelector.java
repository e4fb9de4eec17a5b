package com.altano.coreflow.workflow;

import java.util.List;

import p.a.j0.c;

/**
 * The constructor argument is unused; the result is the second value cast to String.
 */
public class SecondArgSelector implements c {
    public SecondArgSelector(FlowChildDetailActivity activity) {
    }

    // Ignores the list and passes the second value on.
    @Override
    public Object a(Object first, Object second) {
        List list = (List)first;
        return (String)second;
    }
}
