/*
 * Inflates a notice layout into this RelativeLayout and keeps references to its type name, time,
 * main text, enterprise name and enterprise section. Every constructor calls initView, so the
 * references are set before any setter or getter is used. setMainInfo shows the main text only
 * when it is non-empty. Other parts are set by callers through the public fields or getters.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.view.AYTextView;
import com.galveza.component_chat.R;

public class AppNoticeView extends RelativeLayout {

    public TextView typeName;
    public LinearLayout messageLayout;
    public TextView receiverTime;
    public AYTextView mainInfo;
    /**
     * Holds the context passed to initView.
     */
    public Context context;
    public TextView entName;
    public View layoutEnt;

    public LinearLayout getMessageLayout() {
        return messageLayout;
    }

    public TextView getTypeName() {
        return typeName;
    }

    public TextView getReceiverTime() {
        return receiverTime;
    }

    public TextView getMainInfo() {
        return mainInfo;
    }

    public AppNoticeView(Context context) {
        super(context);
        initView(context);
    }

    public AppNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Declared final, so a subclass cannot override a method the constructors call.
     */
    public final void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.qy_chat_view_app_notice_layout, this);
        messageLayout = (LinearLayout) view.findViewById(R.id.view_app_notice_layout);
        typeName = (TextView) view.findViewById(R.id.type_name);
        receiverTime = (TextView) view.findViewById(R.id.receiver_time);
        mainInfo = (AYTextView) view.findViewById(R.id.main_info);
        entName = (TextView) view.findViewById(R.id.ent_name);
        layoutEnt = view.findViewById(R.id.layout_ent);
    }

    /**
     * A null or empty string hides the main text with GONE, so it takes no space. Otherwise the
     * text is set through setmText and made visible.
     */
    public void setMainInfo(String str) {
        if (!TextUtils.isEmpty(str)) {
            mainInfo.setmText(str);
            mainInfo.setVisibility(VISIBLE);
        } else {
            mainInfo.setVisibility(GONE);
        }
    }
}
