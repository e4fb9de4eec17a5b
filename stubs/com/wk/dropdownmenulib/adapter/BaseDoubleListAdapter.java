// Stand-in for the wk drop-down menu library's BaseDoubleListAdapter (no registry serves the
// library): the adapter of one column of a DoubleListView, which remembers its selected row and
// gives the child rows of each of its rows.
package com.wk.dropdownmenulib.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDoubleListAdapter<T> extends BaseAdapter {
    protected Context context;
    /** The selected row, -1 for none. */
    public int selectPos = -1;
    /** The rows, in order. */
    public List<T> data = new ArrayList<>();

    public BaseDoubleListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** The rows shown in the other column when row position of this one is selected. */
    public abstract List getChild(int position);

    /** Marks the row as selected and redraws. */
    public void selectItem(int position) {
        selectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /** The row at position, or null when there is none. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
