package com.altano.coreflow.inter;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies a params map, a header map and a url for a flow.
 */
public interface FlowParamsProvider {
    Map<String, Object> getParams();

    HashMap<String, String> getHeaders();

    String getUrl();
}
