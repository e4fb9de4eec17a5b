package com.altano.coreflow.info;

import p.a.j0.o_2;

public class InfoSlaveModifyTrueFunction implements o_2 {
    public InfoSlaveModifyTrueFunction(InfoSlaveModifyActivity.SubmitHandler handler) {
    }

    /**
     * Always yields true whatever Boolean arrives, so later steps run.
     */
    @Override
    public Object apply(Object object) {
        Boolean next = (Boolean) object;
        return true;
    }
}
