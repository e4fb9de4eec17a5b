/*
 * Shows a fixed list of sensor points in the same monitor-location row layout, writing only the
 * name and an online or offline label. The online flag is an int here: 0 means offline and any
 * other value means online. The list is stored by reference and never replaced, so callers that
 * change it must notify the adapter themselves.
 */
package com.galveza.iot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.iot.R;
import com.galveza.iot.models.BeanSensorList;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class SensorPointAdapter extends BaseRecyclerAdapter<SensorPointAdapter.SensorLocHolder> {

    private final Context context;
    /**
     * Final, with no setter: the adapter keeps this exact list for its whole life and sees the
     * caller's later edits to it.
     */
    private final List<BeanSensorList.ResultBean.ListBean> mData;

    public SensorPointAdapter(Context context, List<BeanSensorList.ResultBean.ListBean> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public SensorLocHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SensorLocHolder(LayoutInflater.from(context).inflate(R.layout.qy_iot_item_monitor_loc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SensorLocHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.tvTitle.setText(mData.get(position).getName());
        // Only 0 counts as offline; for example getOnline() returning 1 or 2 both pick the online
        // string.
        String str = mData.get(position).getOnline() == 0 ? AppResourceUtils.getResourceString(context, R.string.qy_iot_offline) : AppResourceUtils.getResourceString(context, R.string.qy_iot_online);
        // Uses the same zero test as the label, so text and color always agree; offline gets the
        // muted level3 color.
        holder.tvStatus.setTextColor(mData.get(position).getOnline() == 0 ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.qy_iot_monitor_loc_status_color));
        holder.tvStatus.setText(str);
    }

    /**
     * Caches only title and status; the layout's icon view is never looked up, so it keeps
     * whatever the layout declares.
     */
    public static class SensorLocHolder extends BaseHolder {

        public TextView tvTitle;
        public TextView tvStatus;

        public SensorLocHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
