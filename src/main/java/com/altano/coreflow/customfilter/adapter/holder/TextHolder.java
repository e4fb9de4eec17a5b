/*
 * Binds a free-text row of the data filter list, with the rule's title above an input box whose
 * text is saved into the bound filter rule. A single listener registered in the constructor hands
 * each change to the watcher field. onBind replaces that field with a watcher tied to the bean
 * being shown, so typing updates that bean's value and sets its symbol to "like".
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
 * 数据筛选的文本显示holder
 */

public class TextHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    private TextView titleTv;
    private EditText inputEdt;

    public TextHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);
        inputEdt = itemView.findViewById(IdRes.filter_input_edit);
        // This listener is registered once for the life of the view; registering one per bind
        // would pile up listeners as the holder is reused. It forwards to the current watcher
        // field and ignores edits until onBind has set that field.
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
        // The adapter uses this view type to pick this holder. It is distinct from the 9 and 11 to
        // 13 used by the other holders here.
        return 10;
    }

    private TextWatcher watcher;

    @Override
    public void onBind(List<FilterAdapterBean> beans, FilterAdapterBean filterAdapterBean, int position) {

        titleTv.setText(filterAdapterBean.getFilterRule().getTitle());

        // A new watcher is built per bind so that edits reach the bean bound now, not one shown
        // earlier in this reused view.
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

        // Because the new watcher is already in place, this setText fires it. The rule gets its
        // own value back and the symbol "like" as soon as the row binds.
        inputEdt.setText(filterAdapterBean.getFilterRule().getValue());

    }

    @Override
    public void bindFilterMore(FilterMoreCallback filterMoreCallback) {

    }
}
