package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.workflow.core.models.Appointment;

import java.util.List;

/**
 * Receives the full data (JSON) of the user just picked in single choice and offers the user's
 * appointments: with more than one, the appointment chooser is shown (AttachmentClickListener opens
 * it with this JSON); the user's main job is selected unless another is already chosen. The form is
 * told the user's data and chosen appointment so fields reading from this user update.
 */
public class AttachmentHost extends AyResponseCallback<String> {

    public final OrgUserSelectField owner;
    public final String recordKey;

    public AttachmentHost(OrgUserSelectField owner, String recordKey) {
        this.owner = owner;
        this.recordKey = recordKey;
    }

    @Override
    public void onSuccess(String json) {
        JSONObject object = JSON.parseObject(json);
        if (object == null) {
            return;
        }
        List<Appointment> appointments = JSON.parseArray(object.getString("appoint"), Appointment.class);
        JSONObject mainJob = object.getJSONObject("mainJob");
        owner.appointments.clear();
        owner.selectedAppointments.clear();
        owner.selectedIndex = -1;
        owner.appointId = mainJob != null ? mainJob.getString("id") : "";
        if (TextUtils.isEmpty(owner.appointId) && appointments != null && !appointments.isEmpty()) {
            owner.appointId = appointments.get(0).getId();
        }
        if (appointments != null && appointments.size() > 1) {
            owner.appointments.addAll(appointments);
            for (int i = 0; i < appointments.size(); i++) {
                if (appointments.get(i).getId().equals(owner.appointId)) {
                    owner.selectedAppointments.add(appointments.get(i));
                    owner.selectedIndex = i;
                    break;
                }
            }
            owner.placeholderView.setVisibility(View.VISIBLE);
            owner.placeholderView.setOnClickListener(new AttachmentClickListener(this, json));
        } else {
            owner.placeholderView.setVisibility(View.GONE);
        }
        // The stored value carries the chosen appointment.
        owner.refreshDisplay(false);
        if (owner.slaveListener != null) {
            owner.slaveListener.onDependentValueChanged(owner.field, json, owner.appointId);
        }
    }
}
