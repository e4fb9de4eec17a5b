/*
 * Lets the user stamp with a chosen seal. The seal comes from the constructor or, after
 * recreation, from the Parcelable "seal" argument. The form context (entity, app, form, node,
 * table and record ids) comes from the activity's "data" bundle. Pressing stamp checks the seal's
 * remaining counts and then posts an updateInstanceNodeData request. SealCheckCallback opens the
 * camera screen with request code 290, and onActivityResult finishes the activity when that screen
 * returns RESULT_OK.
 */
package com.galveza.sealmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.BaseFragment2;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.SealStrings;
import com.galveza.sealmanager.bean.SealBean;
import com.galveza.sealmanager.inter.DataflowService;

import java.util.HashMap;

public class SealStampFragment extends BaseFragment2 {
    public TextView nameView;
    public SealBean seal;

    public String entId;
    public String appId;
    public String formId;
    public String nodeId;
    public String mainTableId;
    public String mainRecordId;
    public String slaveTableId;

    public SealStampFragment() {
        super();
    }

    public SealStampFragment(SealBean seal) {
        super();
        this.seal = seal;
        Bundle arguments = new Bundle();
        arguments.putParcelable("seal", seal);
        setArguments(arguments);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(SealLayouts.fragmentSealStamp);
        nameView = findViewById(SealIds.nameText);

        Bundle bundle;
        // Without an activity an empty Bundle is used, so every id read below stays null.
        if (getActivity() != null) {
            bundle = getActivity().getIntent().getBundleExtra("data");
        } else {
            bundle = new Bundle();
        }

        entId = bundle.getString("entId");
        // The app id is read from the key "app", not "appId".
        appId = bundle.getString("app");
        formId = bundle.getString("formId");
        nodeId = bundle.getString("nodeId");
        mainTableId = bundle.getString("mainTableId");
        mainRecordId = bundle.getString("mainRecordId");
        slaveTableId = bundle.getString("slaveTableId");

        if (seal == null) {
            seal = requireArguments().getParcelable("seal");
        }
        nameView.setText(seal.getName());
        findViewById(SealIds.stampButton).setOnClickListener(this::onStampClick);
    }

    public final void onStampClick(View view) {
        try {
            // Both counts must parse as integers; null or non-numeric text throws
            // NumberFormatException, which the catch below reports as a times error. Stamping goes
            // ahead if either count is positive. For example, "0" and "3" goes ahead, while "0"
            // and "0" shows the no-remaining-times message.
            int normalTime = Integer.parseInt(seal.getNormalTimes());
            int duringTime = Integer.parseInt(seal.getDuringTimes());
            if (normalTime > 0 || duringTime > 0) {
                showProgress();
                HashMap<String, String> options = new HashMap<>();

                options.put("master_table_id", mainTableId);
                options.put("master_record_id", mainRecordId);
                options.put("table_id", slaveTableId);
                options.put("record_id", seal.getRecordId());
                // The data sent is an empty JSON array, "[]".
                options.put("data", new JSONArray().toJSONString());
                Rx.req(RetrofitManager.create(DataflowService.class).updateInstanceNodeData(entId, appId, formId, nodeId, options)).subscribe(new SealCheckCallback(this));
            } else {
                showToast(getString(SealStrings.noRemainingTimes));
            }
        } catch (Exception e) {
            showToast(getString(SealStrings.sealTimesError));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 290 matches the request code SealCheckCallback uses when it launches CameraSealActivity.
        if (requestCode == 290 && resultCode == Activity.RESULT_OK && getActivity() != null) {
            getActivity().finish();
        }
    }


}
