/*
 * Binds a person-entry row of the data filter list as a plain text box under the rule's title.
 * Typed text is copied into the bound filter rule as its value, with the symbol set to "like". The
 * constructor attaches one listener that passes changes on to the watcher field. Each onBind swaps
 * in a watcher bound to the current bean, so a recycled row never writes into a bean it showed
 * before.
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
 * 数据筛选的人员输入holder
 */

public class UserHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    private TextView titleTv;
    private EditText inputEdt;

    public UserHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);
        inputEdt = itemView.findViewById(IdRes.filter_input_edit);
        // The listener is attached only once, because attaching one per bind would stack listeners
        // on the reused view. It calls through to the watcher field and does nothing while that
        // field is null before the first bind.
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
        // The adapter maps this view type to this holder. It is separate from the 9, 10, 12 and 13
        // of the other holders here.
        return 11;
    }

    private TextWatcher watcher;

    @Override
    public void onBind(List<FilterAdapterBean> beans, FilterAdapterBean filterAdapterBean, int position) {

        titleTv.setText(filterAdapterBean.getFilterRule().getTitle());

        // A watcher is created per bind so that its closure points at the bean now bound to this
        // row.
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

        // The watcher was swapped just above, so this setText triggers it. Binding alone stores
        // the value back into the rule and sets the symbol to "like".
        inputEdt.setText(filterAdapterBean.getFilterRule().getValue());

    }

    @Override
    public void bindFilterMore(FilterMoreCallback filterMoreCallback) {

    }
}
