/*
 * Displays duplicate-check matches, one per row. A row shows a shortened title, the creation date,
 * the owner, and the rounded score coloured by band. It also shows the match text with its
 * duplicated part highlighted. Every onBindViewHolder overload funnels into the RepeatHolder
 * version. RepeatHolder is a non-static inner class, so each holder keeps a reference to its
 * adapter.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.CommonTextUtils;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.workflow.model.CheckRepeatData;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class RepeatDataAdapter extends BaseRecyclerAdapter {

    public List<CheckRepeatData.RepeatData> repeatItems;

    public Context context;

    public RepeatDataAdapter(Context context, List<CheckRepeatData.RepeatData> repeatItems) {
        this.context = context;
        this.repeatItems = repeatItems;
    }

    @Override
    public int getItemCount() {
        // repeatItems must be non-null, because its size is read without a check.
        return repeatItems.size();
    }

    public void onBindViewHolder(RepeatHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        CheckRepeatData.RepeatData repeatData = repeatItems.get(i);

        String title = CommonTextUtils.handleText(repeatData.getTitle(), 30);

        holder.titleView.setText(title);
        holder.dateView.setText(repeatData.getCreated_at());
        holder.ownerView.setText(repeatData.getOwner());
        float score = repeatData.getScore();

        // The shown number is Math.round of the float, but the colour below comes from the
        // unrounded score. For example, 69.6 displays as 70 yet gets the middle colour.
        holder.scoreView.setText(String.valueOf(Math.round(score)));
        // Bands are [0, 40) low and [40, 70) middle. Everything else, including 70 and above,
        // negative scores and NaN (which fails both comparisons), gets the high colour.
        if (score >= 0 && score < 40) {
            holder.scoreView.setTextColor(context.getResources().getColor(ColorRes.score_low));
        } else if (score >= 40 && score < 70) {
            holder.scoreView.setTextColor(context.getResources().getColor(ColorRes.score_middle));
        } else {
            holder.scoreView.setTextColor(context.getResources().getColor(ColorRes.score_high));
        }


        // The text is first cleaned with replaceSpecialStr. highlight then receives that cleaned
        // text, this item's duplicate value and the highlight colour, and builds the styled text.
        SpannableStringBuilder sb = CommonTextUtils.highlight(
                CommonTextUtils.replaceSpecialStr(repeatData.getText()),
                repeatItems.get(i).getDuplicate(),
                context.getResources().getColor(ColorRes.duplicate_highlight));
        holder.textView.setText(sb);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Casts and forwards to the RepeatHolder overload. A holder not made by onCreateViewHolder
        // would fail this cast.
        onBindViewHolder((RepeatHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(LayoutRes.repeat_data_item, parent, false);
        return new RepeatHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int i) {
        // The BaseHolder entry point forwards the same way, so any path a caller uses ends in the
        // same binding code.
        onBindViewHolder((RepeatHolder) holder, i);
    }

    public class RepeatHolder extends BaseHolder {
        public TextView titleView;
        public TextView scoreView;
        public TextView textView;
        public TextView dateView;
        public TextView ownerView;

        public RepeatHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.repeat_title);
            scoreView = itemView.findViewById(IdRes.repeat_score);
            textView = itemView.findViewById(IdRes.repeat_text);
            dateView = itemView.findViewById(IdRes.repeat_date);
            ownerView = itemView.findViewById(IdRes.repeat_owner);
        }
    }
}
