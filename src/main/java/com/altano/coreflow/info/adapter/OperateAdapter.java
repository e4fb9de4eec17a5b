/*
 * Feeds an AdapterView with operate entries, each row showing the icon that FlowOperateUtil picks
 * for the operate and the operate's title. Row views are recycled through a holder kept in each
 * view's tag.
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

import java.util.List;

public class OperateAdapter extends BaseAdapter {

    public List<Operate> operates;
    public Context context;

    public OperateAdapter(Context context, List<Operate> operates) {
        this.context = context;
        this.operates = operates;
    }

    @Override
    public int getCount() {
        // The list given to the constructor is used directly and must not be null.
        return operates.size();
    }

    @Override
    public Object getItem(int position) {
        return operates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OperateHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the AdapterView supplies layout params when it adds
            // the row. Later calls reuse the holder from the tag instead of looking up views
            // again.
            convertView = View.inflate(context, LayoutRes.item_operate, null);
            holder = new OperateHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OperateHolder) convertView.getTag();
        }

        final Operate item = operates.get(position);
        holder.icon.setText(FlowOperateUtil.getOperateIcon(item));
        holder.title.setText(item.title);

        return convertView;
    }

    public static class OperateHolder {
        public IconTextView icon;
        public TextView title;

        public OperateHolder(View itemView) {
            icon = itemView.findViewById(IdRes.operate_icon);
            title = itemView.findViewById(IdRes.operate_title);
        }
    }

    /** Told which operate (its position as type, and the Operate) was picked. */
    public interface OnOperateClickListener {
        void onOperateClick(int type, Object model);
    }
}
