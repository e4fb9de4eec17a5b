/*
 * Fills calendar-view cards for a list of FlowData records, inflating calendarCardItem and
 * wrapping it through IncludeSelectItemBinding in an AssociatedDataHolder. Each bind writes three
 * field values with optional per-field colors. It then derives the shown start and end from the
 * record's dates, measured against the adapter's currentDate field. Last, it asks DateTimeUtil for
 * a status string, and that string picks one of three color sets for the date texts. The list
 * given to the constructor is stored as passed and read directly by getItemCount and
 * onBindViewHolder.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.altano.base.utils.DrawableUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.databinding.IncludeSelectItemBinding;
import com.altano.coreflow.holder.AssociatedDataHolder;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.util.DateTimeUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.RichTextUtil;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;
import java.util.Map;

public class CalendarCardAdapter extends BaseRecyclerAdapter<AssociatedDataHolder> {

    public Context context;
    /**
     * Reference date that the start and end dates are compared with and replaced by. It is public
     * and is not assigned in this class, so its value comes from whoever holds the adapter.
     */
    public String currentDate;
    public List<FlowData> dataList;

    public CalendarCardAdapter(Context context, List<FlowData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public AssociatedDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.calendarCardItem, parent, false);
        return new AssociatedDataHolder(IncludeSelectItemBinding.bind(view));
    }

    @Override
    public long getItemId(int pos) {
        // Ids are plain positions, so an item's id changes whenever its position does.
        return pos;
    }

    @Override
    public void onBindViewHolder(@NonNull AssociatedDataHolder holder, int pos) {
        super.onBindViewHolder(holder, pos);
        FlowData data = dataList.get(pos);
        Map<String, String> colorMap = data.getFile_colormap();
        String matchField = data.getCalendar_match_field();
        String firstField = data.getCalendar_first_field();
        String secondField = data.getCalendar_second_field();
        // Field values and, below, the date strings all pass through getFlowPrimaryKey before
        // display or comparison.
        String matchValue = PrimaryKeyUtils.getFlowPrimaryKey(data.getCalendar_match_field_value());
        String firstValue = PrimaryKeyUtils.getFlowPrimaryKey(data.getCalendar_first_field_value());
        String secondValue = PrimaryKeyUtils.getFlowPrimaryKey(data.getCalendar_second_field_value());

        String startDate = PrimaryKeyUtils.getFlowPrimaryKey(data.getCalendar_start_date());
        String endDate = PrimaryKeyUtils.getFlowPrimaryKey(data.getCalendar_end_date());
        String currentDate = PrimaryKeyUtils.getFlowPrimaryKey(data.getCalendar_current_date());

        // Each of the three slots follows the same rule. When the color map has the slot's field
        // and the value is non-empty, the slot gets a colored background and white text. Otherwise
        // the background is cleared and the text color reset, so a recycled holder does not keep
        // an earlier item's colors. valueText resets to textPrimary, while extraText and
        // footerText reset to textSecondary.
        holder.valueText.setText(Html.fromHtml(RichTextUtil.filterValue(matchValue)));
        if (colorMap != null && colorMap.containsKey(matchField) && !TextUtils.isEmpty(matchValue)) {
            holder.valueText.setBackgroundDrawable(DrawableUtil.getDrawable(context, colorMap.get(matchField)));
            holder.valueText.setTextColor(Color.WHITE);
        } else {
            holder.valueText.setBackground(null);
            holder.valueText.setTextColor(context.getResources().getColor(ColorRes.textPrimary));
        }
        holder.extraText.setText(Html.fromHtml(RichTextUtil.filterValue(firstValue)));
        if (colorMap != null && colorMap.containsKey(firstField) && !TextUtils.isEmpty(firstValue)) {
            holder.extraText.setBackgroundDrawable(DrawableUtil.getDrawable(context, colorMap.get(firstField)));
            holder.extraText.setTextColor(Color.WHITE);
        } else {
            holder.extraText.setBackground(null);
            holder.extraText.setTextColor(context.getResources().getColor(ColorRes.textSecondary));
        }
        holder.footerText.setText(Html.fromHtml(RichTextUtil.filterValue(secondValue)));
        if (colorMap != null && colorMap.containsKey(secondField) && !TextUtils.isEmpty(secondValue)) {
            holder.footerText.setBackgroundDrawable(DrawableUtil.getDrawable(context, colorMap.get(secondField)));
            holder.footerText.setTextColor(Color.WHITE);
        } else {
            holder.footerText.setBackground(null);
            holder.footerText.setTextColor(context.getResources().getColor(ColorRes.textSecondary));
        }

        // A positive checkDate result replaces the start with currentDate completed as a start and
        // shows the open-start label. Otherwise the item's own start is completed and shown in
        // simplified form. Either way, the completed startDate is what the status check below
        // receives.
        int cmp = DateTimeUtil.checkDate(startDate, this.currentDate);
        if (cmp > 0) {
            startDate = DateTimeUtil.completionDate(this.currentDate, "start");
            holder.titleText.setText(ResourceIdTableA.calendarOpenStartText);
        } else {
            startDate = DateTimeUtil.completionDate(startDate, "start");
            holder.titleText.setText(DateTimeUtil.simplifyDate(startDate, "start"));
        }

        // An empty end date, or one whose text begins with the character '0', skips the comparison
        // and gets the open-end label. In that case endDate stays as read when it reaches the
        // status check.
        if (TextUtils.isEmpty(endDate) || endDate.startsWith("0")) {
            holder.labelText.setText(ResourceIdTableA.calendarOpenEndText);
        } else {
            // A negative result replaces the end with currentDate completed as an end and shows
            // the open-end label. Otherwise the item's end is completed and shown simplified.
            cmp = DateTimeUtil.checkDate(endDate, this.currentDate);
            if (cmp < 0) {
                endDate = DateTimeUtil.completionDate(this.currentDate, "end");
                holder.labelText.setText(ResourceIdTableA.calendarOpenEndText);
            } else {
                endDate = DateTimeUtil.completionDate(endDate, "end");
                holder.labelText.setText(DateTimeUtil.simplifyDate(endDate, "end"));
            }
        }
        // The status text is displayed as returned and also selects the colors. A string matching
        // none of the three cases sets no text color here.
        String status = DateTimeUtil.checkStatus(startDate, endDate, currentDate);
        holder.dateText.setText(status);
        // Each case gives the start, end and subtitle texts one shared date color and the status
        // text its own status color.
        switch (status) {
            case "\u8fdb\u884c\u4e2d":    // 进行中
                holder.titleText.setTextColor(context.getResources().getColor(ColorRes.calendarDateInProgress));
                holder.labelText.setTextColor(context.getResources().getColor(ColorRes.calendarDateInProgress));
                holder.subtitleText.setTextColor(context.getResources().getColor(ColorRes.calendarDateInProgress));
                holder.dateText.setTextColor(context.getResources().getColor(ColorRes.calendarStatusInProgress));
                break;
            case "\u5df2\u7ed3\u675f":   // 已结束
                holder.titleText.setTextColor(context.getResources().getColor(ColorRes.calendarDateFinished));
                holder.labelText.setTextColor(context.getResources().getColor(ColorRes.calendarDateFinished));
                holder.subtitleText.setTextColor(context.getResources().getColor(ColorRes.calendarDateFinished));
                holder.dateText.setTextColor(context.getResources().getColor(ColorRes.calendarStatusFinished));
                break;
            case "\u672a\u5f00\u59cb":  // 未开始
                holder.titleText.setTextColor(context.getResources().getColor(ColorRes.calendarDateNotStarted));
                holder.labelText.setTextColor(context.getResources().getColor(ColorRes.calendarDateNotStarted));
                holder.subtitleText.setTextColor(context.getResources().getColor(ColorRes.calendarDateNotStarted));
                holder.dateText.setTextColor(context.getResources().getColor(ColorRes.calendarStatusNotStarted));
                break;
        }
    }

}
