/*
 * Closes the popup, then passes the click on to the popup's listener if one is set.
 * OperatePopupWindow supplies the item position as type, together with the matching Operate.
 */
package com.altano.coreflow.info.view;

import com.altano.coreflow.info.adapter.OperateAdapter;

public class PopupItemClickForwarder implements OperateAdapter.OnOperateClickListener {
    public final OperatePopupWindow popup;

    public PopupItemClickForwarder(OperatePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onOperateClick(int type, Object model) {
        popup.dismiss();
        if (popup.listener != null) {
            popup.listener.onOperateClick(type, model);
        }
    }
}
