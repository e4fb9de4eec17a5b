/*
 * Writes the text a request returns into the org field's value. It then restores the org value
 * from that text, refreshes the display and the related fields, and re-runs the expression check,
 * in that order. Failures go to the base handler.
 */
package com.altano.coreflow.workflow.core.provider;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class TextValueCallback extends AyResponseCallback {
    public final OrgFieldProvider owner;

    public TextValueCallback(OrgFieldProvider provider) {
        owner = provider;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
    }

    @Override
    public void onSuccess(Object text) {
        owner.field.getValue().setValue((String) text);
        owner.restoreOrgValue();
        owner.refreshDisplay();
        owner.refreshRelatedFields();
        owner.checkExpression();
    }
}
