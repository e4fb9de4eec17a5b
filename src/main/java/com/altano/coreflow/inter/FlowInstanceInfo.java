/*
 * Exposes a flow instance's app id, instance id and operates.
 */
package com.altano.coreflow.inter;

import com.galveza.flowbase.model.Operate;

import java.util.List;

public interface FlowInstanceInfo {
    String getAppId();

    String getInstanceId();

    List<Operate> getOperates();
}
