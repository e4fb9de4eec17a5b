/*
 * Adapter that turns a list of SearchType rows into suggestion rows under the search box. Each
 * bind sets the row's text, picks its icon and tag from the row type, and installs click and
 * long-click listeners that report the row's position to one OnItemClickListener. The list is held
 * by reference, so the caller changes it and then calls a notify method.
 */
package com.android.qy_global_search.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.qy_global_search.models.SearchType;
import com.galveza.component.globalsearch.R;
import com.galveza.fontlib.IconTextView;

import java.util.List;

/**
 * Suggestion rows under the search box: history keywords ("document") with a clock icon, apps and
 * colleagues with a tinted tag. A tap reports onItemClick, a long press onItemLongClick (delete).
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {

    private final Context context;
    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it on every
     * pass.
     */
    private final List<SearchType> searchTypes;
    /**
     * May stay null; taps are then ignored and long presses are not consumed.
     */
    private OnItemClickListener itemClickListener;

    public SearchResultAdapter(Context context, List<SearchType> searchTypes) {
        this.context = context;
        this.searchTypes = searchTypes;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.qy_global_search_item_autotext, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        SearchType searchType = searchTypes.get(position);
        holder.valueText.setText(searchType.getName());
        // The close icon is hidden on every row, history rows included.
        holder.closeIcon.setVisibility(View.GONE);
        // The constant is compared first, so a row with a null type falls through to the history
        // style without throwing.
        if (SearchType.SEARCH_MODE_APP.equals(searchType.getType())) {
            holder.tagText.setVisibility(View.VISIBLE);
            // Apps and colleagues share the search icon and differ only in the tag's tint and
            // text.
            holder.hintIcon.setText(context.getString(R.string.icon_search));
            holder.tagText.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.qy_global_search_item_autotext_tag_tint_app)));
            holder.tagText.setText(R.string.qy_resource_name_app);
        } else if (SearchType.SEARCH_MODE_STAFF.equals(searchType.getType())) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.hintIcon.setText(context.getString(R.string.icon_search));
            holder.tagText.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.qy_global_search_item_autotext_tag_tint_staff)));
            holder.tagText.setText(R.string.qy_resource_colleague);
        } else {
            // Any other type, such as a history keyword, shows the clock icon and no tag.
            holder.tagText.setVisibility(View.GONE);
            holder.hintIcon.setText(context.getString(R.string.icon_shijian));
        }
        // Listeners are set on every bind so they carry the position now shown in this holder.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(v, position);
                // The long press is consumed only when a listener handled it; without one, false
                // leaves the default handling in place.
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return searchTypes.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up the four row views once per holder so binds do not search the view tree.
     */
    static class ResultViewHolder extends RecyclerView.ViewHolder {
        final TextView valueText;
        final IconTextView closeIcon;
        final TextView tagText;
        final IconTextView hintIcon;

        ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.tv_autotext_value);
            closeIcon = itemView.findViewById(R.id.itv_close_history);
            tagText = itemView.findViewById(R.id.tv_history_tag);
            hintIcon = itemView.findViewById(R.id.itv_hint_search);
        }
    }

    /**
     * Both methods receive the adapter position, which indexes the caller's searchTypes list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
