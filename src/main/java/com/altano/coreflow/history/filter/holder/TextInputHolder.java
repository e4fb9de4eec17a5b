/*
 * Binds a free-text filter row: the title and the bean's current value are shown in an EditText.
 * Each bind installs a new watcher for that bean, and the DelegatingTextWatcher registered once in
 * the constructor forwards edits to it.
 */
package com.altano.coreflow.history.filter.holder;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.history.filter.HistoryFilterView;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：输入类型的查询条件
 */
public class TextInputHolder extends BaseHolder implements FilterItemView {

    /**
     * The watcher for the current bean; DelegatingTextWatcher reads it on every text event.
     */
    public TextWatcher watcher;
    public TextView titleView;
    public EditText inputView;

    public TextInputHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(IdRes.filterTitle);
        inputView = itemView.findViewById(IdRes.filterInput);
        new ArrayList<>();
        // Only this one listener is ever added to the EditText; per-bean behaviour comes from
        // swapping watcher.
        inputView.addTextChangedListener(new DelegatingTextWatcher(this));
    }

    @Override
    public void setCallback(HistoryFilterView callback) {

    }

    @Override
    public void onBind(List data, Object bean, int position) {
        final HistoryFilterBean filterBean = (HistoryFilterBean) bean;
        titleView.setText(filterBean.getTitle());
        // The watcher is swapped before setText, so the text restored on the next line is reported
        // to the new watcher for this bean.
        watcher = new SelectedMemberAdapter(this, filterBean);
        inputView.setText(filterBean.getValue());
    }

    @Override
    public void onExtras(String extras1, String extras2, String extras3, String extras4, String extras5) {

    }

}
