package com.altano.coreflow.history.filter.holder;

import android.text.Editable;
import android.text.TextWatcher;

import com.altano.coreflow.entity.HistoryFilterBean;

/**
 * The text watcher of a text filter row: what the user types becomes the value of the row's
 * filter rule.
 */
public class SelectedMemberAdapter implements TextWatcher {

    public final TextInputHolder holder;
    public final HistoryFilterBean filterBean;

    public SelectedMemberAdapter(TextInputHolder holder, HistoryFilterBean filterBean) {
        this.holder = holder;
        this.filterBean = filterBean;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        filterBean.setValue(s.toString());
    }
}
