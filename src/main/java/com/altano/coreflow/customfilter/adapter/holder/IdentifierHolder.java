/*
 * Row for an identifier filter rule: a title plus an edit field whose text becomes the rule's
 * value with the symbol "like". A single TextWatcher is attached once in the constructor and
 * forwards every event to the watcher field. Each onBind replaces that field with a watcher tied
 * to the current item, so a recycled row writes to its new rule and listeners never pile up on the
 * field.
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.List;

public class IdentifierHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    public static int getLayoutId() {
        return LayoutRes.identifierItem;
    }

    public static int getItemType() {
        // Item type 4 is FilterAdapter's key for "identifier" schemas.
        return 4;
    }

    private TextView titleTv;
    private EditText inputEdt;

    public IdentifierHolder(View view) {
        super(view);
        titleTv = (TextView) view.findViewById(IdRes.filterTitle);
        inputEdt = (EditText) view.findViewById(IdRes.identifierInput);
        // Forwards edits to the watcher of the currently bound item
        inputEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(watcher != null){
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(watcher != null){
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(watcher != null){
                    watcher.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * Left empty because this row has no more chooser.
     */
    @Override
    public void bindFilterMore(FilterMoreCallback callback) {

    }

    public EditText getInputEdt() {
        return inputEdt;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * Swapped on every bind and read on each text event, so edits always reach whichever item is
     * bound at that moment.
     */
    private TextWatcher watcher;

    @Override
    public void onBind(List<FilterAdapterBean> list, final FilterAdapterBean itemData, final int position) {
        titleTv.setText(itemData.getFilterRule().getTitle());
        // The watcher is replaced before setText on purpose, so edits from then on go to this item
        // and not the previously bound one.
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
                // Every edit sets "like", including clearing the field to an empty string.
                itemData.getFilterRule().setSymbol("like");
            }
        };
        // This setText fires the new watcher's afterTextChanged, which writes the value back and
        // sets the symbol. For example, binding a rule with value "A12" leaves it at "A12" but
        // with symbol "like" before any typing.
        inputEdt.setText(itemData.getFilterRule().getValue());
    }
}
