package com.altano.coreflow.info;

import p.a.j0.o_2;

/**
 * The incoming string is ignored; the result is always "true".
 */
public class TrueResultFunction implements o_2 {
    public TrueResultFunction(DetailSaveFunction detailSaveFunction) {
    }

    @Override
    public Object apply(Object o) {
        String dqlResult = (String) o;
        return "true";
    }
}
