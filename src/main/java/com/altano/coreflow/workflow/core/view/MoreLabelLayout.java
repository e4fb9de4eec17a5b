/*
 * Lays out labels from a LabelAdapter in a flowing layout, capped at maxNumber, and can fold them
 * to the first collapseCount labels behind an expand/collapse button. Each change to the adapter's
 * data or to the expand state calls refreshItems, which removes every child and adds the labels
 * and the button again. Label clicks report the label's position through OnItemSelectListener.
 */
package com.altano.coreflow.workflow.core.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.view.FlowLinearLayout;

public class MoreLabelLayout extends FlowLinearLayout implements View.OnClickListener {

    public OnItemSelectListener itemSelectListener;
    public interface OnItemSelectListener {
        void onItemSelect(View view, int position, int id);
    }
    /**
     * How many labels stay visible while collapsed; it only matters when isExpand is true.
     */
    public int collapseCount = 4;
    /**
     * Cap on labels drawn; when limit is false it grows to the adapter count instead, e.g. 15
     * items raise it from 10 to 15.
     */
    public int maxNumber = 10;

    public int expandState = 0; //0收缩，1展开
    public boolean isExpand = false; //是否需要展开收缩 默认不需要
    public TextView expandButton;
    public View moreView;
    public LabelAdapter adapter;

    public boolean limit = true;

    public MoreLabelLayout(Context context) {
        super(context);
        initViews();
    }

    public MoreLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MoreLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Redraws the labels each time the registered adapter calls notifyDataSetChanged.
     */
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshItems(MoreLabelLayout.this);
        }
    };

    /**
     * Static, but it reads and writes the given layout's fields; with no adapter or zero items it
     * leaves the children unchanged or empty, with no button.
     */
    public static void refreshItems(MoreLabelLayout more) {
        if (more.adapter != null) {
            more.removeAllViews();
            int count = more.adapter.getCount();
            if (count > 0) {
                // With limit on, 12 items and maxNumber 10 give 10 labels; with limit off all 12
                // are drawn.
                if (count >= more.maxNumber) {
                    if (more.limit) {
                        count = more.maxNumber;
                    } else {
                        more.maxNumber = count;
                    }
                }
                for (int i = 0; i < count; i++) {
                    View view = more.adapter.getView(i, null, more);
                    // The position is stored as the tag so onClick can report which label was
                    // tapped.
                    view.setTag(i);
                    view.setOnClickListener(more);
                    more.addView(view);
                    if (more.expandState == 0 && more.isExpand) {
                        if (i + 1 < more.collapseCount) {
                            continue;
                        }
                        break;
                    }
                }

                // While collapsed, the button appears only if there are more than collapseCount
                // items. Only the first collapseCount labels are added, so 7 items show 4 labels
                // plus the button.
                if (more.expandState == 0 && count > more.collapseCount) {
                    if (more.isExpand) {
                        //false则不需要展开收缩
                        more.expandButton.setText(more.getResources().getString(ResourceIdTableA.more_label_expand));
                        more.addView(more.moreView);
                    }
                }
                // While expanded, the collapse button is added after all labels, whatever their
                // count.
                if (more.expandState == 1 && more.isExpand) {
                    //false则不需要展开收缩
                    more.expandButton.setText(more.getResources().getString(ResourceIdTableA.more_label_collapse));
                    more.addView(more.moreView);
                }
            }
        }
    }

    /**
     * The button view is inflated once and reused, so refreshItems only has to add the same view
     * back after removeAllViews.
     */
    public final void initViews() {
        moreView = View.inflate(getContext(), LayoutRes.view_more_label, null);
        expandButton = (TextView) moreView.findViewById(IdRes.more_label_text);
        expandButton.setPadding(10, 10, 10, 10);
        expandButton.setBackgroundResource(DrawableRes.bg_more_label);
        expandButton.setTextColor(getResources().getColor(ColorRes.more_label_text));
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips expandState between 0 and 1 and rebuilds the labels, which in turn
                // adds the button with the matching text.
                if (expandState == 0) {
                    expandState = 1;
                    expandButton.setText(getResources().getString(ResourceIdTableA.more_label_collapse));
                    refreshItems(MoreLabelLayout.this);
                } else if (expandState == 1) {
                    expandState = 0;
                    expandButton.setText(getResources().getString(ResourceIdTableA.more_label_expand));
                    refreshItems(MoreLabelLayout.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer, as refreshItems sets it; the id passed on is always 0.
        int index = (Integer) v.getTag();
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(v, index, 0);
        }
    }

    /**
     * Moves the observer off any previous adapter so old data changes stop redrawing this layout,
     * then notifies once to draw the first labels.
     */
    public void setAdapter(LabelAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Takes effect at the next refreshItems, such as the next adapter change.
     */
    public void setIsExpand(boolean isExpand) {

        this.isExpand = isExpand;
    }
    public void setLimit(boolean limit){
        this.limit = limit;
    }
    public void setMaxNumber(int maxNumber){
        this.maxNumber = maxNumber;
    }
    public void setIsSearch(boolean isSearch){
    }

    /**
     * Item objects and ids are not used by the layout, so they are fixed as null and 0; subclasses
     * supply only the label views and the count.
     */
    public static abstract class LabelAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public abstract View getView(int position, View convertView, ViewGroup parent);

        @Override
        public abstract int getCount();
    }
}
