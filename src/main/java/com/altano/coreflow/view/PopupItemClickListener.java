/*
 * Connects taps in the horizontal bar of OperatePopupWindow to its listener: it hands over the
 * Operate at the tapped position and then closes the popup.
 */
package com.altano.coreflow.view;

import com.altano.coreflow.info.adapter.OperateTextAdapter;

public class PopupItemClickListener implements OperateTextAdapter.OnItemClickListener {
    public final OperatePopupWindow popupWindow;

    public PopupItemClickListener(OperatePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(int position) {
        popupWindow.listener.handleOperate(popupWindow.operates.get(position));
        popupWindow.dismiss();
    }
}
