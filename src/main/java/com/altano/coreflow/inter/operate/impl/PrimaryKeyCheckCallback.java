/*
 * Processes the result of a batch primary-key duplicate check. The response is a JSON array string
 * of record ids. Each InfoData record in the constructor's list whose id matches adds its
 * keyColumn value, formatted by PrimaryKeyUtils, as a label. Labels build an AlertDialog message,
 * with a separate wording when every row is duplicated; with no labels, a success toast is shown
 * instead. In every success case presenter.onActionDone(10) runs last.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the server's list of record ids whose primary keys are duplicated:
 * shows the affected keys in a dialog, or a success toast when there are none.
 */
public class PrimaryKeyCheckCallback extends AyResponseCallback {

    public final InfoBatchOperateHandler presenter;
    /**
     * These are the rows sent for checking: their ids are matched against the response, and their
     * count is the total for the all-duplicated test.
     */
    public final List records;

    public PrimaryKeyCheckCallback(InfoBatchOperateHandler presenter, ProgressDialogCallBack cb, List records) {
        super(cb);
        this.presenter = presenter;
        this.records = records;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object needOmit) {
        String idsJson = (String) needOmit;
        int totalRows = records.size();
        ArrayList<String> duplicateLabels = new ArrayList<>();

        // Resolve each duplicate's id to its primary key value.
        try {
            // A null or empty response yields no labels and so leads to the success toast.
            if (!TextUtils.isEmpty(idsJson)) {
                List<String> duplicateIds = JSON.parseArray(idsJson, String.class);
                for (Object recordObj : records) {
                    InfoData record = (InfoData) recordObj;
                    if (duplicateIds.contains(record.getId())) {
                        // A matching record without a keyColumn field still adds an empty label,
                        // so it still counts toward the all-rows comparison.
                        String displayValue = "";
                        for (CardFieldValue fv : record.getFieldValueList()) {
                            // If several fields carry keyColumn, the last one wins.
                            if ("keyColumn".equals(fv.getProperty())) {
                                displayValue = PrimaryKeyUtils.filterArr(
                                    PrimaryKeyUtils.getPrimaryKey(fv.getType(), fv.getValue())
                                );
                            }
                        }
                        duplicateLabels.add(displayValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!duplicateLabels.isEmpty()) {
            // Example: 3 rows with 3 duplicate ids give the all-repeat text; 3 rows where only A
            // and B repeat give the repeat text with "A, B", because the list's brackets are
            // stripped from toString.
            String message = duplicateLabels.size() == totalRows
                ? presenter.context.getString(R.string.cform_primary_key_all_repeat)
                : presenter.context.getString(R.string.cform_primary_key_repeat,
                    duplicateLabels.toString().replace("[", "").replace("]", ""));
            AlertDialog dialog = new AlertDialog(presenter.context);
            dialog.setTipTextGravity(Gravity.CENTER);
            dialog.setMessage(message);
            dialog.setNegativeButton(presenter.context.getString(R.string.cform_dialog_got_it),
                new DuplicateKeyDialogClick(presenter, dialog));
        } else {
            ToastUtil.getInstance().showToast(R.string.cform_card_add_submit_success, ToastUtil.TOAST_TYPE.SUCCESS);
        }

        presenter.onActionDone(10);
    }
}
