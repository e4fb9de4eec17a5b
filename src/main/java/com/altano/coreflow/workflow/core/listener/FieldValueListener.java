package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

/**
 * Told when a field of a form changes its value or is shown/hidden, so the form can update the
 * fields that depend on it.
 */
public interface FieldValueListener extends ICall {

    void notifyValueChanged(Field field);

    /**
     * A field was shown (display true) or hidden; forms that do not track this ignore it.
     */
    default void notifyDisplayChanged(Field field, boolean display) {
    }
}
