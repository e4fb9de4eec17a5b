/*
 * Shows the live's barrage lines in a RecyclerView from a list the adapter owns. Lines are only
 * ever appended, one insert notification at a time, or all cleared together. Each row is built at
 * bind time from the sender name, a full-width colon and the text, with the name part tinted.
 */
package com.android.ayplatform.videolive.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ayplatform.videolive.R;
import com.android.ayplatform.videolive.im.bean.Barrage;

import java.util.ArrayList;
import java.util.List;

/**
 * Barrage lines of the live, oldest first, each as "name: text" with the name tinted.
 */
public class BarrageAdapter extends RecyclerView.Adapter<BarrageAdapter.BarrageHolder> {

    private final Context context;
    private final List<Barrage> barrages = new ArrayList<>();

    public BarrageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Lines are only appended, so existing positions never shift and one insert notification at
     * the last index is enough.
     */
    public void addBarrage(Barrage barrage) {
        barrages.add(barrage);
        notifyItemInserted(barrages.size() - 1);
    }

    /**
     * Every line is dropped at once, so a full data-set refresh is used rather than per-item
     * removals.
     */
    public void clearBarrages() {
        barrages.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BarrageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_videolive_item_barrage, parent, false);
        return new BarrageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BarrageHolder holder, int position) {
        Barrage barrage = barrages.get(position);
        // The full-width colon is added only when a name is present; the tint below covers the
        // name with its colon and leaves the message text untinted.
        String name = barrage.getName() == null ? "" : barrage.getName() + "：";
        SpannableStringBuilder text = new SpannableStringBuilder(name).append(barrage.getContent());
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.qy_videolive_barrage_name)),
                0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentText.setText(text);
    }

    @Override
    public int getItemCount() {
        return barrages.size();
    }

    static class BarrageHolder extends RecyclerView.ViewHolder {
        final TextView contentText;

        BarrageHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.videolive_barrage_item_tv);
        }
    }
}
