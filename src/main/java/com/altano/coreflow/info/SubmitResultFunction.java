package com.altano.coreflow.info;

import p.a.j0.o_2;

public class SubmitResultFunction implements o_2<Object, Boolean> {


    public SubmitResultFunction(ChildDetailSubmitFunction submitFunction) {
    }

    @Override
    public Boolean apply(Object o) {
        // This always returns true, but input that is not a String[] still throws here.
        String[] result = (String[]) o;
        return true;
    }
}
