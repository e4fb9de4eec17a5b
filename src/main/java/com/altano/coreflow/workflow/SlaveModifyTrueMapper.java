package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

/**
 * Maps each upstream Boolean to true, ignoring its value and the constructor argument.
 */
public class SlaveModifyTrueMapper implements Function {

    public SlaveModifyTrueMapper(Object params) {

    }

    @Override
    public Object apply(Object o) {

        Boolean k = (Boolean) o;
        return true;
    }
}
