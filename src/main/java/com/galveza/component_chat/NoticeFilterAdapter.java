/*
 * Draws the ServiceNoticeActivity's filterTypes as a row of text chips and drives that activity's
 * notice filtering. It shares state with the activity. It reads filterTypes for count and labels.
 * A click writes the chosen type into the activity's noticeType, redraws every chip and then
 * reloads the notice list, whose loader reads that type. The adapter itself keeps only
 * selectedFilter, the index of the current chip.
 */
package com.galveza.component_chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.util.ScreenUtil;
import com.galveza.component_chat.models.NoticeType;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

class NoticeFilterAdapter extends BaseRecyclerAdapter {

    final ServiceNoticeActivity activity;
    /**
     * Starts at 0 because the activity adds NoticeType.ALL first to filterTypes and also starts
     * with noticeType ALL, so chip and query agree before any click.
     */
    int selectedFilter = 0;

    NoticeFilterAdapter(ServiceNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return activity.filterTypes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        // Both bind overloads go to one method; the cast holds only because createFilterHolder is
        // the sole source of holders.
        bindFilterHolder(((ServiceNoticeActivity.ServiceNoticeViewHolder) _holder), position);
    }

    @Override
    public void onBindViewHolder(BaseHolder _holder, int position) {
        bindFilterHolder(((ServiceNoticeActivity.ServiceNoticeViewHolder) _holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFilterHolder(viewGroup, viewType);
    }

    public ServiceNoticeActivity.ServiceNoticeViewHolder createFilterHolder(ViewGroup viewGroup, int viewType) {
        // ServiceNoticeViewHolder is a non-static inner class of the activity, so it needs an
        // enclosing instance through activity.new.
        return activity.new ServiceNoticeViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.qy_chat_platform_notice_filter_view, viewGroup, false));
    }


    public void bindFilterHolder(ServiceNoticeActivity.ServiceNoticeViewHolder holder, int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemText.getLayoutParams();
        // The outer chips get a 10dp edge margin and inner sides get 4dp. With a single filter,
        // the position-0 branch wins, so its right margin is 4dp, not 10dp.
        if (position == 0) {
            layoutParams.leftMargin = ScreenUtil.dp2px(activity, 10.0F);
            layoutParams.rightMargin = ScreenUtil.dp2px(activity, 4.0F);
        } else if (position == activity.filterTypes.size() - 1) {
            layoutParams.leftMargin = ScreenUtil.dp2px(activity, 4.0F);
            layoutParams.rightMargin = ScreenUtil.dp2px(activity, 10.0F);
        } else {
            layoutParams.leftMargin = ScreenUtil.dp2px(activity, 4.0F);
            layoutParams.rightMargin = ScreenUtil.dp2px(activity, 4.0F);
        }

        holder.itemText.setLayoutParams(layoutParams);

        // The selected chip is disabled and every other chip is enabled, so the current filter
        // cannot be tapped again.
        holder.itemText.setEnabled(selectedFilter == position ? false : true);

        holder.itemText.setText(activity.filterTypes.get(position).getName());
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: the index and the activity's noticeType change first. The
                // full redraw then moves the disabled state, and the status display is switched
                // off for I_COMMENT before startLoadFirst refetches with the new type.
                selectedFilter = position;
                activity.noticeType = activity.filterTypes.get(position);
                activity.filterRecycler.getAdapter().notifyDataSetChanged();
                activity.noticeAdapter.setShowStatus(activity.noticeType != NoticeType.I_COMMENT);
                activity.noticeList.startLoadFirst();
            }
        });
    }
}
