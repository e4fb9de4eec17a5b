/*
 * A PopupWindow whose ListView shows a mixed list of checkable items and title rows, with
 * subclasses deciding which rows are items and how items are labelled and checked. The adapter and
 * the click handler are built in the constructor over the rows list passed in. A tap on an item
 * flips its state through setChecked, redraws the list and then calls the select listener, so the
 * listener sees the new state. Title rows ignore taps and are drawn with String.valueOf.
 */
package com.galveza.component_chat.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.PopupWindow;

import com.galveza.component_chat.R;

import java.util.List;

/**
 * A drop-down list of checkable rows (the contentView holds the ListView pop_list). Tapping a row
 * flips its check and tells the select listener; rows that are not items (group names) show as
 * titles.
 */
public abstract class BaseListPopupWindow<T> extends PopupWindow {

    public interface OnSelectChangeListener {
        void onSelectChange();
    }

    protected final List<Object> rows;
    protected OnSelectChangeListener onSelectChangeListener;
    protected final ListView listView;

    @SuppressWarnings("unchecked")
    public BaseListPopupWindow(View contentView, int width, int height, boolean focusable, List<?> rows) {
        super(contentView, width, height, focusable);
        // The rows list is kept as passed in, not copied, so changes the caller makes later appear
        // after the adapter is notified.
        this.rows = (List<Object>) rows;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The white background drawable lets a tap outside the popup dismiss it.
        setOutsideTouchable(true);
        listView = contentView.findViewById(R.id.pop_list);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return BaseListPopupWindow.this.rows.size();
            }

            @Override
            public Object getItem(int position) {
                return BaseListPopupWindow.this.rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Object row = BaseListPopupWindow.this.rows.get(position);
                // A new CheckedTextView is built for each row, ignoring convertView; padding is 12
                // dp on the sides and 6 dp vertically, for example 24 px and 12 px at density 2.
                CheckedTextView view = new CheckedTextView(parent.getContext());
                int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
                view.setPadding(padding, padding / 2, padding, padding / 2);
                view.setGravity(Gravity.CENTER_VERTICAL);
                // isItem decides the row kind, and only then are the T casts applied, so title
                // rows never reach label or isChecked.
                if (isItem(row)) {
                    view.setText(label((T) row));
                    view.setChecked(isChecked((T) row));
                    view.setCheckMarkDrawable(isChecked((T) row) ? R.drawable.qy_chat_check_on : R.drawable.qy_chat_check_off);
                    view.setTextColor(0xFF333333);
                } else {
                    // Any other object is shown by its toString in grey, which is how group titles
                    // appear.
                    view.setText(String.valueOf(row));
                    view.setTextColor(0xFF999999);
                }
                return view;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object row = this.rows.get(position);
            if (!isItem(row)) {
                return;
            }
            // The check state is flipped in the model first, then notifyDataSetChanged redraws the
            // check marks from it.
            setChecked((T) row, !isChecked((T) row));
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            // The listener runs only after the change and the redraw, and may be null.
            if (onSelectChangeListener != null) {
                onSelectChangeListener.onSelectChange();
            }
        });
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.onSelectChangeListener = listener;
    }

    /** Whether row is a checkable item (else it is a group title). */
    protected abstract boolean isItem(Object row);

    protected abstract String label(T item);

    protected abstract boolean isChecked(T item);

    protected abstract void setChecked(T item, boolean checked);

    /** Convenience for subclasses that show plain text rows. */
    protected static void text(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
