/*
 * Connects operate events to InfoChildDetailDialogActivity. A reload refreshes its bottom bar, a
 * save starts submitDelete, and completion finishes the dialog with RESULT_OK and an "operate"
 * extra of "delete".
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;

/**
 * 操作回调，子表单选列表详情dialog
 */
public class ChildDetailOperateListener extends InfoOperateHandler {
    public final InfoChildDetailDialogActivity dialogActivity;

    public ChildDetailOperateListener(InfoChildDetailDialogActivity activity) {
        this.dialogActivity = activity;
    }

    @Override
    public void onReload() {
        dialogActivity.updateBottomBar();
    }

    @Override
    public void onCompleted() {
        Intent intent = new Intent();
        intent.putExtra("operate", "delete");
        dialogActivity.setResult(Activity.RESULT_OK, intent);
        dialogActivity.finish();
    }

    @Override
    public void onSave() {
        dialogActivity.submitDelete();
    }

    /**
     * Left empty, so an edit request from the handler has no effect on this dialog.
     */
    @Override
    public void editRecord() {
    }
}
