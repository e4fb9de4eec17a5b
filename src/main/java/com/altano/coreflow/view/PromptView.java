/*
 * Prompt view with an icon and a line of text whose clicks reach the caller's listener only while
 * responseClick is true. setOnClickListener keeps the caller's listener and registers this view in
 * its place, and onClick then forwards the click. responseClick starts false, so taps are ignored
 * until setResponseClick(true) is called.
 */
package com.altano.coreflow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;

public class PromptView extends LinearLayout implements View.OnClickListener {

    public TextView textView;
    public ImageView iconView;

    public OnClickListener clickListener;

    public boolean responseClick = false;

    public int status;

    public PromptView(Context context) {
        super(context);
        initView(context);
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public final void initView(Context context) {
        View.inflate(context, LayoutRes.viewPrompt, this);
        iconView = findViewById(IdRes.promptIcon);
        textView = findViewById(IdRes.promptText);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null && responseClick) {
            clickListener.onClick(v);
        }
    }

    /**
     * Registering this view instead of l sends every click through onClick and its responseClick
     * check.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
        super.setOnClickListener(this);
    }

    /** Sets the prompt state; 0 is the empty/failed state that asks for a reload tap. */
    public PromptView setStatus(int status) {
        // Only stored here; nothing in this class reads it.
        this.status = status;
        return this;
    }

    /**
     * Returns this so it chains with setStatus.
     */
    public PromptView setTip(String tip) {
        textView.setText(tip);
        return this;
    }

    public void setResponseClick(boolean responseClick) {
        this.responseClick = responseClick;
    }
}
