/*
 * Handles a successful lookup of one org user for an OrgUserSelectField. It turns the returned
 * name and parent id into a single member entry and writes that entry's org string into the field
 * value. It then rebuilds the owner's appointment lists and selection from the returned
 * appointments. The response array is read by position: 0 is the name, 1 the parent id, 2 the
 * appointment list (may be null), and 3 the default text for the dialog and the dependency
 * listener.
 */
package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;
import android.view.View;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.workflow.core.models.Appointment;
import com.galveza.export.org.OrgServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointmentLoadCallback extends AyResponseCallback<Object[]> {
    public final OrgUserSelectField owner;
    public final String id;

    public AppointmentLoadCallback(OrgUserSelectField provider, String id) {
        owner = provider;
        this.id = id;
    }

    private void updateText(String text, View view) {
        owner.showAppointmentDialog(view.getContext(), text);
    }

    @Override
    public void onSuccess(Object[] data) {
        String name = (String) data[0];
        String parentId = (String) data[1];
        ArrayList<String> names = new ArrayList<>();
        names.add(name);
        OrgColleaguesEntity ent = new OrgColleaguesEntity();
        ent.setId(id);
        ent.setParentId(parentId);
        ent.setType("member");
        ent.setName(names);
        ArrayList<OrgColleaguesEntity> list = new ArrayList<>();
        list.add(ent);
        // The org string is built from a one-element list, so the field ends up holding only this
        // user.
        String orgValue = OrgServiceUtil.getOrgStructureService().toORGString(list, name, parentId);
        owner.field.getValue().setValue(orgValue);
        owner.loadValueJson(owner.field.getValue().getValue());
        owner.refreshWrText();

        String defaultValue = (String) data[3];
        // Both lists are emptied before they are refilled, so a repeated load does not stack
        // entries.
        owner.appointments.clear();
        owner.selectedAppointments.clear();
        List<Appointment> appointments = data[2] == null ? new ArrayList<>() : (List<Appointment>) data[2];
        // An existing appointId is kept; otherwise the first appointment is taken, if there is
        // one.
        if (TextUtils.isEmpty(owner.appointId) && !appointments.isEmpty()) {
            owner.appointId = appointments.get(0).getId();
        }
        // In multiple mode, or with zero or one appointment, there is nothing to choose. The
        // placeholder is hidden and both lists stay empty.
        if (owner.multiple || appointments.size() <= 1) {
            owner.placeholderView.setVisibility(View.GONE);
        } else {
            owner.appointments.addAll(appointments);
            int size = appointments.size();
            // Only the first id match is selected. For example, with appointments A, B, C and
            // appointId B, selectedIndex becomes 1. If nothing matches, selectedIndex keeps its
            // previous value and selectedAppointments stays empty.
            for (int i = 0; i < size; i++) {
                Appointment ap = owner.appointments.get(i);
                if (ap.getId().equals(owner.appointId)) {
                    owner.selectedAppointments.add(ap);
                    owner.selectedIndex = i;
                    break;
                }
            }
            owner.placeholderView.setVisibility(View.VISIBLE);
            owner.placeholderView.setOnClickListener(view -> updateText(defaultValue, view));
        }
        // The listener is called on every path, with appointId still empty when no appointment
        // came back and none was set before.
        owner.slaveListener.onDependentValueChanged(owner.field, defaultValue, owner.appointId);
        owner.refreshFieldConfig();
        owner.checkExpression();
    }
}
