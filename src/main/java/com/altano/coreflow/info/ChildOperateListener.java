/*
 * Bridges the shared info operate handler to an InfoChildDetailActivity. Completion ends the
 * screen with a delete result, while reload, comment, edit and save requests are forwarded to the
 * activity's own methods.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;

public class ChildOperateListener extends InfoOperateHandler {

    public final InfoChildDetailActivity childActivity;

    public ChildOperateListener(InfoChildDetailActivity activity) {

        this.childActivity = activity;
    }

    @Override
    public void onCompleted() {

        Intent intent = new Intent();
        // The "operate" extra set to "delete", together with RESULT_OK, lets the launching screen
        // tell which operation ended this detail page.
        intent.putExtra("operate", "delete");
        childActivity.setResult(Activity.RESULT_OK, intent);
        childActivity.finish();
    }

    @Override
    public void onReload() {

        childActivity.reloadDetail();
    }

    @Override
    public void onComment() {

        InfoChildDetailActivity.openMsgCenterDetail(childActivity);
    }

    @Override
    public void editRecord() {

        InfoChildDetailActivity.switchToEdit(childActivity);
    }

    @Override
    public void onSave() {

        InfoChildDetailActivity.saveData(childActivity);
    }
}
