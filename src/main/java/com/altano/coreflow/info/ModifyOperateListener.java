/*
 * Refreshes the modify dialog's presenter after request actions 1, 2 or 10, or after a removal,
 * but only while the presenter holds a dialog.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;

public class ModifyOperateListener extends InfoOperateHandler {

    public final ModifyDialogPresenter presenter;

    public ModifyOperateListener(ModifyDialogPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onRequestDone(int action) {

        // Any other action code is ignored and nothing is refreshed.
        switch (action) {
            case 1:
            case 2:
            case 10:
                if (null != presenter.dialog) {
                    presenter.refresh();
                }
                break;
        }
    }

    @Override
    public void onRemoved() {

        if (null != presenter.dialog) {
            presenter.refresh();
        }
    }
}
