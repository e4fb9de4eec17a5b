/*
 * Handles a tap on one row of the label-action sheet: it looks up that row's action model, runs
 * the matching label operation through the helper held by the sheet's listener, then closes the
 * sheet.
 */
package com.altano.coreflow.info.adapter;

import android.view.View;

import com.altano.coreflow.info.model.InfoLabelOperateModel;
import com.altano.coreflow.info.view.BottomSheetItemListener;
import com.altano.coreflow.info.view.LabelOperateHelper;

public class ActionClickListener implements View.OnClickListener {
    public final int position;
    public final LabelOperateAdapter adapter;

    public ActionClickListener(LabelOperateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LabelOperateAdapter.OnActionSelectedListener listener = adapter.listener;
        // The position was captured when the row was bound, so it indexes the same model list the
        // row was drawn from.
        InfoLabelOperateModel model = adapter.models.get(position);
        // The adapter's listener has to be a BottomSheetItemListener, because this cast is how the
        // helper and the dialog are reached.
        BottomSheetItemListener itemListener = (BottomSheetItemListener) listener;
        LabelOperateHelper helper = itemListener.owner;
        int type = model.getType();
        // 1 sets the label as default and 2 cancels it. 3 and 4 (edit, delete) go to
        // showOperateDialog.
        if (type == 1) {
            helper.updateLabelDefault("1");
        } else if (type == 2) {
            helper.updateLabelDefault("0");
        } else if (type == 3 || type == 4) {
            helper.showOperateDialog(model);
        }
        // Dismissal runs for every type, including any type not matched above.
        itemListener.dialog.dismiss();
    }
}
