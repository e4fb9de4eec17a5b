package com.altano.coreflow.workflow.core.listener;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.core.ICall;

/**
 * The form holding a node's fields; given values to apply to them (field id → value).
 */
public interface NodeListener extends ICall {

    void applyJsonData(JSONObject data);
}
