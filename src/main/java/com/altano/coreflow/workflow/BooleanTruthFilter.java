/*
 * Passes only items that unbox to true; the constructor's mapper argument is ignored.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Predicate;

public class BooleanTruthFilter implements Predicate {

    public BooleanTruthFilter(SlaveSubmitMapper mapper){

    }

    @Override
    public boolean test(Object rawB) {
        return (boolean) rawB;
    }
}
