package com.altano.coreflow.info;

import p.a.j0.o_2;

public class InstanceIdSetter implements o_2<String[], String> {

    public final DetailSaveFunction activity;

    public InstanceIdSetter(DetailSaveFunction activity) {
        this.activity = activity;
    }

    @Override
    public String apply(String[] result) {
        // Takes the first returned id as the node's instance id. Always returns "true".
        activity.activity.node.instance_id = result[0];
        return "true";
    }
}
