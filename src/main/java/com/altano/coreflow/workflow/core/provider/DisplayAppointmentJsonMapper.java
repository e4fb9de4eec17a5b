/*
 * Parses a member's JSON into a four-slot Object array for OrgStringMapper, which reads the slots
 * by index, so the order here and there must stay in step.
 */
package com.altano.coreflow.workflow.core.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.workflow.core.models.Appointment;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Parses a member's JSON response into: [name, mainJobId, List<Appointment>, rawJson].
 */
public class DisplayAppointmentJsonMapper implements Function {

    public DisplayAppointmentJsonMapper(OrgDisplayListMapper host) {
    }

    @Override
    public Object apply(Object t) {
        String json = (String) t;
        JSONObject jsonObject = JSON.parseObject(json);
        String displayName = jsonObject.getString("name");
        String mainJobId = jsonObject.getJSONObject("mainJob").getString("id");
        // The appoint array is read back as a string and reparsed into Appointment objects. The
        // raw JSON goes in the last slot so later stages can pass it on.
        List<Appointment> appointmentList = JSON.parseArray(jsonObject.getString("appoint"), Appointment.class);
        return new Object[]{displayName, mainJobId, appointmentList, json};
    }
}
