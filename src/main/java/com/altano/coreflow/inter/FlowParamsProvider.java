package com.altano.coreflow.inter;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies a params map, a header map and a url for a flow.
 */
public interface FlowParamsProvider {
    // Not getParams: Context.getParams() (API 31) has that name.
    Map<String, Object> getFlowParams();

    HashMap<String, String> getHeaders();

    String getUrl();
}
