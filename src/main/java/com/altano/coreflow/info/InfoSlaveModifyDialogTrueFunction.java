package com.altano.coreflow.info;

import p.a.j0.o_2;

public class InfoSlaveModifyDialogTrueFunction implements o_2 {
    public InfoSlaveModifyDialogTrueFunction(InfoSlaveModifyDialogActivity.SubmitHandler handler) {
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
