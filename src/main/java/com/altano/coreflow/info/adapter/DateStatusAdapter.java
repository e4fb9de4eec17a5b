/*
 * Binds each InfoData item to a card with up to three display fields, a start and end date, and a
 * status text. Each item's field values are looked up against the schema cached under
 * "information_" plus formId and routed to views by their property. Colour-map entries give those
 * views coloured backgrounds, and start and end values are clipped against baseDate. The resulting
 * start and end strings, with the item's current calendar date, go to DateTimeUtil.checkStatus.
 * Its result is shown and picks the text colours. formId, fieldSchemaId and baseDate are public
 * and must be set before rows are bound.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.DrawableUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.cache.ViewSchemaCache;
import com.altano.coreflow.databinding.IncludeSelectItemBinding;
import com.altano.coreflow.entity.SchemaModel;
import com.altano.coreflow.holder.AssociatedDataHolder;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.DateTimeUtil;
import com.galveza.flowbase.util.FieldValueUtil;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;
import java.util.Map;

public class DateStatusAdapter extends BaseRecyclerAdapter {
    public Context context;
    public List<InfoData> items;
    public String fieldSchemaId;
    public String formId;
    /**
     * Replaces a start value when checkDate(value, baseDate) is positive, and an end value when it
     * is negative.
     */
    public String baseDate;

    public DateStatusAdapter(Context context, List<InfoData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than items.
        return position;
    }

    /**
     * Not an override: the BaseHolder override below casts and forwards here. Dates start empty,
     * so an item without a start or end field reaches checkStatus with an empty string.
     */
    public void onBindViewHolder(@NonNull AssociatedDataHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        InfoData data = items.get(position);
        Map<String, String> file_colormap = data.getFile_colormap();
        List<CardFieldValue> fieldValueList = data.getFieldValueList();
        String startDate = "";
        String endDate = "";
        // Title and label are cleared because holders are reused. Otherwise an item lacking a
        // start or end field would show the previous item's date.
        holder.titleText.setText("");
        holder.labelText.setText("");

        if (fieldValueList != null && fieldValueList.size() > 0) {
            // For example, formId "42" gives the key "information_42".
            String key = "information_" + formId;
            SchemaModel schemaModel = ViewSchemaCache.get().get(key);

            for (CardFieldValue item : fieldValueList) {
                Schema itemSchema = schemaModel.getSchema(fieldSchemaId, item.getId());
                // break, not continue: the first field without a schema ends the loop, so later
                // fields of this item are not bound.
                if (itemSchema == null) {
                    break;
                }
                String value = FieldValueUtil.getShowValue(itemSchema, item.getValue());
                // Number fields get their schema title as a prefix, so title "Qty" and value "3"
                // show "Qty:3".
                if ("number".equals(item.getType())) {
                    value = itemSchema.getTitle() + ":" + value;
                }
                if ("matchField".equals(item.getProperty())) {
                    // A coloured background with white text is used only when the colour map has
                    // this field id and the shown value is non-empty. The else branch removes the
                    // background and restores the default colour, undoing colours left by an
                    // earlier bind.
                    if (file_colormap != null && file_colormap.containsKey(item.getId()) && !TextUtils.isEmpty(value)) {
                        holder.valueText.setBackgroundDrawable(DrawableUtil.getDrawable(context, file_colormap.get(item.getId())));
                        holder.valueText.setTextColor(Color.WHITE);
                    } else {
                        holder.valueText.setBackground(null);
                        holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cardTitleText));
                    }
                    holder.valueText.setText(value);
                }

                if ("firstField".equals(item.getProperty())) {
                    if (file_colormap != null && file_colormap.containsKey(item.getId()) && !TextUtils.isEmpty(value)) {
                        holder.extraText.setBackgroundDrawable(DrawableUtil.getDrawable(context, file_colormap.get(item.getId())));
                        holder.extraText.setTextColor(Color.WHITE);
                    } else {
                        holder.extraText.setBackground(null);
                        holder.extraText.setTextColor(context.getResources().getColor(ColorRes.cardSubText));
                    }
                    holder.extraText.setText(value);
                }

                if ("secondField".equals(item.getProperty())) {
                    if (file_colormap != null && file_colormap.containsKey(item.getId()) && !TextUtils.isEmpty(value)) {
                        holder.footerText.setBackgroundDrawable(DrawableUtil.getDrawable(context, file_colormap.get(item.getId())));
                        holder.footerText.setTextColor(Color.WHITE);
                    } else {
                        holder.footerText.setBackground(null);
                        holder.footerText.setTextColor(context.getResources().getColor(ColorRes.cardSubText));
                    }
                    holder.footerText.setText(value);
                }

                if ("startField".equals(item.getProperty())) {
                    // With a positive checkDate result, startDate is built from baseDate and the
                    // title shows the fixed start label instead of a date.
                    if (DateTimeUtil.checkDate(value, baseDate) > 0) {
                        startDate = DateTimeUtil.completionDate(baseDate, "start");
                        holder.titleText.setText(StringRes.dateRangeStartLabel);
                    } else {
                        // Otherwise the field's own value becomes startDate, and the title shows
                        // its simplified form.
                        startDate = DateTimeUtil.completionDate(value, "start");
                        holder.titleText.setText(DateTimeUtil.simplifyDate(value, "start"));
                    }
                }

                if ("endField".equals(item.getProperty())) {
                    // An empty value or one starting with "0" counts as no end date. The label
                    // shows the fixed end label and endDate stays empty.
                    if (TextUtils.isEmpty(value) || value.startsWith("0")) {
                        holder.labelText.setText(StringRes.dateRangeEndLabel);
                    } else {
                        if (DateTimeUtil.checkDate(value, baseDate) < 0) {
                            endDate = DateTimeUtil.completionDate(baseDate, "end");
                            holder.labelText.setText(StringRes.dateRangeEndLabel);
                        } else {
                            endDate = DateTimeUtil.completionDate(value, "end");
                            holder.labelText.setText(DateTimeUtil.simplifyDate(value, "end"));
                        }
                    }
                }
            }
        }

        // The status comes from the possibly clipped start and end and the item's calendar date,
        // and is matched against three fixed strings below.
        String res = DateTimeUtil.checkStatus(startDate, endDate, data.getCalendar_current_date());
        holder.dateText.setText(res);
        // Each known status gives title, label and subtitle one date colour and the status text a
        // label colour. Any other result sets no colour, so the views keep colours from an earlier
        // bind.
        switch (res) {
            case "已结束":
                holder.titleText.setTextColor(context.getResources().getColor(ColorRes.statusEndedDate));
                holder.labelText.setTextColor(context.getResources().getColor(ColorRes.statusEndedDate));
                holder.subtitleText.setTextColor(context.getResources().getColor(ColorRes.statusEndedDate));
                holder.dateText.setTextColor(context.getResources().getColor(ColorRes.statusEndedLabel));
                break;
            case "未开始":
                holder.titleText.setTextColor(context.getResources().getColor(ColorRes.statusNotStartedDate));
                holder.labelText.setTextColor(context.getResources().getColor(ColorRes.statusNotStartedDate));
                holder.subtitleText.setTextColor(context.getResources().getColor(ColorRes.statusNotStartedDate));
                holder.dateText.setTextColor(context.getResources().getColor(ColorRes.statusNotStartedLabel));
                break;
            case "进行中":
                holder.titleText.setTextColor(context.getResources().getColor(ColorRes.statusOngoingDate));
                holder.labelText.setTextColor(context.getResources().getColor(ColorRes.statusOngoingDate));
                holder.subtitleText.setTextColor(context.getResources().getColor(ColorRes.statusOngoingDate));
                holder.dateText.setTextColor(context.getResources().getColor(ColorRes.statusOngoingLabel));
            default:
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Holders come from onCreateViewHolder, which always creates AssociatedDataHolder, so the
        // cast holds.
        onBindViewHolder((AssociatedDataHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemDateStatus, parent, false);
        return new AssociatedDataHolder(IncludeSelectItemBinding.bind(view));
    }

}
