/*
 * Binds one text-input row of the data filter list. It shows the rule's title and writes whatever
 * the user types into that row's filter rule. The constructor attaches one permanent listener that
 * forwards to the watcher set by the latest onBind, so a recycled holder only writes into the bean
 * it currently shows. Every edit stores the text as the rule's value and sets its symbol to
 * "like".
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.List;

/**
 * 数据筛选的字符串显示holder
 */

public class StringHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    private TextView titleTv;
    private EditText inputEdt;

    public StringHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);
        inputEdt = itemView.findViewById(IdRes.filter_input_edit);
        // The listener is added once here, not in onBind, because adding one per bind would stack
        // listeners on a reused view. It only delegates to the current watcher field, and edits do
        // nothing while that field is still null before the first bind.
        inputEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watcher != null) {
                    watcher.afterTextChanged(s);
                }
            }
        });
    }

    public EditText getInputEdt() {
        return inputEdt;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * 获取该holder的布局id
     */
    public static int getLayoutId() {
        return LayoutRes.filter_input_item;
    }

    /**
     * 获取该holder的item类型
     */
    public static int getItemType() {
        // This is the view type the adapter uses to choose this holder. It differs from the 10 to
        // 13 returned by the other holders here.
        return 9;
    }

    private TextWatcher watcher;

    @Override
    public void onBind(List<FilterAdapterBean> beans, FilterAdapterBean filterAdapterBean, int position) {

        titleTv.setText(filterAdapterBean.getFilterRule().getTitle());

        // The watcher is replaced on every bind so that its closure captures the newly bound bean.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterAdapterBean.getFilterRule().setValue(s.toString());
                filterAdapterBean.getFilterRule().setSymbol("like");
            }
        };

        // The text is set after the watcher swap, so setting it fires the new watcher. The shown
        // value is written back to the same rule, and its symbol becomes "like" even with no user
        // edit.
        inputEdt.setText(filterAdapterBean.getFilterRule().getValue());

    }

    @Override
    public void bindFilterMore(FilterMoreCallback filterMoreCallback) {

    }
}
