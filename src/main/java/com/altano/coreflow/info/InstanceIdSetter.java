/*
 * Stores the first element of the save result as the info node's instance id, then emits "true".
 * The array must hold at least one element.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class InstanceIdSetter implements Function<String[], String> {

    public final DetailSaveFunction activity;

    public InstanceIdSetter(DetailSaveFunction activity) {
        this.activity = activity;
    }

    @Override
    public String apply(String[] result) {
        activity.activity.infoNode.instance_id = result[0];
        return "true";
    }
}
