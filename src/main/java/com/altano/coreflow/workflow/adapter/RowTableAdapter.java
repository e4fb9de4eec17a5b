/*
 * Draws a table in a ListView, where each element of rows is one row of cell texts rendered by a
 * TabRowView and row 0 is styled as the header. calculateWidths measures the cell texts with the
 * shared builder's settings and caps each width at maxCellWidth. getView hands widthList to every
 * row, so a list from calculateWidths assigned there gives all rows the same column widths.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.ayplatform.tablerowview.TabRowView;
import com.android.ayplatform.tablerowview.Util;
import com.altano.base.utils.Utils;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class RowTableAdapter extends BaseAdapter {


    public Context context;
    /**
     * The outer list holds rows and each inner list holds that row's cells. Index 0 is the header
     * row.
     */
    public List<List<CharSequence>> rows;
    /**
     * Passed unchanged to every row's builder. This class never assigns it.
     */
    public List<Integer> widthList;
    /**
     * Set in the constructor from 200 converted through Utils.intToDip.
     */
    public int maxCellWidth;
    /**
     * Template builder. calculateWidths configures it, and getView clones it for each row so
     * per-row data and colours never touch the template.
     */
    public TabRowView.Builder builder;


    public final List<Integer> calculateWidths(List<List<CharSequence>> rows) {
        // Measuring uses text size 14 and line width 2, the same values getView draws with. The
        // padding set here carries over to drawing because getView clones this builder.
        builder.setCellTextSize(14)
                .setLineColor(Color.BLACK)
                .setLineWidth(2)
                .setPaddingLeft(10)
                .setPaddingRight(10);
        List<Integer> cellWidths = Util.calculateRowCellTextWidth(context, builder, rows);
        int size = cellWidths.size();
        // Clamps each measured width in place. For example, with maxCellWidth 400, a width of 650
        // becomes 400 while 120 stays 120.
        for (int i = 0; i < size; i++) {
            int width = cellWidths.get(i);
            if (width > maxCellWidth) {
                cellWidths.set(i, maxCellWidth);
            }
        }
        return cellWidths;
    }

    public RowTableAdapter(Context context) {
        this.context = context;
        rows = new ArrayList<>();
        builder = new TabRowView.Builder();
        maxCellWidth = Utils.intToDip(context, 200);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            // The holder is stored as the view's tag so a recycled convertView reuses its
            // looked-up children.
            convertView = LayoutInflater.from(context).inflate(LayoutRes.tableRowItem, null);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }


        // Each bind clones the builder so this row's data and colours stay off the shared one. Row
        // 0 gets black text and the rest use the table cell colour.
        builder.clone()
                .setTabRowView(holder.tabRowView)
                .setData(rows.get(position))
                .setWidthList(widthList)
                .setCellTextSize(14)
                .setCellTextColor(position == 0 ? Color.BLACK : context.getResources().getColor(ColorRes.tableCellTextColor))
                .setLineColor(context.getResources().getColor(ColorRes.tableLineColor))
                .setLineWidth(2).builder();

        // Both branches are needed because converted views are reused. Without the else branch, a
        // header's background and divider would stay on a later data row.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.tabRowView.setBackgroundColor(context.getResources().getColor(ColorRes.tableHeaderBackground));
        } else {
            holder.tabRowView.setBackground(null);
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }


    public static class RowHolder {
        public TabRowView tabRowView;
        public View divider;

        public RowHolder(View view) {
            tabRowView = view.findViewById(IdRes.tabRowView);
            divider = view.findViewById(IdRes.tabRowDivider);
            view.findViewById(IdRes.tableDefine);

        }
    }
}
