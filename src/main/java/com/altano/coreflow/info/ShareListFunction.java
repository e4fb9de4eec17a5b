package com.altano.coreflow.info;

import java.util.List;

import p.a.j0.o_2;

public final class ShareListFunction implements o_2<Object, Object> {
    public final InfoShareActivity activity;

    public final List shareList;

    public ShareListFunction(InfoShareActivity activity, List shareList) {
        this.activity = activity;
        this.shareList = shareList;
    }

    @Override
    public final Object apply(Object o) {
        // The input must be a String form index. The same shareList given to the constructor is
        // returned after the call.
        String index = (String) o;
        InfoShareActivity.setFormIndexAndReturn(activity, shareList, index);
        return shareList;
    }
}
