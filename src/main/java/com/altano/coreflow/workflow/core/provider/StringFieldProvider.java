package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galveza.flowbase.model.field.Field;

/**
 * Provider of a short text field ("String", also the fallback for unknown types): a text field
 * shown on one line. Plain values are edited in the text editor page, data-source values are
 * picked like any text data source.
 */
public class StringFieldProvider extends TextFieldProvider {

    @Override
    public void bindReadOnlyView(Activity context, LinearLayout container, Field formField) {
        super.bindReadOnlyView(context, container, formField);
        if (!datasource) {
            editText.setWrMinLines(1);
            editText.setWrMaxLines(1);
            editText.setWrGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            editText.getReadTv().setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
