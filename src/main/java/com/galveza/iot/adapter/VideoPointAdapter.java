/*
 * Shows video points in one of two row layouts, vertical or horizontal, chosen for the whole list
 * by a single flag rather than per item. getItemViewType turns the flag into type 0 or 1, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then tells the
 * holders apart with instanceof and fills name, code and category name the same way for both. An
 * offline point shows a status image and greys all three texts, and an online point hides the
 * image and uses the normal text colors.
 */
package com.galveza.iot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galveza.iot.R;
import com.galveza.iot.models.BeanVideoList;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class VideoPointAdapter extends BaseRecyclerAdapter<BaseHolder> {

    private final Context context;
    private final List<BeanVideoList.ResultBean.ListBean> mData;
    /**
     * Read on every getItemViewType call; the only place that maps it to a layout is
     * onCreateViewHolder.
     */
    private boolean isVertical;


    /**
     * The list is kept by reference, and the initial orientation applies to every row until
     * setVertical is called.
     */
    public VideoPointAdapter(Context context, List<BeanVideoList.ResultBean.ListBean> data, boolean isVertical) {
        this.context = context;
        this.mData = data;
        this.isVertical = isVertical;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Each position gets the same type, since the choice depends only on the flag: true gives 0
     * (vertical), false gives 1 (horizontal).
     */
    @Override
    public int getItemViewType(int position) {
        if (isVertical) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Only the flag changes here; rows already created keep their holder type until the adapter is
     * notified that its data changed and RecyclerView asks for view types again.
     */
    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The holder's class, not the current flag, picks the branch, so a row created before
        // setVertical still binds correctly for its own layout.
        if (holder instanceof VerVideoPointHolder) {
            VerVideoPointHolder verHolder = (VerVideoPointHolder) holder;
            verHolder.tvTitle.setText(mData.get(position).getName());
            verHolder.tvCode.setText(mData.get(position).getCode());
            verHolder.tvName.setText(mData.get(position).getCategoryName());
            // Every branch sets the image visibility and all three text colors, so a recycled
            // holder never keeps the other state's look; for example, a row reused from offline to
            // online hides the image and resets the title to level1.
            if (mData.get(position).isOnline()) {
                verHolder.ivStatus.setVisibility(View.GONE);
                verHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_content_level1));
                verHolder.tvCode.setTextColor(context.getResources().getColor(R.color.text_content_level2));
                verHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_content_level2));
            } else {
                verHolder.ivStatus.setVisibility(View.VISIBLE);
                verHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_d8d8d8));
                verHolder.tvCode.setTextColor(context.getResources().getColor(R.color.color_d8d8d8));
                verHolder.tvName.setTextColor(context.getResources().getColor(R.color.color_d8d8d8));
            }
        } else if (holder instanceof HorVideoPointHolder) {
            HorVideoPointHolder horHolder = (HorVideoPointHolder) holder;
            horHolder.tvTitle.setText(mData.get(position).getName());
            horHolder.tvCode.setText(mData.get(position).getCode());
            horHolder.tvName.setText(mData.get(position).getCategoryName());
            if (mData.get(position).isOnline()) {
                horHolder.ivStatus.setVisibility(View.GONE);
                horHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_content_level1));
                horHolder.tvCode.setTextColor(context.getResources().getColor(R.color.text_content_level2));
                horHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_content_level2));
            } else {
                horHolder.ivStatus.setVisibility(View.VISIBLE);
                horHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_d8d8d8));
                horHolder.tvCode.setTextColor(context.getResources().getColor(R.color.color_d8d8d8));
                horHolder.tvName.setTextColor(context.getResources().getColor(R.color.color_d8d8d8));
            }
        }

    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 gets the horizontal layout, which matches the 1 that
        // getItemViewType returns when the flag is false.
        if (viewType==0) {
            return new VerVideoPointHolder(LayoutInflater.from(context).inflate(R.layout.qy_iot_item_video_point_vertical, parent, false));
        } else {
            return new HorVideoPointHolder(LayoutInflater.from(context).inflate(R.layout.qy_iot_item_video_point_horizontal, parent, false));
        }
    }

    /**
     * Caches title, code, category name and status image views from the vertical row layout.
     */
    public static class VerVideoPointHolder extends BaseHolder {

        public TextView tvTitle;
        public TextView tvCode;
        public TextView tvName;
        public ImageView ivStatus;

        public VerVideoPointHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCode = itemView.findViewById(R.id.tv_code);
            tvName = itemView.findViewById(R.id.tv_name);
            ivStatus = itemView.findViewById(R.id.iv_status);
        }
    }

    /**
     * Looks up the same view ids as the vertical holder but in the horizontal layout, so the bind
     * code for both is the same apart from the holder type.
     */
    public static class HorVideoPointHolder extends BaseHolder {

        public TextView tvTitle;
        public TextView tvCode;
        public TextView tvName;
        public ImageView ivStatus;

        public HorVideoPointHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCode = itemView.findViewById(R.id.tv_code);
            tvName = itemView.findViewById(R.id.tv_name);
            ivStatus = itemView.findViewById(R.id.iv_status);
        }
    }
}
