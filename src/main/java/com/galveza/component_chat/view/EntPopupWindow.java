/*
 * Adapts the shared list popup to EntListBean rows by supplying its four hooks: which rows are
 * items, the label taken from getValue, and reading and writing the tick through the bean's own
 * check flag, so the tick state lives on each bean rather than in the popup.
 */
package com.galveza.component_chat.view;

import android.view.View;

import com.altano.appresource.entity.EntListBean;

import java.util.List;

/** Drop-down of the user's enterprises to tick for a notice filter. */
public class EntPopupWindow extends BaseListPopupWindow<EntListBean> {

    public EntPopupWindow(View contentView, int width, int height, boolean focusable, List<EntListBean> entList) {
        super(contentView, width, height, focusable, entList);
    }

    @Override
    protected boolean isItem(Object row) {
        return row instanceof EntListBean;
    }

    @Override
    protected String label(EntListBean item) {
        return item.getValue();
    }

    @Override
    protected boolean isChecked(EntListBean item) {
        return item.isCheck();
    }

    @Override
    protected void setChecked(EntListBean item, boolean checked) {
        item.setCheck(checked);
    }
}
