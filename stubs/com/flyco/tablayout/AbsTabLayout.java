// Part of the FlycoTabLayout stand-in (com.flyco.tablayout), which no registry serves: the row of
// equal-width tabs shared by CommonTabLayout and DynamicIconTabLayout. Each tab shows an icon over
// its title and a MsgView badge; the selected tab takes the select colour and an optional
// indicator line. A tap selects a tab (or reports a reselect), a long press is reported too.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.altano.R;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

abstract class AbsTabLayout<E> extends FrameLayout {

    protected final LinearLayout tabsContainer;
    protected final List<E> entities = new ArrayList<>();
    protected int textSelectColor;
    protected int textUnselectColor;
    protected final float textSize;
    protected final int iconWidth;
    protected final int iconHeight;
    protected final boolean iconVisible;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private int currentTab;
    private OnTabSelectListener listener;

    AbsTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Reads only the text, icon and indicator attributes below; the library's other
        // CommonTabLayout attributes, such as tl_indicator_style, tl_underline_height,
        // tl_divider_width and tl_iconGravity, have no effect here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);
        textSelectColor = ta.getColor(R.styleable.CommonTabLayout_tl_textSelectColor, Color.parseColor("#1E88E5"));
        textUnselectColor = ta.getColor(R.styleable.CommonTabLayout_tl_textUnselectColor, Color.parseColor("#757575"));
        textSize = ta.getDimension(R.styleable.CommonTabLayout_tl_textsize, sp(13));
        iconWidth = ta.getDimensionPixelSize(R.styleable.CommonTabLayout_tl_iconWidth, (int) dp(24));
        iconHeight = ta.getDimensionPixelSize(R.styleable.CommonTabLayout_tl_iconHeight, (int) dp(24));
        iconVisible = ta.getBoolean(R.styleable.CommonTabLayout_tl_iconVisible, true);
        indicatorPaint.setColor(ta.getColor(R.styleable.CommonTabLayout_tl_indicator_color, textSelectColor));
        // With no tl_indicator_height, no indicator is drawn in this stub, whereas the library's
        // default underline-style indicator is 2dp high.
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.CommonTabLayout_tl_indicator_height, 0);
        ta.recycle();
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view showing the tab's icon; it is placed above the title. */
    protected abstract View createIcon(E entity);

    protected abstract void updateIcon(View icon, E entity, boolean selected);

    protected abstract String titleOf(E entity);

    /**
     * This stub has only this list form; the library also has a setTabData overload that swaps
     * fragments in a container as tabs are selected.
     */
    public void setTabData(ArrayList<E> tabEntities) {
        if (tabEntities == null || tabEntities.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        entities.clear();
        entities.addAll(tabEntities);
        tabsContainer.removeAllViews();
        for (int i = 0; i < entities.size(); i++) {
            tabsContainer.addView(createTab(i), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentTab = Math.min(currentTab, entities.size() - 1);
        updateTabSelection();
    }

    private View createTab(int position) {
        E entity = entities.get(position);
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        View icon = createIcon(entity);
        icon.setTag("icon");
        // The icon always sits above the title here; the library's tl_iconGravity can place it on
        // any side of the title.
        column.addView(icon, new LinearLayout.LayoutParams(iconWidth, iconHeight));
        icon.setVisibility(iconVisible ? VISIBLE : GONE);
        TextView title = new TextView(getContext());
        title.setTag("title");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        title.setText(titleOf(entity));
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        MsgView msg = new MsgView(getContext());
        msg.setTag("msg");
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msg.setVisibility(GONE);
        LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        msgParams.leftMargin = iconWidth / 2 + (int) dp(2);
        msgParams.topMargin = (int) dp(2);
        tab.addView(msg, msgParams);
        tab.setOnClickListener(v -> {
            if (currentTab != position) {
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });
        tab.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onTabLongClick(position);
            }
            return true;
        });
        return tab;
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            TextView title = tab.findViewWithTag("title");
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            updateIcon(tab.findViewWithTag("icon"), entities.get(i), selected);
        }
        invalidate();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return entities.size();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public TextView getTitleView(int tab) {
        return tabsContainer.getChildAt(tab).findViewWithTag("title");
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabSelection();
    }

    /** Shows the badge of a tab: the count (99+ above 99), or a dot when num is 0 or less. */
    public void showMsg(int position, int num) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        MsgView msg = tabsContainer.getChildAt(position).findViewWithTag("msg");
        LayoutParams params = (LayoutParams) msg.getLayoutParams();
        if (num <= 0) {
            msg.setText("");
            params.width = params.height = (int) dp(8);
        } else {
            msg.setText(num > 99 ? "99+" : String.valueOf(num));
            params.height = (int) dp(16);
            params.width = num < 10 ? (int) dp(16) : LayoutParams.WRAP_CONTENT;
            msg.setPadding(num < 10 ? 0 : (int) dp(4), 0, num < 10 ? 0 : (int) dp(4), 0);
        }
        msg.setLayoutParams(params);
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            tabsContainer.getChildAt(position).findViewWithTag("msg").setVisibility(GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (indicatorHeight > 0 && tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
