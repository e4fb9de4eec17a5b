package com.altano.coreflow.info;

import p.a.j0.o_2;

public class BooleanCastMapper implements o_2 {
    public BooleanCastMapper(ChildDetailSaveFunction loader) {
    }

    @Override
    public Object apply(Object result) {
        // A result that is not a Boolean throws ClassCastException here.
        return (Boolean) result;
    }
}
