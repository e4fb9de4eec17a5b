/*
 * Pairs a LabelOperateHelper with its BottomSheetDialog as the listener for actions picked through
 * LabelOperateAdapter. It declares no methods of its own and keeps both references as final
 * fields.
 */
package com.altano.coreflow.info.view;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.altano.coreflow.info.adapter.LabelOperateAdapter;

public class BottomSheetItemListener implements LabelOperateAdapter.OnActionSelectedListener {
    public final BottomSheetDialog dialog;
    public final LabelOperateHelper owner;

    public BottomSheetItemListener(LabelOperateHelper owner, BottomSheetDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
