/*
 * Backs a ListView-style list of operations. Each row shows an icon chosen by FlowOperateUtil next
 * to the operation title, and row views are recycled through a holder kept in the tag.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.util.FlowOperateUtil;
import com.galveza.flowbase.model.Operate;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class OperateListAdapter extends BaseAdapter {
    public List<Operate> operates;

    public Context context;

    public OperateListAdapter(Context context, List<Operate> operates) {
        this.context = context;
        this.operates = operates;
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        ensureList();
    }

    public final void ensureList() {
        if (operates == null) {
            operates = new ArrayList<>();
        }
    }

    @Override public int getCount() {
        return operates.size();
    }

    @Override public Object getItem(int position) {
        return operates.get(position);
    }

    @Override public long getItemId(int position) {
        // Every item reports id 0, so rows are told apart by position, not by id.
        return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        OperateViewHolder holder;
        // A fresh row stores its holder as the tag, while a recycled row reuses that holder and
        // skips the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, LayoutRes.operateListItem, null);
            holder = new OperateViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (OperateViewHolder) convertView.getTag();
        Operate operate = operates.get(position);
        // The icon is whatever FlowOperateUtil returns for the whole operation, unlike
        // OperateIconAdapter, which picks the key from the type or icon field itself.
        holder.icon.setText(FlowOperateUtil.getOperateIcon(operate));
        holder.title.setText(operate.title);

        return convertView;

    }

    /**
     * A plain holder, not a RecyclerView one, kept in the row's tag.
     */
    public static class OperateViewHolder {

        public TextView title;
        public IconTextView icon;

        public OperateViewHolder(View itemView) {
            title = itemView.findViewById(IdRes.operateTitle);
            icon = itemView.findViewById(IdRes.operateIcon);
        }
    }
}
