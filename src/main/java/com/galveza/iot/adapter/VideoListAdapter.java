/*
 * Shows a fixed list of video entries in the shared monitor-location row layout, one row per
 * entry. Each row shows the entry's name and an icon from a fixed font key. It also shows an
 * online or offline label in the status or muted color, chosen from the entry's boolean online
 * flag. The list reference is kept from construction, so callers must notify the adapter after
 * changing it.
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
import com.galveza.iot.models.VideoListEntity;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class VideoListAdapter extends BaseRecyclerAdapter<VideoListAdapter.SensorLocHolder> {

    private final Context context;
    /**
     * Final and held by reference, so the adapter reflects the caller's edits once notified.
     */
    private final List<VideoListEntity> mData;


    public VideoListAdapter(Context context, List<VideoListEntity> data) {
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
        // The icon key is constant, so every row shows the same glyph whatever the entry is.
        holder.ivIcon.setText(FontIconUtil.getInstance().getIcon("监控视频"));
        holder.tvStatus.setVisibility(View.VISIBLE);
        // Unlike the sensor list, an online row shows a fixed online label, not a reading; each
        // branch sets both text and color so recycled rows never keep the other state's look.
        if (mData.get(position).isOnline()) {
            holder.tvStatus.setText(R.string.qy_iot_online);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.qy_iot_monitor_loc_status_color));
        } else {
            holder.tvStatus.setText(R.string.qy_iot_offline);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.text_content_level3));
        }
    }

    /**
     * Holds the icon, title and status views found once when the row is inflated.
     */
    public static class SensorLocHolder extends BaseHolder {

        public IconTextView ivIcon;
        public TextView tvTitle;
        public TextView tvStatus;

        public SensorLocHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
