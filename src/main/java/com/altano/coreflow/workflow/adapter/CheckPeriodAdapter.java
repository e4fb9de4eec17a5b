/*
 * Lists check periods in a RecyclerView, one row per CheckPeriod showing its name, with a check
 * icon visible only on rows whose period value equals selectedValue. The fields are public, so a
 * new selectedValue shows only after the affected rows are bound again.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.workflow.model.CheckPeriod;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class CheckPeriodAdapter extends BaseRecyclerAdapter<CheckPeriodAdapter.PeriodHolder> {
    public Context context;
    public List<CheckPeriod> periods;
    /**
     * Compared with each period's value in onBindViewHolder. It must not be null, because equals
     * is called on it.
     */
    public String selectedValue;

    public CheckPeriodAdapter(Context context, List<CheckPeriod> periods, String selectedValue) {
        this.context = context;
        this.periods = periods;
        this.selectedValue = selectedValue;

    }


    @Override
    public int getItemCount() {
        return periods.size();
    }

    @NonNull
    @Override
    public PeriodHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PeriodHolder(LayoutInflater.from(context).inflate(LayoutRes.checkPeriodItem, parent, false));
    }

    @Override
    public void onBindViewHolder(PeriodHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String itemValue = periods.get(position).getPeriodValue();
        // The match is plain string equality, so if several periods share the selected value, each
        // of them gets the check icon.
        if (selectedValue.equals(itemValue)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because holders are recycled, and a row may still carry
            // VISIBLE from an earlier bind.
            holder.checkIcon.setVisibility(View.GONE);
        }
        holder.nameView.setText(periods.get(position).getPeriodName());

    }

    public class PeriodHolder extends BaseHolder {
        public TextView nameView;
        public IconTextView checkIcon;

        public PeriodHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.periodName);
            checkIcon = itemView.findViewById(IdRes.periodCheckIcon);
            // The glyph is set once per holder, when it is created, since it is the same for every
            // row; binding only changes its visibility.
            checkIcon.setText(FontIconUtil.getInstance().getIcon("duihao"));

        }
    }
}
