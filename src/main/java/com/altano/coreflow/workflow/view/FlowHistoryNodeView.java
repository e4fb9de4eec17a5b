/*
 * Inflates one row of the approval history and binds its views, which callers then fill through
 * the public fields. The expand bar and the detail container start hidden, the more button gets a
 * font glyph, and tapping it hands this whole view to NodeExpandListener.
 */
package com.altano.coreflow.workflow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.workflow.model.FlowHistory;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

public class FlowHistoryNodeView extends LinearLayout {

    public LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    public LinearLayout expandBar;
    public TextView titleView;
    public IconTextView moreIcon;
    /**
     * Not assigned here; whoever builds the row sets it.
     */
    public FlowHistory history;
    public LinearLayout moreButton;
    public LinearLayout detailContainer;
    public TextView statusText;
    public LinearLayout contentLayout;
    public TextView timeText;
    public View topDivider;


    public FlowHistoryNodeView(Context context) {
        super(context);
        initViews();
    }

    public FlowHistoryNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlowHistoryNodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), LayoutRes.flow_view_history_node, this);

        topDivider = findViewById(IdRes.fv_flowHistory_divider);
        moreButton = findViewById(IdRes.fl_flowHistory_more);
        titleView = findViewById(IdRes.fv_flowHistory_TitleText);
        moreIcon = findViewById(IdRes.fv_flowHistory_moreIcon);
        expandBar = findViewById(IdRes.fl_flowHistory_slide);
        // Hidden from the start, together with the detail container below, so a new row shows only
        // its summary.
        expandBar.setVisibility(GONE);
        // The glyph is looked up by icon name from the font library.
        moreIcon.setText(FontIconUtil.getInstance().getIcon("更多横"));
        detailContainer = findViewById(IdRes.fl_flowHistory_detail);
        LinearLayout titleLayout = findViewById(IdRes.fl_flowHistory_titleLayout);

        statusText = findViewById(IdRes.fv_flowHistory_state);
        contentLayout = findViewById(IdRes.fl_flowHistory_contentLayout);
        timeText = findViewById(IdRes.fv_flowHistory_time);
        detailContainer.setVisibility(GONE);
        // The listener receives this row itself rather than the tapped button, so it can reach the
        // row's public views.
        moreButton.setOnClickListener(new NodeExpandListener(this));

    }

}
