/*
 * Binds a list of SearchTypeItem rows into RecyclerView cells, and each row's dataType string
 * picks its text, tag, tint and icons. onCreateViewHolder inflates one layout per row, and
 * AutoTextViewHolder finds its five views once. onBindViewHolder fills those views and attaches an
 * AutoTextCloseListener and an AutoTextItemClickListener that carry the row's position. Both
 * listeners forward clicks to the public listener field, so clicks do nothing until a caller
 * assigns it. The items list is held by reference, so a caller that changes it must notify the
 * adapter itself.
 */
package com.galveza.component.globalsearch.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component.globalsearch.R;
import com.galveza.component.globalsearch.model.SearchTypeItem;
import com.galveza.fontlib.IconTextView;

import java.util.List;
import java.util.Objects;

public class AutoTextAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<SearchTypeItem> items;
    /**
     * Receives row and close-icon clicks. It may stay null, and then both click listeners drop the
     * event.
     */
    public AutoTextListener listener;

    public AutoTextAdapter(Context context, List<SearchTypeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AutoTextViewHolder autoTextHolder = (AutoTextViewHolder) holder;
        // A null dataType makes the String switch throw NullPointerException, so every item needs
        // a dataType.
        String showType = items.get(position).dataType;
        switch (showType) {
            case "appSearch":
                // the entry must be present; the row shows its name
                Objects.requireNonNull(items.get(position).appResult);
                autoTextHolder.valueText.setText(items.get(position).name);
                autoTextHolder.tagText.setVisibility(View.VISIBLE);
                autoTextHolder.closeIcon.setVisibility(View.GONE);
                autoTextHolder.searchIcon.setText(context.getString(R.string.icon_search));
                // The tag's background tint depends on the type: the app colour here and the staff
                // colour in the colleague branch. The tag text names the category.
                autoTextHolder.tagText.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.qy_global_search_item_autotext_tag_tint_app)));
                autoTextHolder.tagText.setText(R.string.qy_resource_name_app);
                break;
            case "colleagueSearch":
                // the entry must be present; the row shows its name
                Objects.requireNonNull(items.get(position).colleagueResult);
                autoTextHolder.valueText.setText(items.get(position).name);
                autoTextHolder.tagText.setVisibility(View.VISIBLE);
                autoTextHolder.closeIcon.setVisibility(View.GONE);
                autoTextHolder.searchIcon.setText(context.getString(R.string.icon_search));
                autoTextHolder.tagText.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.qy_global_search_item_autotext_tag_tint_staff)));
                autoTextHolder.tagText.setText(R.string.qy_resource_colleague);
                break;
            // Document rows show their name and a visible close icon.
            case "document":
                autoTextHolder.valueText.setText(items.get(position).name);
                autoTextHolder.tagText.setVisibility(View.GONE);
                autoTextHolder.closeIcon.setVisibility(View.VISIBLE);
                // Document rows swap the search glyph for a different icon resource and give the
                // close icon its glyph text.
                autoTextHolder.searchIcon.setText(context.getString(R.string.icon_shijian));
                autoTextHolder.closeIcon.setText(context.getString(R.string.icon_guanbi));
                break;
            default:
                autoTextHolder.valueText.setText("");
                autoTextHolder.tagText.setVisibility(View.GONE);
                autoTextHolder.closeIcon.setVisibility(View.GONE);
                break;
        }
        // New listeners are made on every bind, so each one holds the position this holder is
        // bound to now. A holder rebound to another row gets new listeners.
        autoTextHolder.closeIcon.setOnClickListener(new AutoTextCloseListener(this, position));
        autoTextHolder.root.setOnClickListener(new AutoTextItemClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent and not attached; RecyclerView attaches the returned view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.qy_global_search_item_autotext, null);
        return new AutoTextViewHolder(view);
    }

    /**
     * Caches the five child views by id once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class AutoTextViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public TextView valueText;
        public IconTextView closeIcon;
        public TextView tagText;
        public IconTextView searchIcon;

        public AutoTextViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rl_global_search);
            valueText = itemView.findViewById(R.id.tv_autotext_value);
            closeIcon = itemView.findViewById(R.id.itv_close_history);
            tagText = itemView.findViewById(R.id.tv_history_tag);
            searchIcon = itemView.findViewById(R.id.itv_hint_search);
        }
    }

    /**
     * Callbacks for this adapter, each given the bound position: onItemClick for a tap on the
     * row's root layout, and onCloseClick for a tap on its close icon.
     */
    public interface AutoTextListener {
        void onItemClick(View v, int position);

        void onCloseClick(View v, int position);
    }
}
