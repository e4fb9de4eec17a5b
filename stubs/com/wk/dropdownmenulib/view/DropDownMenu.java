// Stand-in for the wk drop-down menu library's DropDownMenu (no registry serves the library): the
// bar of menu titles, one column per item of its adapter, that reports which title was tapped.
package com.wk.dropdownmenulib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DropDownMenu extends FrameLayout {

    public interface OnMenuListener {
        void onMenuClick(int position);
    }

    private final GridView titleGrid;
    private int colNum = 1;
    private ListAdapter adapter;
    private OnMenuListener menuListener;
    private int selectMenuIndex = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleGrid = new GridView(context);
        titleGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        titleGrid.setVerticalScrollBarEnabled(false);
        titleGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (menuListener != null) menuListener.onMenuClick(position);
        });
        addView(titleGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public DropDownMenu setColNum(int colNum) {
        this.colNum = Math.max(1, colNum);
        return this;
    }

    /** The menu titles, one grid cell each. */
    public DropDownMenu setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public DropDownMenu setMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
        return this;
    }

    /** Shows the titles set so far, with none open. */
    public void build() {
        titleGrid.setNumColumns(colNum);
        titleGrid.setAdapter(adapter);
        selectMenuIndex = -1;
    }

    /** The title whose drop-down is open, -1 when none is. */
    public int getSelectMenuIndex() {
        return selectMenuIndex;
    }

    public void setSelectMenuIndex(int index) {
        selectMenuIndex = index;
    }
}
