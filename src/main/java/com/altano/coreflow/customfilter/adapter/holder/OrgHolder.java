/*
 * Binds a free-text filter rule to a row with a title and one EditText. A permanent watcher added
 * in the constructor forwards to the watcher field. onBind replaces that field with a watcher
 * bound to the current item, and each text change stores the text as the rule's value with symbol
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

public class OrgHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {
    // 部门
    private TextWatcher watcher;
    private TextView titleTv;
    private EditText inputEdt;

    public OrgHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);
        inputEdt = itemView.findViewById(IdRes.filter_org_edit);

        // Added once, because listeners accumulate across rebinds; only the target in the watcher
        // field changes.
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


    public static int getItemType() {
        return 7;
    }

    public static int getLayoutId() {
        return LayoutRes.item_filter_org;
    }

    public EditText getInputEdt() {
        return inputEdt;
    }

    public TextView getTitleTv() {
        return titleTv;
    }


    @Override
    public void onBind(List<FilterAdapterBean> data, FilterAdapterBean itemData, int position) {
        titleTv.setText(itemData.getFilterRule().getTitle());
        // Installed before the setText below, so loading the stored value also runs
        // afterTextChanged: the rule gets the displayed text back as its value and the symbol
        // "like".
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                itemData.getFilterRule().setValue(s.toString());
                itemData.getFilterRule().setSymbol("like");
            }
        };
        inputEdt.setText(itemData.getFilterRule().getValue());
    }
    /**
     * This row offers no more-options path, so the callback is ignored.
     */
    @Override
    public void bindFilterMore(FilterMoreCallback filterMoreCallback) {

    }
}
