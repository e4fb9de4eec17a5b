package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;

/**
 * Asked to show itself when any of its fields is visible and to hide otherwise.
 */
public interface BlockRefreshListener extends ICall {

    void refreshVisibility();
}
