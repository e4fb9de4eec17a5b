/*
 * Builds each breadcrumb cell in code as a single-line TextView, with no layout to inflate. The
 * text and colour are chosen at bind time from whether the position is the list's last. Because
 * the last cell differs, changing the list's end means rebinding the earlier cells as well.
 */
package com.galveza.export.org;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.organizationstructure.models.NewOrgTabEntity;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * Breadcrumbs of the opened org levels, one tab per level. The earlier levels read as links
 * followed by " > "; the last one is the level shown. The list is held by reference, so callers
 * change it and call notifyDataSetChanged.
 */
public class NewOrgTipsAdapter extends BaseRecyclerAdapter<NewOrgTipsAdapter.TipHolder> {

    /**
     * Parsed once when the class loads, not on every bind; both are fully opaque (alpha ff).
     */
    private static final int COLOR_LINK = Color.parseColor("#ff4680ff");
    private static final int COLOR_CURRENT = Color.parseColor("#ff333333");

    private final Context context;
    private final List<NewOrgTabEntity> tabs;

    public NewOrgTipsAdapter(Context context, List<NewOrgTabEntity> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public TipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Width follows the text, so each crumb is only as wide as its name; full height with
        // CENTER_VERTICAL centres the text within the row.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setSingleLine(true);
        // Converts 4 dp to pixels for the screen's density, e.g. 8 px at density 2.0; the int cast
        // drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        return new TipHolder(textView);
    }

    @Override
    public void onBindViewHolder(TipHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // For tabs [A, B, C] this binds "A > ", "B > " and "C"; appending D leaves B's and C's
        // cells stale until they are rebound, hence notifyDataSetChanged rather than an insert
        // notice alone.
        boolean last = position == tabs.size() - 1;
        String name = tabs.get(position).getName();
        holder.textView.setText(last ? name : name + " > ");
        holder.textView.setTextColor(last ? COLOR_CURRENT : COLOR_LINK);
    }

    @Override
    public int getItemCount() {
        // A null list shows no crumbs instead of throwing, so onBindViewHolder never reads tabs in
        // that case.
        return tabs == null ? 0 : tabs.size();
    }

    /**
     * Keeps the cell as a TextView so binding needs no findViewById or cast.
     */
    public static class TipHolder extends BaseHolder {
        final TextView textView;

        TipHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
