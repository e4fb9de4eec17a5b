/*
 * Shows one changed field from a history entry: a title built from the field's schema and the
 * value change. When an old value exists it is struck through and recolored, followed by a space
 * and the new value; otherwise only the new value appears.
 */
package com.altano.coreflow.info.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.info.listener.SchemaProvider;
import com.altano.coreflow.info.model.InfoHistory;
import com.galveza.flowbase.model.field.Schema;

public class InfoHistoryDataView extends LinearLayout {

    public TextView titleView;
    public TextView valueView;

    public InfoHistoryDataView(Context context) {
        super(context);
        initViews();
    }

    public InfoHistoryDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InfoHistoryDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        View.inflate(getContext(), LayoutRes.view_info_history_data,this);
        LinearLayout contentLayout=findViewById(IdRes.history_data_layout);
        titleView =findViewById(IdRes.history_data_title);
        valueView =findViewById(IdRes.history_data_value);

    }
    /**
     * A null entry leaves the views as they were. The Context must implement SchemaProvider, since
     * it is cast to look up the schema by table and field id.
     */
    public final void bindData(InfoHistory.DataBean historyBean,String tableId){
        if(historyBean == null){
            return;
        }

        Schema schema = ((SchemaProvider)getContext()).getSchema(tableId, historyBean.getFieldId());
        titleView.setText(getResources().getString(StringRes.history_field_title, schema.getTitle()));
        valueView.setTextColor(valueView.getContext().getResources().getColor(ColorRes.history_value_text));

        if(!TextUtils.isEmpty(historyBean.getOldValue())) {
            // For old value "abc" and new "xy" the text is "abc xy" and both spans cover
            // characters 0 to 3, so only the old value is styled.
            SpannableString tempString = new SpannableString(historyBean.getOldValue() + " " + historyBean.getNewValue());
            tempString.setSpan(new StrikethroughSpan(), 0, historyBean.getOldValue().length(), 0);
            tempString.setSpan(new ForegroundColorSpan(valueView.getContext().getResources().getColor(ColorRes.history_old_value_text)), 0, historyBean.getOldValue().length(), 0);
            valueView.setText(tempString);
        }else{
            // With no old value, only the new value is shown in the default history color.
            valueView.setText(historyBean.getNewValue());
        }
    }


}
