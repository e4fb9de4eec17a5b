/*
 * Row for a datetime filter rule treated as a range, where the start and end views show and edit
 * the min and max of the rule's range value. Tapping either view opens a slide date-time picker at
 * the bottom of the screen. A picked date is formatted with the schema's time format and written
 * to min or max, while a null result clears that end to "". After each change setSymbol recomputes
 * the rule's comparison symbol from which ends are filled. Opening the picker requires the view's
 * context to be a FragmentActivity.
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.galveza.component.datepicker.datetime.SlideDateTimeListener;
import com.galveza.component.datepicker.datetime.SlideDateTimePicker;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.DateTimeUtil;
import com.seapeak.recyclebundle.BaseHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateTimeHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    public static int getLayoutId() {
        return LayoutRes.dateTimeItem;
    }

    public static int getItemType() {
        // Item type 3 is FilterAdapter's key for "datetime" schemas.
        return 3;
    }

    private TextView titleTv;
    private TextView startTv;
    private TextView endTv;

    public DateTimeHolder(View view) {
        super(view);
        titleTv = (TextView) view.findViewById(IdRes.filterTitle);
        startTv = (TextView) view.findViewById(IdRes.startTime);
        endTv = (TextView) view.findViewById(IdRes.endTime);
    }

    /**
     * Left empty because this row never opens the more chooser.
     */
    @Override
    public void bindFilterMore(FilterMoreCallback callback) {

    }

    public TextView getEndTv() {
        return endTv;
    }

    public TextView getStartTv() {
        return startTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    @Override
    public void onBind(List<FilterAdapterBean> list, final FilterAdapterBean itemData, final int position) {
        titleTv.setText(itemData.getFilterRule().getTitle());
        // The listeners are reset on each bind so they capture the current item when the holder is
        // recycled.
        startTv.setOnClickListener(v -> onStartClicked(itemData, v));
        endTv.setOnClickListener(v -> onEndClicked(itemData, v));
        // getValueX must return a non-null range, since both ends are read from it here.
        startTv.setText(itemData.getFilterRule().getValueX().getMin());
        endTv.setText(itemData.getFilterRule().getValueX().getMax());
    }

    private void onStartClicked(final FilterAdapterBean itemData, View v) {
        showDateTimeDialog(v.getContext(), true, itemData);
    }

    private void onEndClicked(final FilterAdapterBean itemData, View v) {
        showDateTimeDialog(v.getContext(), false, itemData);
    }

    private void showDateTimeDialog(final Context context, final boolean isStart, final FilterAdapterBean itemData) {
        // The context is cast to FragmentActivity to reach its fragment manager, so any other kind
        // of context throws ClassCastException. The picker always starts at the current time
        // rather than at the stored min or max.
        new SlideDateTimePicker.Builder(((FragmentActivity)context).getSupportFragmentManager())
                .setTitle(itemData.getFilterRule().getTitle())
                .setInitialDate(new Date())
                .setIs24HourTime(true)
                .setDateTimeLength(getDateTimeLength(itemData.getFilterRule().getSchema()))
                .setShowClearDateTime(true)
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(DialogFragment dialog, Date date) {
                        // The dialog is dismissed first, so it closes in both the clear path and
                        // the set path.
                        dialog.dismiss();
                        // A null date means the value was cleared
                        if(date == null) {
                            if(isStart){
                                itemData.getFilterRule().getValueX().setMin("");
                                // The text is read back from the rule, so the view always shows
                                // exactly what was stored.
                                startTv.setText(itemData.getFilterRule().getValueX().getMin());
                            }
                            else {
                                itemData.getFilterRule().getValueX().setMax("");
                                endTv.setText(itemData.getFilterRule().getValueX().getMax());
                            }
                            setSymbol(itemData);
                            return;
                        }
                        try {
                            String valueX;
                            // The format pattern comes from the schema, so the stored string's
                            // precision follows the field definition.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateTimeUtil.getTimeFormat(itemData.getFilterRule().getSchema()));
                            valueX = simpleDateFormat.format(date);
                            if(isStart){
                                itemData.getFilterRule().getValueX().setMin(valueX);
                                startTv.setText(itemData.getFilterRule().getValueX().getMin());
                            }
                            else {
                                itemData.getFilterRule().getValueX().setMax(valueX);
                                endTv.setText(itemData.getFilterRule().getValueX().getMax());
                            }
                            setSymbol(itemData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build()
                .showBottom();
    }

    /**
     * Picks the symbol from which ends are empty: only min gives "gequal", only max gives
     * "lequal", and both or neither give "custom". For example, a start with no end yields
     * "gequal".
     */
    private void setSymbol(final FilterAdapterBean itemData) {
        if(TextUtils.isEmpty(itemData.getFilterRule().getValueX().getMax())){
            if(TextUtils.isEmpty(itemData.getFilterRule().getValueX().getMin())){
                itemData.getFilterRule().setSymbol("custom");
            }
            else{
                itemData.getFilterRule().setSymbol("gequal");
            }
        }
        else{
            if(TextUtils.isEmpty(itemData.getFilterRule().getValueX().getMin())){
                itemData.getFilterRule().setSymbol("lequal");
            }
            else{
                itemData.getFilterRule().setSymbol("custom");
            }
        }
    }

    /**
     * Returns the length of the options array under "datetime" in the schema's metadata JSON, so
     * three options give 3. It falls back to 6 when that array is absent, when the metadata does
     * not parse, or when there is no "datetime" object, since the resulting exception is caught.
     */
    private int getDateTimeLength(Schema schema) {
        try {
            String metadata = schema.getMetadata();
            JSONObject jsonObject = new JSONObject(metadata);
            JSONObject jsonDatetime = jsonObject.optJSONObject("datetime");
            JSONArray jsonArray = jsonDatetime.optJSONArray("options");
            if(jsonArray != null){
                return jsonArray.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 6;
    }

}
