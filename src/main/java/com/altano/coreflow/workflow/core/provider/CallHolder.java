package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.core.IProvider;
import com.altano.coreflow.workflow.core.models.ProviderType;

/**
 * A model that holds registered calls and tells which field provider shows it.
 */
public interface CallHolder extends IProvider {

    ProviderType getWorkProviderType();
}
