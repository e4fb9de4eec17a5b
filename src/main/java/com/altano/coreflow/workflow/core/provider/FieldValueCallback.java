/*
 * Receives the result of a default-value lookup for a radio field and, when
 * RadioFieldProvider.shouldUpdateValue allows it, stores the value, restores the selection,
 * redraws the text and tiling labels, then notifies listeners.
 */
package com.altano.coreflow.workflow.core.provider;

import com.altano.base.httplib.callback.AyResponseCallback;

public class FieldValueCallback extends AyResponseCallback {
    public final RadioFieldProvider provider;

    public FieldValueCallback(RadioFieldProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is read as a two-element array, with a boolean at index 0 and the value
        // string at index 1.
        Object[] data = (Object[]) result;
        String value = (String) data[1];
        boolean isMultiple = (boolean) data[0];
        if (RadioFieldProvider.shouldUpdateValue(provider)) {
            provider.field.getValue().setValue(value);
            provider.restoreSelection();
            provider.refreshShowValue();
            if ("tiling".equals(provider.radioMode.getDisplaymode())) {
                if ("row".equals(provider.radioMode.getDirection())) {
                    provider.bindTilingOptions(false);
                } else {
                    provider.bindTilingOptions(true);
                }
            }
            provider.notifyChanged();
        }
    }


}
