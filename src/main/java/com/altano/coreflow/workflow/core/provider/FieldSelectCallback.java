/*
 * Applies a successful selection response to its OrgUserSelectField owner. It stores the value,
 * then reloads the owner's value JSON and text. For single selection it also shows or hides the
 * placeholder link and notifies the slave listener, and it then refreshes the field config and
 * expressions.
 */
package com.altano.coreflow.workflow.core.provider;

import android.view.View;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class FieldSelectCallback extends AyResponseCallback<Object[]> {
    public final OrgUserSelectField owner;

    public FieldSelectCallback(OrgUserSelectField owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object[] data) {

        owner.field.getValue().setValue((String) data[0]);

        owner.loadValueJson(owner.field.getValue().getValue());

        owner.refreshWrText();

        if (!owner.multiple) {
            // Indexes 1 and 2 are read only for single selection, so a multiple-selection response
            // needs only the value at index 0.
            boolean hasLink = (boolean) data[1];
            String appointmentId = (String) data[2];
            if (hasLink) {
                owner.placeholderView.setVisibility(View.VISIBLE);
                owner.placeholderView.setOnClickListener(view -> openLink(appointmentId, view));
            } else {
                owner.placeholderView.setVisibility(View.GONE);
            }

            owner.slaveListener.onDependentValueChanged(owner.field, appointmentId, owner.appointId);
        }
        owner.refreshFieldConfig();
        owner.checkExpression();
    }

    private void openLink(String value, View view) {
        owner.showAppointmentDialog(view.getContext(), value);
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
    }
}
