// Stand-in for the wk drop-down menu library's DoubleListView (no registry serves the library):
// two side-by-side lists; picking a left row shows its children on the right, and picking a right
// row is reported to the listener.
package com.wk.dropdownmenulib.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wk.dropdownmenulib.adapter.BaseDoubleListAdapter;

import java.util.List;

public class DoubleListView<L, R> extends LinearLayout {

    public interface OnRightItemClickListener<R> {
        void onRightItemClick(int position, R item);
    }

    private final ListView leftListView;
    private final ListView rightListView;
    private BaseDoubleListAdapter<L> leftAdapter;
    private BaseDoubleListAdapter<R> rightAdapter;
    private OnRightItemClickListener<R> rightItemClickListener;

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        leftListView = new ListView(context);
        rightListView = new ListView(context);
        addView(leftListView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightListView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        leftListView.setOnItemClickListener((parent, view, position, id) -> onLeftItemClick(position));
        rightListView.setOnItemClickListener((parent, view, position, id) -> onRightItemClick(position));
    }

    @SuppressWarnings("unchecked")
    private void onLeftItemClick(int position) {
        if (leftAdapter == null) return;
        leftAdapter.selectItem(position);
        if (rightAdapter != null) {
            List<R> children = (List<R>) leftAdapter.getChild(position);
            rightAdapter.setData(children);
            rightAdapter.selectPos = getRightSelectPos(children);
            rightAdapter.notifyDataSetChanged();
            rightListView.setSelection(Math.max(rightAdapter.selectPos, 0));
        }
    }

    private void onRightItemClick(int position) {
        if (rightAdapter == null) return;
        rightAdapter.selectItem(position);
        if (rightItemClickListener != null) {
            rightItemClickListener.onRightItemClick(position, rightAdapter.getItem(position));
        }
    }

    /** The right row to mark when the right column shows childItems; -1 marks none. */
    public int getRightSelectPos(List<R> childItems) {
        return -1;
    }

    public DoubleListView<L, R> setLeftbaground(int colorRes) {
        leftListView.setBackgroundColor(getResources().getColor(colorRes));
        return this;
    }

    public DoubleListView<L, R> setRightbaground(int colorRes) {
        rightListView.setBackgroundColor(getResources().getColor(colorRes));
        return this;
    }

    public DoubleListView<L, R> leftAdapter(BaseDoubleListAdapter<L> adapter) {
        leftAdapter = adapter;
        leftListView.setAdapter(adapter);
        if (adapter.selectPos > 0) leftListView.setSelection(adapter.selectPos);
        return this;
    }

    public DoubleListView<L, R> rightAdapter(BaseDoubleListAdapter<R> adapter) {
        rightAdapter = adapter;
        rightListView.setAdapter(adapter);
        if (adapter.selectPos > 0) rightListView.setSelection(adapter.selectPos);
        return this;
    }

    public DoubleListView<L, R> setRightListItemClickListener(OnRightItemClickListener<R> listener) {
        rightItemClickListener = listener;
        return this;
    }

    public ListView getLeftListView() {
        return leftListView;
    }

    public ListView getRightListView() {
        return rightListView;
    }
}
