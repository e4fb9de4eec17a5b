/*
 * Shows a list of sensor entries as rows built from the shared monitor-location layout, one row
 * per list element. Each row gets the entry's name, a font icon looked up by a fixed key, and a
 * status line. When the entry is online, the status line shows its reading in the status color.
 * When it is offline, it shows the offline string in a muted color. setNewData swaps the whole
 * list and redraws every row, and the other methods read whichever list was stored last.
 */
package com.galveza.iot.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.iot.R;
import com.galveza.iot.models.SensorListEntity;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class SensorListAdapter extends BaseRecyclerAdapter<SensorListAdapter.SensorLocHolder> {

    private final Context context;
    /**
     * Not final because setNewData replaces it; getItemCount and onBindViewHolder both read it on
     * every call, so it must be non-null before the adapter is attached.
     */
    private List<SensorListEntity> mData;

    public SensorListAdapter(Context context, List<SensorListEntity> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the list reference and rebinds every row at once, with no per-item change tracking,
     * so a one-element change still redraws all visible rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setNewData(List<SensorListEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SensorLocHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, while
        // parent still supplies the layout params.
        return new SensorLocHolder(LayoutInflater.from(context).inflate(R.layout.qy_iot_item_monitor_loc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SensorLocHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.tvTitle.setText(mData.get(position).getName());
        holder.ivIcon.setText(FontIconUtil.getInstance().getIcon("传感器"));
        // Visibility is set on every bind so the row does not depend on the layout's default for
        // this view.
        holder.tvStatus.setVisibility(View.VISIBLE);
        // Both branches set text and color, so a recycled holder that last showed an online row
        // cannot keep the status color once reused for an offline one.
        if (mData.get(position).isOnline()) {
            holder.tvStatus.setText(mData.get(position).getValue());
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.qy_iot_monitor_loc_status_color));
        } else {
            holder.tvStatus.setText(R.string.qy_iot_offline);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.text_content_level3));
        }
    }

    /**
     * Looks up the three views once per inflated row, so binding only writes to the cached fields.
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
