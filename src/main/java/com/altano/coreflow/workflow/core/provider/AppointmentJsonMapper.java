/*
 * Parses a JSON string with fastjson into a four-element array: the name, the id inside mainJob,
 * the appoint array decoded as Appointment objects, and the original text, in that order.
 */
package com.altano.coreflow.workflow.core.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.workflow.core.models.Appointment;

import java.util.List;

import io.reactivex.functions.Function;

public class AppointmentJsonMapper implements Function {
    public AppointmentJsonMapper(OrgUserSelectField owner) {
    }

    @Override
    public Object apply(Object o) {
        String entity = (String) o;
        JSONObject object = JSON.parseObject(entity);
        String name = object.getString("name");
        // A missing mainJob object yields null from getJSONObject, so this line throws rather than
        // giving a null id.
        String mainJobId = object.getJSONObject("mainJob").getString("id");
        String appointJson = object.getString("appoint");
        List<Appointment> appointments = JSON.parseArray(appointJson, Appointment.class);
        return new Object[]{name, mainJobId, appointments, entity};
    }
}
