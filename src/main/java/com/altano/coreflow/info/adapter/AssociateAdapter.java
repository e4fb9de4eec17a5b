/*
 * Shows associate items in a RecyclerView, each row giving one display value and a checkbox image.
 * The row text comes from the first entry of showFields: its field name keys into the item's value
 * map, and a schema cached under "field_table" decides how the raw value is shown. showFields must
 * be assigned before any row is bound, because the constructor only takes the context and the item
 * list.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.cache.FlowCache;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.slave.SlaveShowField;
import com.galveza.flowbase.model.slave.assciate.AssociateItemData;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class AssociateAdapter extends BaseRecyclerAdapter {

    public Context context;
    public List<SlaveShowField> showFields;
    public List<AssociateItemData> items;

    public AssociateAdapter(Context context, List<AssociateItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssociateHolder(LayoutInflater.from(context).inflate(LayoutRes.item_associate, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both generic bind entry points cast and forward to the typed overload, which does the
        // real work. The holder created in onCreateViewHolder is always an AssociateHolder, so the
        // cast holds.
        onBindViewHolder((AssociateHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((AssociateHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void onBindViewHolder(AssociateHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AssociateItemData item = items.get(position);
        // Only the first show field is used as the key column, so an empty showFields list throws
        // here.
        SlaveShowField keyField = showFields.get(0);
        String value = (String) item.getValueMap().get(keyField.getField());
        // The cache key joins field and table with an underscore, so field "name" in table "t1"
        // gives "name_t1". With no schema cached, the raw value goes through PrimaryKeyUtils
        // instead of being formatted by FieldValueUtil.
        Schema schema = FlowCache.getInstance().getSchema(keyField.getField() + "_" + keyField.getTable());
        if (schema == null) {
            holder.valueText.setText(PrimaryKeyUtils.getFlowPrimaryKey(value));
        } else {
            holder.valueText.setText(FieldValueUtil.getShowValue(schema, value));
        }
        // The checkbox image is set from the item's check flag on every bind, so a recycled row
        // never keeps an earlier row's state.
        if (item.isCheck()) {// 选中
            holder.checkIcon.setImageResource(DrawableRes.checkbox_checked);
        } else {
            holder.checkIcon.setImageResource(DrawableRes.checkbox_unchecked);
        }
    }

    public class AssociateHolder extends BaseHolder {
        public ImageView checkIcon;
        public TextView valueText;

        public AssociateHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(IdRes.associate_check_icon);
            valueText = itemView.findViewById(IdRes.associate_value_text);
        }
    }
}
