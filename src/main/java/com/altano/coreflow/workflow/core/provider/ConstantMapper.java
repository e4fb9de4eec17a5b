package com.altano.coreflow.workflow.core.provider;

import java.util.List;

import p.a.j0.o_2;
import p.a.s_2;

public class ConstantMapper implements o_2 {

    public final Object value;

    public ConstantMapper(OrgBlackListFilter orgBlackListFilter, Object value) {
        this.value = value;
    }

    /**
     * The input must be a List, but it is ignored. The result is always built from the value
     * captured at construction.
     */
    @Override
    public Object apply(Object o) {
        List<Object> ignored = (List) o;
        return s_2.Y(value);
    }
}
