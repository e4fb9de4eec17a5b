/*
 * Binds a numeric filter rule to a row that switches between one exact-value input and a min/max
 * range. The rule's symbol picks the mode: an empty symbol or "equal" shows the single field, and
 * any other symbol shows the range fields. Each EditText gets one permanent watcher in the
 * constructor that forwards to a replaceable delegate. setEdit nulls the delegates while it loads
 * the rule into the fields, then installs new ones bound to the current item, so loading text
 * never writes back into the rule and a recycled row never edits the previous item. Typing sets
 * "equal" for the single field and "gequal", "lequal" or "scope" for the range, and tapping
 * rangeTv flips the mode through toggleRangeMode.
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.galveza.flowbase.model.filter.FilterRule;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.List;

/**
 * 数值条件
 */
public class NumberHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    // 数值条件
    private TextView titleTv;
    private View inputLayout;
    private EditText inputEdt;
    private View rangeLayout;
    private EditText minEdt, maxEdt;
    private TextView rangeTv;
    /**
     * Delegates that the permanent watchers forward to; they are null while setEdit fills the
     * fields, which keeps those setText calls silent.
     */
    private TextWatcher inputWatch;
    private TextWatcher minWatch, maxWatch;

    public NumberHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);

        inputLayout = itemView.findViewById(IdRes.filter_input_layout);
        inputEdt = itemView.findViewById(IdRes.filter_input_edit);

        rangeLayout = itemView.findViewById(IdRes.filter_range_layout);

        minEdt = itemView.findViewById(IdRes.filter_min_edit);
        maxEdt = itemView.findViewById(IdRes.filter_max_edit);
        rangeTv = itemView.findViewById(IdRes.filter_range_text);

        // Registered once here and never removed; the delegate fields change instead, since each
        // addTextChangedListener call adds another listener on top of the earlier ones.
        inputEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (inputWatch != null) {
                    inputWatch.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputWatch != null) {
                    inputWatch.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputWatch != null) {
                    inputWatch.afterTextChanged(s);
                }
            }
        });

        minEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (minWatch != null) {
                    minWatch.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (minWatch != null) {
                    minWatch.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (minWatch != null) {
                    minWatch.afterTextChanged(s);
                }
            }
        });

        maxEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (maxWatch != null) {
                    maxWatch.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (maxWatch != null) {
                    maxWatch.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (maxWatch != null) {
                    maxWatch.afterTextChanged(s);
                }
            }
        });


        // All three fields use the plain number input class, with no decimal or sign flag.
        inputEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        minEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        maxEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
    }


    public static int getItemType() {
        return 6;
    }

    public static int getLayoutId() {
        return LayoutRes.item_filter_number;
    }

    public EditText getInputEdt() {
        return inputEdt;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    private void toggleRangeMode(FilterAdapterBean item, View v) {
        FilterRule rule = item.getFilterRule();
        // An empty symbol and "equal" both mean single mode here, so both switch to range: the
        // symbol becomes "scope" and the single value is cleared to "". Any other symbol,
        // including "gequal" and "lequal", switches back to "equal" and clears both bounds.
        if (TextUtils.isEmpty(rule.getSymbol())) {
            rule.setSymbol("scope");
            rule.setValue("");
            // setEdit with true refills the fields from the changed rule and focuses the field of
            // the new mode.
            setEdit(item, true);
        } else {
            if ("equal".equals(rule.getSymbol())) {
                rule.setSymbol("scope");
                rule.setValue("");
                setEdit(item, true);
            } else {
                rule.setSymbol("equal");
                rule.getValueX().setMin("");
                rule.getValueX().setMax("");
                setEdit(item, true);
            }
        }

    }

    private void setEdit(FilterAdapterBean itemData, boolean isShowKeyboard) {
        // Delegates are cleared before the three setText calls. Otherwise loading min and max
        // would run setMinMaxSymbol, and loading the single value would force "equal", overwriting
        // the stored symbol.
        setWatch(true, itemData);
        FilterRule rule = itemData.getFilterRule();
        inputEdt.setText(rule.getValue());
        minEdt.setText(itemData.getFilterRule().getValueX().getMin());
        maxEdt.setText(itemData.getFilterRule().getValueX().getMax());
        // The new delegates capture this itemData, so only typing after this point updates the
        // rule.
        setWatch(false, itemData);
        // Layout visibility and rangeTv's selected state follow the symbol; focus goes to the
        // first field of the visible mode only when isShowKeyboard is true.
        if (TextUtils.isEmpty(rule.getSymbol())) {
            inputLayout.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.GONE);
            rangeTv.setSelected(false);
            if (isShowKeyboard) {
                inputEdt.requestFocus();
            }
        } else {
            if ("equal".equals(rule.getSymbol())) {
                inputLayout.setVisibility(View.VISIBLE);
                rangeLayout.setVisibility(View.GONE);
                rangeTv.setSelected(false);
                if (isShowKeyboard) {
                    inputEdt.requestFocus();
                }
            } else {
                inputLayout.setVisibility(View.GONE);
                rangeLayout.setVisibility(View.VISIBLE);
                rangeTv.setSelected(true);
                if (isShowKeyboard) {
                    minEdt.requestFocus();
                }
            }
        }

        // A plain bind drops focus from all three fields, so a reused row does not keep the focus
        // of the item it showed before.
        if (!isShowKeyboard) {
            inputEdt.clearFocus();
            minEdt.clearFocus();
            maxEdt.clearFocus();
        }

    }

    /**
     * Derives the symbol from which bounds are filled: only min gives "gequal", only max gives
     * "lequal", and both or neither give "scope". For example, min "10" with max "" yields
     * "gequal". Because "scope" is also kept when both are empty, the row stays in range mode on
     * the next bind.
     */
    private void setMinMaxSymbol(FilterAdapterBean itemData) {
        if (TextUtils.isEmpty(itemData.getFilterRule().getValueX().getMax())) {

            if (TextUtils.isEmpty(itemData.getFilterRule().getValueX().getMin())) {
                itemData.getFilterRule().setSymbol("scope");
            } else {
                itemData.getFilterRule().setSymbol("gequal");
            }
        } else {
            if (TextUtils.isEmpty(itemData.getFilterRule().getValueX().getMin())) {
                itemData.getFilterRule().setSymbol("lequal");
            } else {
                itemData.getFilterRule().setSymbol("scope");
            }

        }
    }

    private void setWatch(boolean isClear, FilterAdapterBean itemData) {
        // With isClear true all three delegates are detached; otherwise new ones are built around
        // itemData.
        if (isClear) {
            inputWatch = minWatch = maxWatch = null;
        } else {
            inputWatch = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // input单输入条件，需要修改符号
                    itemData.getFilterRule().setSymbol("equal");
                    // The raw text is stored as the value with no numeric parsing, so an emptied
                    // field stores "" with symbol "equal".
                    itemData.getFilterRule().setValue(s.toString());
                }
            };

            minWatch = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The bound is stored as text, then the symbol is recomputed from both bounds.
                    itemData.getFilterRule().getValueX().setMin(s.toString());
                    setMinMaxSymbol(itemData);
                }
            };
            maxWatch = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    itemData.getFilterRule().getValueX().setMax(s.toString());
                    setMinMaxSymbol(itemData);
                }
            };
        }

    }


    @Override
    public void onBind(List<FilterAdapterBean> data, FilterAdapterBean itemData, int position) {
        // setEdit runs with false so binding never takes focus; the click listener is replaced on
        // each bind to point at the current item.
        titleTv.setText(itemData.getFilterRule().getTitle());
        setEdit(itemData, false);
        rangeTv.setOnClickListener(v -> toggleRangeMode(itemData, v));
    }

    /**
     * This row has no more-options path, so the callback is ignored.
     */
    @Override
    public void bindFilterMore(FilterMoreCallback filterMoreCallback) {

    }
}
