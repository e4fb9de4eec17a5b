/*
 * Binds suggestion and history rows for global search, each showing a name plus decorations chosen
 * by the item's type string. "appSearch" and "colleagueSearch" rows get a tag label, each with its
 * own background. "document" rows get a close icon and a different hint icon. Any other type shows
 * only the name and the default hint icon. Taps are split into two callbacks, both given the row
 * position: the text forwards to onItemClickListener and the close icon to onChildClickListener,
 * so the caller can tell the two actions apart.
 */
package com.android.ayplatform.activity.globalsearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ayplatform.R;
import com.android.qy_global_search.models.SearchType;
import com.galveza.fontlib.IconTextView;

import java.util.List;

public class GlobalSearchAutoTextAdapter extends RecyclerView.Adapter<GlobalSearchAutoTextAdapter.AutoTextViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Rows are read straight from this list by position, so after changing the list the caller has
     * to notify the adapter.
     */
    private List<SearchType> searchTypes;

    public GlobalSearchAutoTextAdapter(Context context, List<SearchType> searchTypes){
        this.context = context;
        this.searchTypes = searchTypes;
    }

    @NonNull
    @Override
    public AutoTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_global_search_autotext, null);
        return new AutoTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AutoTextViewHolder holder, int position) {
        holder.valueText.setText(searchTypes.get(position).getName());
        // The type must not be null, because a switch on a null String throws
        // NullPointerException. Each case sets the visibility of both the tag and the close icon,
        // since recycled views keep what an earlier row left. For example, a reused "document" row
        // later bound as "appSearch" would otherwise keep its close icon.
        switch (searchTypes.get(position).getType()){
            case "appSearch":
                holder.historyTagText.setVisibility(View.VISIBLE);
                holder.closeIcon.setVisibility(View.GONE);
                holder.hintIcon.setText(context.getString(R.string.icon_search_autotext));
                holder.historyTagText.setBackgroundResource(R.drawable.global_search_history_app);
                holder.historyTagText.setText("应用");
                break;
            case "colleagueSearch":
                holder.historyTagText.setVisibility(View.VISIBLE);
                holder.closeIcon.setVisibility(View.GONE);
                holder.hintIcon.setText(context.getString(R.string.icon_search_autotext));
                holder.historyTagText.setBackgroundResource(R.drawable.global_search_history_staff);
                holder.historyTagText.setText("同事");
                break;
            case "document":
                holder.historyTagText.setVisibility(View.GONE);
                holder.closeIcon.setVisibility(View.VISIBLE);
                holder.hintIcon.setText(context.getString(R.string.icon_search_shijian_logo));
                holder.closeIcon.setText(context.getString(R.string.icon_search_close_history_logo));
                break;
            default:
                holder.historyTagText.setVisibility(View.GONE);
                holder.closeIcon.setVisibility(View.GONE);
                holder.hintIcon.setText(context.getString(R.string.icon_search_autotext));
                break;
        }
        // The listener is attached on every row, but a GONE view receives no taps. So
        // onChildClickListener fires only where the icon is visible, which in the switch above
        // means "document" rows.
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onChildClickListener(view, position);
                }
            }
        });
        holder.valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClickListener(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchTypes.size();
    }

    class AutoTextViewHolder extends RecyclerView.ViewHolder{

        TextView valueText;
        IconTextView closeIcon;
        TextView historyTagText;
        IconTextView hintIcon;

        public AutoTextViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.tv_autotext_value);
            closeIcon = itemView.findViewById(R.id.itv_close_history);
            historyTagText = itemView.findViewById(R.id.tv_history_tag);
            hintIcon = itemView.findViewById(R.id.itv_hint_search);
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View v, int position);
        void onChildClickListener(View v, int position);
    }
}
