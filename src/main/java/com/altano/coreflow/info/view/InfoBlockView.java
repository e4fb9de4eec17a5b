/*
 * Shows a collapsible block: a header with title and arrow, a divider and a content area filled
 * through addContentView. bindBlock sets the title and resets to an empty collapsed state, header
 * clicks toggle the content, and refreshVisibility hides the whole block when no child is visible
 * or expands it otherwise.
 */
package com.altano.coreflow.info.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ViewUtil;
import com.altano.coreflow.DimenRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.workflow.core.listener.BlockListener;

public class InfoBlockView extends LinearLayout implements BlockListener {

    public LinearLayout contentLayout;
    public RelativeLayout headerLayout;
    public TextView titleView;
    public View dividerView;
    /**
     * One LayoutParams object is passed to every child added through addContentView.
     */
    public LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public boolean showLine;

    public InfoBlockView(Context context) {
        super(context);
        initViews();
    }

    public InfoBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InfoBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Rapid repeat clicks are ignored. Expanding shows the divider only if some child is visible;
     * collapsing always hides it; the arrow is then redrawn to match.
     */
    private void onHeaderClick(View view) {
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (contentLayout.getVisibility() == View.GONE) {
            setDividerVisible(hasVisibleChild());
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            setDividerVisible(false);
            contentLayout.setVisibility(View.GONE);
        }
        updateArrowIcon();
    }

    private boolean getNameArrowStatus() {
        return contentLayout.getVisibility() == View.VISIBLE;
    }

    public void addContentView(View view) {
        if (view != null) {
            contentLayout.addView(view, contentParams);
        }
    }

    public void bindBlock(InfoBlock block) {
        titleView.setText(block.getName());
        contentLayout.removeAllViews();
        // Clears any previous children and starts collapsed with no divider, so a reused view
        // shows nothing from its last block.
        setDividerVisible(false);
        contentLayout.setVisibility(View.GONE);
    }

    public final void setDividerVisible(boolean isVisible) {
        // Both the caller's request and showLine must be true; for example setDividerVisible(true)
        // with showLine false still hides it.
        dividerView.setVisibility(isVisible && showLine ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true as soon as one child is VISIBLE; INVISIBLE and GONE children count as hidden,
     * and an empty content area gives false.
     */
    public final boolean hasVisibleChild() {
        int childCount = contentLayout.getChildCount();
        boolean isVisible = false;
        for (int i = 0; i < childCount; i++) {
            if (contentLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                isVisible = true;
                break;
            }
        }
        return isVisible;
    }

    public final void initViews() {
        // Inflates the block layout into this view, so all the lookups below depend on ids in that
        // layout.
        View.inflate(getContext(), LayoutRes.view_info_block, this);
        contentLayout = findViewById(IdRes.block_content);
        headerLayout = findViewById(IdRes.block_header);
        titleView = findViewById(IdRes.block_title);
        dividerView = findViewById(IdRes.block_divider);
        headerLayout.setOnClickListener(this::onHeaderClick);
    }

    /**
     * Unlike a header click, this always expands the content when any child is visible, overriding
     * a collapsed state chosen earlier.
     */
    public void refreshVisibility() {
        if (hasVisibleChild()) {
            setVisibility(View.VISIBLE);
            setDividerVisible(true);
            contentLayout.setVisibility(VISIBLE);
            updateArrowIcon();
        } else {
            setVisibility(View.GONE);
        }
    }

    public final void updateArrowIcon() {
        // 展开/收起图标
        boolean hasChildView = contentLayout.getChildCount() > 0;
        // With no children the arrow is removed; otherwise the expanded or collapsed drawable is
        // sized to the arrow dimension, since setCompoundDrawables needs explicit bounds.
        if (hasChildView) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), getNameArrowStatus() ? DrawableRes.arrow_expanded : DrawableRes.arrow_collapsed, null);
            int arrowSize = getResources().getDimensionPixelOffset(DimenRes.arrow_size);
            drawable.setBounds(0, 0, arrowSize, arrowSize);
            titleView.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setBlockTopEnabled(boolean isEnabled) {
        headerLayout.setEnabled(isEnabled);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        ViewUtil.showOrHideDivider(contentLayout, showLine);
    }
}
