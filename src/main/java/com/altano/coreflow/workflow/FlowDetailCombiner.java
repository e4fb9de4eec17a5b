package com.altano.coreflow.workflow;

import java.util.List;

import p.a.j0.c;

/**
 * Pairs two results, but only the second one, the create user id, is passed on.
 */
public class FlowDetailCombiner implements c {
    public FlowDetailCombiner(FlowDetailActivity activity) {
    }

    @Override
    public Object a(Object t1, Object t2) {
        List requestNodes = (List) t1;
        String createUserId = (String) t2;
        return createUserId;
    }
}
