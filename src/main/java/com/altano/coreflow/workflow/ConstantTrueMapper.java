package com.altano.coreflow.workflow;

import p.a.j0.o_2;

/**
 * Maps any input to true, dropping the upstream value.
 */
public class ConstantTrueMapper implements o_2 {
    public ConstantTrueMapper(FlowSlaveNewActivity.DataLoader loader) {
    }

    @Override
    public Object apply(Object object) {
        return true;
    }
}
