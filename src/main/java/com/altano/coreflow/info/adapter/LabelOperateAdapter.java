/*
 * Lists label actions as one-line rows in a RecyclerView and hands each row tap to
 * ActionClickListener, which reads this adapter's models and listener. The listener has to be set
 * before rows are bound, because binding only attaches the click handler when the listener is
 * present.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.model.InfoLabelOperateModel;

import java.util.ArrayList;
import java.util.List;

public class LabelOperateAdapter extends RecyclerView.Adapter {
    public List<InfoLabelOperateModel> models;
    public OnActionSelectedListener listener;
    public Context context;
    public LabelOperateAdapter(Context context,List<InfoLabelOperateModel> models) {
        this.models = models;
        this.context = context;
        // A null list becomes empty, so getItemCount and get never see null.
        ensureList();
    }

    public final void ensureList() {
        if (models == null) {
            models = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        LabelOperateViewHolder operateHolder = (LabelOperateViewHolder) holder;
        // Rows bound while listener is null stay unclickable until they are bound again, even if
        // the listener is set later.
        if (listener != null) {
            // The bind-time position is captured, and ActionClickListener indexes models with it.
            holder.itemView.setOnClickListener(new ActionClickListener(this,position));
        }
        InfoLabelOperateModel model = models.get(position);
        operateHolder.title.setText(model.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.labelOperateItem,parent,false);

        return new LabelOperateViewHolder(itemView);
    }

    public class LabelOperateViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public LabelOperateViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.labelOperateName);
        }
    }

    /**
     * Declares no methods. ActionClickListener casts it to BottomSheetItemListener to reach the
     * helper and the dialog.
     */
    public interface OnActionSelectedListener {
    }
}
