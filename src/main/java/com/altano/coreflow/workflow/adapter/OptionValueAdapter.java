/*
 * Lists FlowCustomClass options, one text row each. Each raw option value is turned into display
 * text by FieldValueUtil.getShowValue using schema, and a noValue placeholder replaces empty text.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.FieldValueUtil;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class OptionValueAdapter  extends BaseRecyclerAdapter<OptionValueAdapter.OptionHolder>{
    public ArrayList<FlowCustomClass.Option> options;
    public Context context;
    /**
     * Not set by the constructor. Callers assign it through this public field, and each bind
     * passes it, null if unassigned, to getShowValue.
     */
    public Schema schema;

    public OptionValueAdapter(Context context,ArrayList<FlowCustomClass.Option> options) {

        this.context = context;
        this.options=options;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(context).inflate(LayoutRes.optionValueItem,parent,false));
    }
    @Override
    public void onBindViewHolder(OptionValueAdapter.OptionHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The colour is set on every bind, so recycled rows always carry the option text colour.
        holder.textView.setTextColor(context.getResources().getColor(ColorRes.optionTextColor));
        String showValue=FieldValueUtil.getShowValue(schema, options.get(position).value);

        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the noValue
        // string resource.
        if(TextUtils.isEmpty(showValue)) {
            holder.textView.setText(ResourceIdTableA.noValue);
        }else {
            holder.textView.setText(showValue);
        }
    }

    @Override
    public int getItemCount() {
        // A null options list yields zero rows instead of failing in size().
        return options==null?0:options.size();
    }
    public static class  OptionHolder extends BaseHolder {
        public TextView textView;
        public  OptionHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(IdRes.optionValueText);
        }
    }

}
