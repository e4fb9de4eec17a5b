package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of a data-source magnifier: row 0 holds the field names (in bold), each further row
 * one record's cells. A row has one cell per column; a column is a third of the screen wide, or
 * wider so that the columns fill the screen.
 */
public class DataSourceMagnifierAdapter extends BaseAdapter {

    public final Context context;
    public final List<List<CharSequence>> rows = new ArrayList<>();
    public int screenWidth;

    public DataSourceMagnifierAdapter(Context context) {
        this.context = context;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setData(List<List<CharSequence>> data) {
        rows.clear();
        if (data != null) {
            rows.addAll(data);
        }
    }

    public void addData(List<List<CharSequence>> data) {
        if (data != null) {
            rows.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public List<CharSequence> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<CharSequence> cells = rows.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil.dip2px(context, 8f);
        int columns = Math.max(cells.size(), 1);
        int width = Math.max(screenWidth / 3, screenWidth / columns);
        for (CharSequence cell : cells) {
            TextView text = new TextView(context);
            text.setText(cell);
            text.setPadding(padding, padding, padding, padding);
            if (position == 0) {
                text.setTypeface(Typeface.DEFAULT_BOLD);
            }
            row.addView(text, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}
