package com.galveza.component.selectText.listener;

import com.galveza.component.selectText.model.SelectOption;

import java.util.List;

/** Supplies the menu of a selection and carries out the option the user picks. */
public interface OnOperateListener {
    List<SelectOption> getOperateList();

    void onOperate(SelectOption selectOption);
}
