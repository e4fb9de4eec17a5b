/*
 * Combines two sources by keeping only the second value, cast to String as the enterprise id.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.BiFunction;

public class ListStringSelector implements BiFunction {

    public ListStringSelector(final FlowDetailActivity holder) {
    }


    @Override
    public Object apply(Object res1, Object res2) {
        // A second value that is not a String throws ClassCastException.
        String entId = (String) res2;
        return entId;
    }
}
