/*
 * Service-message card that inflates a fixed layout into itself and caches its child views.
 * Callers fill it with bind, then the optional setters. bind hides the sub-info and
 * sub-description rows, so setSubInfo and setSubDesc must come after bind to show them. bind does
 * not touch the main-info text, so a reused card keeps its earlier main info until setMainInfo is
 * called again.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altano.appresource.view.EllipsizeText;
import com.galveza.component_chat.ChatResources;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

public class CommonServiceMessageView extends RelativeLayout {

    private IconTextView iconView;

    private TextView titleView;

    private TextView detailView;

    private TextView mainInfoView;

    private TextView subInfoView;

    private EllipsizeText subDescView;

    private TextView descView;

    private View root;

    private View divider;

    private Context context;

    /**
     * Every constructor goes through initView, so the child fields are set whichever way the view
     * is created.
     */
    public CommonServiceMessageView(Context context) {
        super(context);
        initView(context);
    }

    public CommonServiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonServiceMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The result is typed as View, so callers must cast it to reach bind and the setters.
     */
    public static View create(Context context) {
        return new CommonServiceMessageView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Passing this as the parent attaches the inflated layout to this view, which lets the
        // findViewById calls below find its children. Each id must exist in that layout, or its
        // field is null and later calls on it throw.
        LayoutInflater.from(context).inflate(ChatResources.layout.common_service_message_view, this);

        root = findViewById(ChatResources.id.service_message_root);
        iconView = findViewById(ChatResources.id.service_message_icon);
        titleView = findViewById(ChatResources.id.service_message_title);
        detailView = findViewById(ChatResources.id.service_message_detail);
        mainInfoView = findViewById(ChatResources.id.service_message_main_info);
        subInfoView = findViewById(ChatResources.id.service_message_sub_info);
        subDescView = findViewById(ChatResources.id.service_message_sub_desc);
        descView = findViewById(ChatResources.id.service_message_desc);
        divider = findViewById(ChatResources.id.service_message_divider);
    }


    /**
     * iconString is resolved into glyph text through FontIconUtil and drawn in color.
     */
    public void bind(int color, String iconString, String title, String detail, String desc) {
        subInfoView.setVisibility(View.GONE);
        subDescView.setVisibility(View.GONE);
        iconView.setText(FontIconUtil.getInstance().getIcon(iconString));
        iconView.setTextColor(color);
        titleView.setText(title);
        detailView.setText(detail);
        descView.setText(desc);
        // The divider shows only when desc has text. A null or empty desc hides it.
        divider.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }

    public void setMainInfo(String mainInfo) {
        mainInfoView.setText(mainInfo);
    }

    public void setSubInfo(String subInfo) {
        subInfoView.setText(subInfo);
        // The row stays visible until the next bind hides it again.
        subInfoView.setVisibility(View.VISIBLE);
    }

    public void setSubDesc(String subDesc) {
        // Text goes through EllipsizeText's own setter, not setText, so that view handles
        // truncation.
        subDescView.setEllipsizeText(subDesc);
        subDescView.setVisibility(View.VISIBLE);
    }

    public void setSubDescEllipsizeListener(EllipsizeText.EllipsizeListener listener) {
        // bind does not clear this listener, so it stays attached across rebinds.
        subDescView.setEllipsizeListener(listener);
    }

    /**
     * Returns the root inside the inflated layout, not this view itself.
     */
    public View getRoot() {
        return root;
    }



}
