/*
 * A custom view that inflates a message-notice layout into itself and exposes its parts as public
 * fields and getters. A caller uses bind for the header row of icon, type, time and optional
 * source, then setMainInfo and setSubDesc for the body. setSubDesc shows the description at two
 * lines and, after a short delay, lets updateExpendVisibility decide whether the expand button
 * appears; setNeedExpend turns that check off. setIsExpand changes the line limit and the button
 * label when the caller toggles. bind hides the description and the button each time, so a reused
 * view needs setSubDesc after bind.
 */
package com.galveza.qy_portal.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.view.AYTextView;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.qy_portal.R;

/**
 * @description: 通用消息推送样式
 */

public class CommonMessageNoticeView extends RelativeLayout {

    public DynamicIconTextView typeIcon;
    public TextView typeName;
    public TextView receiverTime;
    public AYTextView mainInfo;
    public AYTextView subDesc;
    public RelativeLayout messageLayout;
    public View topLine;
    public TextView entName;
    public View divider;
    public View entLayout;
    public View bottomDivider;
    public TextView expendBtn;
    public Context context;
    /**
     * Read only when the delayed check in updateExpendVisibility runs, so it must be set before
     * that posted check fires to take effect.
     */
    public boolean needExpend = true;

    public CommonMessageNoticeView(Context context) {
        super(context);
        init(context);
    }

    public CommonMessageNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonMessageNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this; it inflates the layout with this view as parent and fills
     * every cached child field.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.qy_portal_view_common_message_notice, this);
        messageLayout = findViewById(R.id.message_layout);
        topLine = findViewById(R.id.top_line);
        typeIcon = findViewById(R.id.type_icon);
        typeName = findViewById(R.id.type_name);
        receiverTime = findViewById(R.id.receiver_time);
        mainInfo = findViewById(R.id.main_info);
        subDesc = findViewById(R.id.sub_desc);
        expendBtn = findViewById(R.id.expend_btn);
        entName = findViewById(R.id.ent_name);
        divider = findViewById(R.id.divider);
        entLayout = findViewById(R.id.layout_ent);
        bottomDivider = findViewById(R.id.bottom_divider);
    }

    public View getBottomDivider() {
        return bottomDivider;
    }

    public TextView getExpendBtn() {
        return expendBtn;
    }

    public TextView getMainInfo() {
        return mainInfo;
    }

    public RelativeLayout getMessageLayout(){
        return messageLayout;
    }

    public TextView getReceiverTime() {
        return receiverTime;
    }

    public AYTextView getSubDescView(){
        return subDesc;
    }

    public View getTopLine() {
        return topLine;
    }

    public DynamicIconTextView getTypeIcon() {
        return typeIcon;
    }

    public TextView getTypeName() {
        return typeName;
    }

    /**
     *
     * @param typeIconColor   图标颜色(qy-图标时为背景色)
     * @param typeIconText    图标内容
     * @param typeNameText    标签内容
     * @param receiverTimeText   时间内容
     * @param entNameText 来源内容
     * @param showSource 是否展示来源
     */
    public void bind(int typeIconColor, String typeIconText, String typeNameText, String receiverTimeText, String entNameText, boolean showSource) {
        // Hides the description and expand button on each bind, so values from an earlier bind do
        // not remain until setSubDesc runs again.
        subDesc.setVisibility(GONE);
        expendBtn.setVisibility(GONE);
        typeName.setText(typeNameText);
        entName.setText(entNameText);
        receiverTime.setText(receiverTimeText);
        // The source row and its divider show only when showSource is true and entNameText is
        // non-empty; TextUtils.isEmpty treats null as empty.
        divider.setVisibility(showSource && !TextUtils.isEmpty(entNameText) ? VISIBLE : GONE);
        entLayout.setVisibility(showSource && !TextUtils.isEmpty(entNameText) ? VISIBLE : GONE);
        // Icon text containing qy- is drawn with setIcon, and typeIconColor fills the background;
        // any other text is tinted with typeIconColor over a background of alpha 0.
        if(typeIconText.contains("qy-")){
            typeIcon.setIcon(typeIconText,18f);
            // mutate gives this view its own drawable state, so setColor does not change other
            // views that share the same background resource; the cast requires the background to
            // be a GradientDrawable.
            GradientDrawable bgDrawable = ((GradientDrawable)typeIcon.getBackground().mutate());
            bgDrawable.setColor(typeIconColor);
        }else{
            typeIcon.setIconWithColor(typeIconText,18f,typeIconColor);
            GradientDrawable bgDrawable = ((GradientDrawable)typeIcon.getBackground().mutate());
            bgDrawable.setColor(0x00ffffff);
        }
    }

    public void setNeedExpend(boolean needExpend) {
        this.needExpend = needExpend;
    }

    public void setIsExpand(boolean isExpand){
        // true sets two lines with an end ellipsis and the qy_resource_expend label; false allows
        // up to ten lines, still ellipsized, with the qy_resource_collapsed label.
        subDesc.setMaxLines(isExpand ? 2:10);
        subDesc.setEllipsize(TextUtils.TruncateAt.END);
        expendBtn.setText(
                isExpand ? R.string.qy_resource_expend : R.string.qy_resource_collapsed);
    }

    public void setMainInfo(String info) {
        // Null or empty info hides the main line instead of setting text.
        if(!TextUtils.isEmpty(info)){
            mainInfo.setmText(info);
            mainInfo.setVisibility(VISIBLE);
        }else{
            mainInfo.setVisibility(GONE);
        }
    }

    public void setSubDesc(String desc) {
        if(!TextUtils.isEmpty(desc)){
            subDesc.setmText(desc);
            subDesc.setVisibility(VISIBLE);
            subDesc.setMaxLines(2);
            // Ellipsize is cleared here and set back to END only by updateExpendVisibility once
            // more than two lines are found. The check is posted 35 ms later so the new text can
            // be laid out before getLineCount is read.
            subDesc.setEllipsize(null);
            // 根据折叠状态显示/隐藏展开按钮
            this.postDelayed(
                    () -> updateExpendVisibility(),
                    35);
        }else{
            subDesc.setVisibility(GONE);
        }
    }

    /**
     * Runs from the runnable posted by setSubDesc. It only ever shows the button and restores the
     * end ellipsis, so with two lines or fewer the button keeps the GONE state that bind gave it.
     */
    private void updateExpendVisibility() {
        if (needExpend) {
            String text = subDesc.getText().toString();
            if (!TextUtils.isEmpty(text) && subDesc.getLineCount() > 2) {
                expendBtn.setVisibility(subDesc.getLineCount() > 2 ? VISIBLE : GONE);
                subDesc.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

}
