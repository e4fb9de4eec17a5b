/*
 * Shows a list of CategoryListEntity as rows, reusing VideoListAdapter's SensorLocHolder with the
 * monitor-location layout.
 */
package com.galveza.iot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.iot.R;
import com.galveza.iot.models.CategoryListEntity;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * Monitoring locations in the monitor-location row layout; locations have no status, so the
 * status text is hidden.
 */
public class MonitorLocAdapter extends BaseRecyclerAdapter<VideoListAdapter.SensorLocHolder> {

    private final Context context;
    /**
     * Held as given and not copied; getItemCount reads its size each time, so the list must not be
     * null, and the caller has to notify the adapter after changing it.
     */
    private final List<CategoryListEntity> mData;

    public MonitorLocAdapter(Context context, List<CategoryListEntity> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public VideoListAdapter.SensorLocHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoListAdapter.SensorLocHolder(LayoutInflater.from(context).inflate(R.layout.qy_iot_item_monitor_loc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListAdapter.SensorLocHolder holder, int position) {
        // Lets the base adapter do its own binding before the row is filled in.
        super.onBindViewHolder(holder, position);
        holder.tvTitle.setText(mData.get(position).getName());
        // Every row gets the same icon, looked up by that name in FontIconUtil's glyph table.
        holder.ivIcon.setText(FontIconUtil.getInstance().getIcon("位置"));
        // Set on every bind because holders are reused; GONE also frees the space the status would
        // take.
        holder.tvStatus.setVisibility(View.GONE);
    }
}
