/*
 * Builds a message card by inflating a fixed layout into this RelativeLayout and caching its child
 * views, which callers fill through the setters or reach directly through the getters.
 * changeStatus recolours the text rows and the status marker for read or unread. setMainInfo and
 * setSubDesc show or hide their rows depending on whether text is given. setIsExpand switches the
 * sub description between a short and a long line limit and relabels the expand button.
 * resetBaseInfo hides the sub description and the expand button, so calling it after setSubDesc
 * hides that row again.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.R;
import com.altano.appresource.util.AppResourceUtils;
import com.galveza.fontlib.IconTextView;

public class CommonAppServiceMessageView extends RelativeLayout {

    private ViewGroup messageLayout;
    private TextView typeName;
    private View action;
    private TextView receiverTime;
    private AYTextView mainInfo;
    private IconTextView subDesc;
    private TextView expendBtn;
    private View status;
    private boolean needExpend = true;
    private Context mContext;

    /**
     * Creates the card with only a context, so no XML attributes or style apply.
     */
    public static View getInstance(Context context) {
        return new CommonAppServiceMessageView(context);
    }

    public CommonAppServiceMessageView(Context context) {
        super(context);
        init(context);
    }

    public CommonAppServiceMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonAppServiceMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here; the lookups below depend on inflate attaching the layout to
     * this view, and a getter returns null for any id the layout does not contain.
     */
    private void init(Context context){
        mContext = context;
        inflate(context, R.layout.view_common_app_service_message,this);
        messageLayout = findViewById(R.id.message_layout);
        typeName = findViewById(R.id.type_name);
        action = findViewById(R.id.action);
        receiverTime = findViewById(R.id.receiver_time);
        mainInfo = findViewById(R.id.main_info);
        subDesc = findViewById(R.id.sub_desc);
        expendBtn = findViewById(R.id.expend_btn);
        status = findViewById(R.id.status);
    }

    /**
     * Read messages use the level3 colour for all three text rows and for the status marker;
     * unread ones use level1 for the text and the theme colour for the marker.
     */
    public void changeStatus(boolean isRead) {
        getMainInfo().setTextColor(isRead ? getResources().getColor(R.color.text_content_level3) : getResources().getColor(R.color.text_content_level1));
        getTypeName().setTextColor(isRead ? getResources().getColor(R.color.text_content_level3) : getResources().getColor(R.color.text_content_level1));
        getSubDescView().setTextColor(isRead ? getResources().getColor(R.color.text_content_level3) : getResources().getColor(R.color.text_content_level1));
        getStatus().setBackgroundColor(isRead ? getResources().getColor(R.color.text_content_level3) : getResources().getColor(R.color.theme_value));
    }

    public View getAction() {
        return action;
    }
    public TextView getExpendBtn() {
        return expendBtn;
    }
    public TextView getMainInfo() {
        return mainInfo;
    }
    public ViewGroup getMessageLayout() {
        return messageLayout;
    }
    public TextView getReceiverTime() {
        return receiverTime;
    }

    public View getStatus() {
        return status;
    }
    public TextView getSubDescView() {
        return subDesc;
    }
    public TextView getTypeName() {
        return typeName;
    }
    /**
     * Shorter form that forwards with no main info, no sub description and isTodo false.
     */
    public void resetBaseInfo(int messageId, String stateName, String typeText, String createTime){
        resetBaseInfo(messageId, stateName, typeText, createTime, null, null, false);
    }

    /**
     * true caps the sub description at two lines with a trailing ellipsis and shows the expend
     * label; false allows up to 30 lines and shows the collapsed label.
     */
    public void setIsExpand(boolean isExpand) {
        subDesc.setMaxLines(isExpand ? 2 : 30);
        subDesc.setEllipsize(TextUtils.TruncateAt.END);
        expendBtn.setText(isExpand ? AppResourceUtils.getResourceString(mContext,R.string.qy_resource_expend) : AppResourceUtils.getResourceString(mContext,R.string.qy_resource_collapsed));
    }

    public void setMainInfo(String info){
        // Null or empty text hides the row with GONE so it takes no layout space; otherwise the
        // text is set and the row is shown.
        if(!TextUtils.isEmpty(info)){
            mainInfo.setmText(info);
            mainInfo.setVisibility(VISIBLE);
        }else {
            mainInfo.setVisibility(GONE);
        }
    }

    public void setNeedExpend(boolean needExpend) {
        this.needExpend = needExpend;
    }

    public void setSubDesc(String subDescript){
        if(!TextUtils.isEmpty(subDescript)){
            // The icon glyph comes first and only its characters are tinted; with a one-character
            // glyph and "Done", the builder holds glyph, space, "Done", and the span covers index
            // 0 to 1.
            String commitIcon = getResources().getString(R.string.qy_view_icon_commit);
            SpannableStringBuilder ssb = new SpannableStringBuilder(commitIcon+" "+subDescript);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#81A2F2")),0,commitIcon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            subDesc.setText(ssb);
            subDesc.setVisibility(View.VISIBLE);
        }
        else {
            subDesc.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the sub description and the expand button and sets the type label, leaving the other
     * rows as they were.
     */
    public void resetBaseInfo(int messageId, String stateName, String typeText, String createTime, String mainInfo, String subDesc, boolean isTodo) {
        this.subDesc.setVisibility(View.GONE);
        this.expendBtn.setVisibility(View.GONE);
        typeName.setText(typeText);
    }
}
