package com.altano.coreflow.info;

import java.util.List;

import p.a.j0.o_2;

public class AppendListHandler implements o_2<List, String> {

    public final HistoryRequestFunction holder;
    public final String result;

    public AppendListHandler(HistoryRequestFunction holder, String s) {
        this.holder = holder;
        this.result = s;
    }

    @Override
    public String apply(List operates) {
        holder.activity.items.addAll(operates);
        return result;
    }
}
