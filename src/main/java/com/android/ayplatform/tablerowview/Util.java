/*
 * Returns one width in pixels per column index, the largest that any row needs in that column;
 * shorter rows leave later columns alone, and no rows give an empty list.
 */
package com.android.ayplatform.tablerowview;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Table sizing: each column is as wide as its widest cell text (longest line) plus the builder's
 * left and right padding.
 */
public class Util {

    public static List<Integer> calculateRowCellTextWidth(Context context, TabRowView.Builder builder, List<List<CharSequence>> rows) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(builder.textSizePx(context));
        List<Integer> widths = new ArrayList<>();
        for (List<CharSequence> row : rows) {
            for (int i = 0; i < row.size(); i++) {
                CharSequence text = row.get(i) == null ? "" : row.get(i);
                // Measured at the builder's text size and rounded up: a text measuring 37.2 px
                // with padding 8 and 8 gives 38 + 16 = 54.
                int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + builder.paddingLeft + builder.paddingRight;
                // i is never more than widths.size(), because every earlier column of this row has
                // already been seen, so a new column is appended at exactly index i.
                if (i < widths.size()) {
                    widths.set(i, Math.max(widths.get(i), width));
                } else {
                    widths.add(width);
                }
            }
        }
        return widths;
    }
}
