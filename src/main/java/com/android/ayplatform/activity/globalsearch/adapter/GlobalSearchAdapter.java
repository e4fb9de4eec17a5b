/*
 * Shows a list of search types, each as an icon and a name, and highlights the one at
 * selectedPosition with blue text and a selected background. Taps are only reported to the
 * registered listener with the tapped position. The adapter never changes the selection itself, so
 * the caller decides what to do and then calls setSelectedPosition to move the highlight.
 */
package com.android.ayplatform.activity.globalsearch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ayplatform.R;
import com.android.qy_global_search.models.SearchType;
import com.galveza.fontlib.IconTextView;

import java.util.List;

public class GlobalSearchAdapter extends RecyclerView.Adapter<GlobalSearchAdapter.SearchTypeViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    private List<SearchType> searchTypes;
    /**
     * Index of the highlighted row; because it starts at 0, the first type is highlighted before
     * any selection is made.
     */
    private int selectedPosition = 0;

    public GlobalSearchAdapter(Context context, List<SearchType> searchTypes){
        this.context = context;
        this.searchTypes = searchTypes;
    }

    @NonNull
    @Override
    public SearchTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_global_search_type, null);
        return new SearchTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchTypeViewHolder holder, int position) {
        SearchType searchType = searchTypes.get(position);
        // The icon is drawn from text: the type's resource string is set as the IconTextView's
        // text rather than an image.
        holder.icon.setText(searchType.getResStr());
        holder.nameText.setText(searchType.getName());
        // Both branches set colour and background on every bind because views are recycled;
        // without the else branch a reused row could keep an old highlight.
        if(selectedPosition == position){
            holder.icon.setTextColor(Color.parseColor("#4680FF"));
            holder.nameText.setTextColor(Color.parseColor("#4680FF"));
            holder.container.setBackgroundResource(R.drawable.global_search_type_selected);
        } else {
            holder.icon.setTextColor(Color.parseColor("#333333"));
            holder.nameText.setTextColor(Color.parseColor("#333333"));
            holder.container.setBackgroundResource(R.drawable.global_search_type_unselected);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, taps are ignored.
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    /**
     * Redraws every row through notifyDataSetChanged, so both the old and the new highlighted rows
     * refresh. The position is not checked, so a value outside the list leaves no row highlighted.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return searchTypes.size();
    }

    class SearchTypeViewHolder extends RecyclerView.ViewHolder{

        LinearLayout container;
        IconTextView icon;
        TextView nameText;

        public SearchTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_searchType);
            icon = itemView.findViewById(R.id.item_workbench_search_type_img);
            nameText = itemView.findViewById(R.id.item_workbench_search_type_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
