/*
 * List adapter for a drop-down of remembered strings, each row with a delete button. It reports
 * the pressed row's position to an OnItemDeleteListener. Its Filter ignores the typed text, so the
 * whole list is always offered, and a picked row fills in its own text.
 */
package com.galveza.component_login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galveza.component_login.R;

import java.util.List;

/**
 * Drop-down rows of remembered accounts or phone numbers, each with a delete button.
 */
public class AYAutoCompleteViewAdapter extends BaseAdapter implements Filterable {

    /** Told which row's delete button was pressed. */
    public interface OnItemDeleteListener {
        /**
         * Receives the row's position as of the moment the row was bound.
         */
        void onItemDelete(int position);
    }

    private final Context context;
    /**
     * Held by reference, not copied: changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private final List<String> data;
    private OnItemDeleteListener onItemDeleteListener;

    public AYAutoCompleteViewAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The text and delete listener are set again on every bind, so a
        // reused row reports its new position, not the old one.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.qy_login_item_auto_complete, parent, false);
        ((TextView) view.findViewById(R.id.auto_complete_text)).setText(getItem(position));
        view.findViewById(R.id.auto_complete_delete).setOnClickListener(v -> {
            if (onItemDeleteListener != null) {
                onItemDeleteListener.onItemDelete(position);
            }
        });
        return view;
    }

    /** The whole list is always offered; picking a row fills in its text. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The typed constraint is ignored: the results are always the whole list with its
                // current size.
                FilterResults results = new FilterResults();
                results.values = data;
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only refreshes the rows; the list itself is not changed.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text put into the input when a row is picked: the row's string, or empty for
                // null.
                return resultValue == null ? "" : resultValue.toString();
            }
        };
    }
}
