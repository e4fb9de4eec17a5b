package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;

public class ChildOperateListener extends InfoOperateHandler {

    public final InfoChildDetailActivity activity5;

    public ChildOperateListener(InfoChildDetailActivity activity) {

        this.activity5 = activity;
    }

    @Override
    public void onCompleted() {

        // The caller receives RESULT_OK with operate=delete. setResult must come before finish()
        // for the result to be delivered.
        Intent intent = new Intent();
        intent.putExtra("operate", "delete");
        activity5.setResult(Activity.RESULT_OK, intent);
        activity5.finish();
    }

    @Override
    public void onReload() {

        activity5.reloadDetail();
    }

    @Override
    public void onComment() {

        InfoChildDetailActivity.openMsgCenterDetail(activity5);
    }

    @Override
    public void editRecord() {

        InfoChildDetailActivity.switchToEdit(activity5);
    }

    @Override
    public void onSave() {

        InfoChildDetailActivity.saveData(activity5);
    }
}
