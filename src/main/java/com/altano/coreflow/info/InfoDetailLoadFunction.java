package com.altano.coreflow.info;

import com.altano.base.httplib.Rx;

import p.a.j0.o_2;
import p.a.s_2;

/**
 * Chooses the detail loading chain by activity.action. Both chains start from the string "true"
 * and use the IO scheduler.
 */
public class InfoDetailLoadFunction implements o_2 {
    public final InfoDetailActivity activity;

    public InfoDetailLoadFunction(InfoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        String scopeId = (String) o;
        // Action 1 builds a new record through InfoFieldValueMapper, InfoNewFieldsFunction, titles
        // and top operations. Every other action goes through DetailLoadFunction to load and parse
        // an existing detail.
        if (activity.action == 1) {
            return s_2.Y("true").A0(Rx.createIOScheduler()).f0(Rx.createIOScheduler())
                    .J(new InfoFieldValueMapper(activity))
                    .J(new InfoNewFieldsFunction(activity))
                    .Z(new FieldTitleMapper(activity))
                    .Z(new DetailTopOperateMapper(activity));
        } else {
            return s_2.Y("true").A0(Rx.createIOScheduler()).f0(Rx.createIOScheduler())
                    .J(new DetailLoadFunction(activity))
                    .Z(new InfoDetailParseFunction(activity))
                    .J(new InfoDetailLoadHandler(activity));
        }
    }
}
