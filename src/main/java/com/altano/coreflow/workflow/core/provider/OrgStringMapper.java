/*
 * Second stage after DisplayAppointmentJsonMapper. It builds a one-member org list from the parsed
 * name and main job id, turns it into an org string through the org structure service, and
 * rewrites the appointment state of the host's OrgUserSelectField. The emitted flag is true only
 * when the member has more than one appointment; in that case the field's appointment list is
 * filled and the selected entry is found.
 */
package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.coreflow.workflow.core.models.Appointment;
import com.galveza.export.org.OrgServiceUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * Builds the org string for a member and records the member's appointments on the host provider.
 * Emits: [orgString, hasMultipleAppointments, rawJson].
 */
public class OrgStringMapper implements Function<Object[], Object[]> {

    public final OrgDisplayListMapper host;
    public final String entityId;

    public OrgStringMapper(OrgDisplayListMapper host, String entityId) {
        this.host = host;
        this.entityId = entityId;
    }

    /**
     * Reads the array built by DisplayAppointmentJsonMapper: [0] display name, [1] main job id, [2]
     * appointment list, [3] raw JSON. The order must match that mapper.
     */
    @Override
    public Object[] apply(Object[] t) {
        Object[] entity = t;
        String displayName = (String) entity[0];
        String mainJobId = (String) entity[1];
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(displayName);
        OrgColleaguesEntity orgColleaguesEntity = new OrgColleaguesEntity();
        orgColleaguesEntity.setId(entityId);
        orgColleaguesEntity.setParentId(mainJobId);
        orgColleaguesEntity.setType("member");
        orgColleaguesEntity.setName(nameList);
        ArrayList<OrgColleaguesEntity> combinedList = new ArrayList<>();
        combinedList.add(orgColleaguesEntity);
        String appointmentJsonString = (String) entity[3];
        OrgUserSelectField fieldProvider = host.provider;
        // Both lists are cleared on every call, so a member with one appointment or none leaves
        // them empty.
        fieldProvider.appointments.clear();
        fieldProvider.selectedAppointments.clear();
        // A null slot counts as no appointments.
        List<Appointment> appointmentList = entity[2] == null ? new ArrayList<>() : (List<Appointment>) entity[2];
        // An existing selection is kept. Otherwise the first appointment becomes the selection, if
        // there is one.
        if (TextUtils.isEmpty(fieldProvider.appointId) && !appointmentList.isEmpty()) {
            fieldProvider.appointId = appointmentList.get(0).getId();
        }
        if (appointmentList.size() > 1) {
            fieldProvider.appointments.addAll(appointmentList);
            // Finds the appointment whose id equals appointId. For example, with ids a, b, c and
            // appointId b, b is selected and selectedIndex becomes 1. If none matches,
            // selectedAppointments stays empty and selectedIndex keeps its previous value.
            for (int i = 0, size = appointmentList.size(); i < size; i++) {
                Appointment appointment = fieldProvider.appointments.get(i);
                if (appointment.getId().equals(fieldProvider.appointId)) {
                    fieldProvider.selectedAppointments.add(appointment);
                    fieldProvider.selectedIndex = i;
                    break;
                }
            }
            return new Object[]{
                    OrgServiceUtil.getOrgStructureService().toORGString(combinedList, displayName, mainJobId),
                    true, appointmentJsonString};
        }
        // With a single appointment, appointId may still have been set above, but both lists stay
        // empty.
        return new Object[]{
                OrgServiceUtil.getOrgStructureService().toORGString(combinedList, displayName, mainJobId),
                false, appointmentJsonString};
    }
}
