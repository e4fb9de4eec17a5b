/*
 * Renders one entry of a change history list: source, modifier, a summary of the kind of change,
 * date and time, and an expandable list of per-field changes built from InfoHistoryDataView. bind
 * receives the whole list and the entry's position so it can hide the date header when the
 * previous entry has the same date and hide the item layout on the last entry. The expanded flag
 * lives on the InfoHistory bean, so onExpandClick and later bind calls keep the same open or
 * closed state.
 */
package com.altano.coreflow.info.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.info.model.InfoHistory;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfoHistoryModifierView extends LinearLayout {

    public TextView dateView;
    public TextView timeView;
    public TextView fromView;
    public TextView modifierView;
    public TextView operateView;
    public View dividerView;
    public IconTextView expandIcon;
    public LinearLayout dateLayout;
    public RelativeLayout itemLayout;
    public LinearLayout expandButton;
    public LinearLayout dataContainer;

    /**
     * Set by bind; onExpandClick and getOperate read it, so they rely on bind having run first.
     */
    public InfoHistory history;

    public List<InfoHistory> historyList = new ArrayList<>();

    public int position = 0;

    public LayoutParams dataLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    public InfoHistoryModifierView(Context context) {
        super(context);
        initViews();
    }

    public InfoHistoryModifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InfoHistoryModifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Expands only when the entry has field changes, switching to the expanded icon and recording
     * the state on the bean; collapsing always works.
     */
    private void onExpandClick(View view) {
        if (!history.isExpand()) {
            if (history.getData() != null && history.getData().size() > 0) {
                dataContainer.setVisibility(View.VISIBLE);
                expandIcon.setText(FontIconUtil.getInstance().getIcon("向下展开"));
                history.setExpand(true);
            }
        } else {
            history.setExpand(false);
            dataContainer.setVisibility(View.GONE);
            expandIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
        }
    }

    /**
     * The date header is shown by default with the divider hidden; when the previous entry in
     * historyList formats to the same date, the header is hidden and the divider shown instead,
     * grouping same-day entries under one date.
     */
    private void getModifierTime() {
        String lastModifiedTime = history.getLast_modified();
        dateView.setText(formatDateTime(0, lastModifiedTime));
        timeView.setText(formatDateTime(1, lastModifiedTime));
        dateLayout.setVisibility(VISIBLE);
        dividerView.setVisibility(INVISIBLE);
        if (position - 1 >= 0) {
            //获取上一条记录的日期
            String lastTime = formatDateTime(0, historyList.get(position - 1).getLast_modified());
            if (lastTime.equals(formatDateTime(0, lastModifiedTime))) {
                dateLayout.setVisibility(View.GONE);
                dividerView.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * Part 0 returns the date half and part 1 the time half of the text reformatted as yyyy-MM-dd
     * HH:mm; empty input or unparsable text gives an empty string, and text after the minutes,
     * such as seconds, is ignored by parse.
     */
    public final String formatDateTime(int part, String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date parsed = sdf.parse(date);
            time = sdf.format(parsed).split(" ")[part];
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public final void initViews() {
        View.inflate(getContext(), LayoutRes.view_info_history_modifier, this);
        dateView = findViewById(IdRes.modifier_date);
        timeView = findViewById(IdRes.modifier_time);
        fromView = findViewById(IdRes.modifier_from);
        modifierView = findViewById(IdRes.modifier_name);
        operateView = findViewById(IdRes.modifier_operate);
        dividerView = findViewById(IdRes.modifier_divider);
        expandIcon = findViewById(IdRes.modifier_expand_icon);
        dateLayout = findViewById(IdRes.modifier_date_layout);
        itemLayout = findViewById(IdRes.modifier_item_layout);
        expandButton = findViewById(IdRes.modifier_expand_button);
        dataContainer = findViewById(IdRes.modifier_data_container);
        // Starts collapsed with the collapsed icon until bind applies the entry's own state.
        dataContainer.setVisibility(View.GONE);
        dividerView.setVisibility(INVISIBLE);
        expandIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
        expandButton.setOnClickListener(this::onExpandClick);
    }

    public void bind(List<InfoHistory> historyList, InfoHistory historyBean, int position) {
        this.historyList = historyList;
        this.history = historyBean;
        this.position = position;

        // From
        String from = null;
        // extendInfo is read as JSON; if parsing fails or it has no from key, the source view is
        // hidden.
        try{
            JSONObject obj = JSON.parseObject(historyBean.getExtendInfo());
            from = obj.getString("from");
        }catch(Exception e){

        }
        if (TextUtils.isEmpty(from)) {
            fromView.setVisibility(View.GONE);
        } else {
            fromView.setVisibility(View.VISIBLE);
            fromView.setText(from);
        }
        // 修改人
        modifierView.setText(historyBean.getModifier());
        // 操作方式
        operateView.setText(getOperate());
        // 修改时间
        getModifierTime();

        //详细
        List<InfoHistory.DataBean> dataList = historyBean.getData();
        LinearLayout container =dataContainer;
        try {
            // Old rows are removed first so rebinding does not append to the previous entry's
            // rows; each field change gets its own InfoHistoryDataView.
            container.removeAllViews();
            if(!CollectionUtil.isEmpty(dataList)){
                for (InfoHistory.DataBean data : dataList) {
                    InfoHistoryDataView dataView = new InfoHistoryDataView(this.getContext());
                    dataView.bindData(data,history.getTableId());
                    container.addView(dataView, dataLayoutParams);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        //是否展开
        if (!historyBean.isExpand()) {
            dataContainer.setVisibility(GONE);
            if (historyBean.getData() != null && historyBean.getData().size() > 0) {
                expandIcon.setVisibility(View.VISIBLE);
                expandIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
            } else {
                expandIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            dataContainer.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            expandIcon.setText(FontIconUtil.getInstance().getIcon("向下展开"));
        }

        //显示隐藏横线
        if (position == historyList.size() - 1) {
            itemLayout.setVisibility(INVISIBLE);
        } else {
            itemLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Each field change is classified: empty old and non-empty new counts as add, both non-empty
     * as modify, non-empty old and empty new as delete, both empty as none. The labels are joined
     * in add, modify, delete order with commas and the trailing comma is removed; for example one
     * added and one deleted field give the add label, a comma, and the delete label. No field
     * changes give an empty string.
     */
    public String getOperate(){
        List<InfoHistory.DataBean> dataList= history.getData();
        String result="";

        if(dataList==null || dataList.size()==0) return result;

        //判断操作方式，是新增字段值，还是调整字段值，还是删除字段值
        boolean isNew = false;
        boolean isModify = false;
        boolean isDel = false;
        for(InfoHistory.DataBean dataBean:dataList){
            if(TextUtils.isEmpty(dataBean.getOldValue()) && !TextUtils.isEmpty(dataBean.getNewValue())){
                isNew = true;
            }else if(!TextUtils.isEmpty(dataBean.getOldValue()) && !TextUtils.isEmpty(dataBean.getNewValue())){
                isModify = true;
            }else if(!TextUtils.isEmpty(dataBean.getOldValue()) && TextUtils.isEmpty(dataBean.getNewValue())){
                isDel = true;
            }
        }
        StringBuilder resultBuilder=new StringBuilder();
        if(isNew){
            resultBuilder.append(getContext().getString(StringRes.history_operate_add)).append(",");
        }
        if(isModify){
            resultBuilder.append(getContext().getString(StringRes.history_operate_modify)).append(",");
        }
        if(isDel){
            resultBuilder.append(getContext().getString(StringRes.history_operate_delete)).append(",");
        }
        result=resultBuilder.toString();
        if(result.endsWith(",")){
            result=result.substring(0,result.length()-1);
        }
        return result;
    }
}
