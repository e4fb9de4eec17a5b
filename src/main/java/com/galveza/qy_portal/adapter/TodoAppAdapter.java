package com.galveza.qy_portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.ColorUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.data.TodoAppData;
import com.galveza.qy_portal.data.WorkBenchTodoItem;
import com.galveza.qy_portal.navigation.Navigator.NavigatorHolder;
import com.galveza.qy_portal.view.CupRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class TodoAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Owned by the adapter: setData copies entries in rather than keeping the caller's list.
     */
    public List<TodoAppData> appList = new ArrayList<>();
    /**
     * Read at bind time and at click time, so it should be set before rows are bound.
     */
    public String entId = "";

    public TodoAppAdapter(Context context) {
        this.context = context;
    }


    /**
     * Replaces the apps shown and redraws.
     */
    public void setData(List<TodoAppData> data) {
        // Clears first, so passing null leaves the adapter empty and it shows the placeholder row.
        appList.clear();
        if (data != null) {
            appList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the placeholder; three apps yield three rows.
        return appList.isEmpty() ? 1 : appList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on whether the list is empty, so all rows share one type: 0 for the
        // placeholder, 1 for app cards.
        return appList.isEmpty() ? 0:1;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders need no binding, so only card holders are filled in.
        if (holder instanceof TodoAppDetailHolder) {
            TodoAppDetailHolder holder1 = (TodoAppDetailHolder) holder;
            holder1.dataLayout.setVisibility(View.VISIBLE);
            // The divider is hidden under the last card. With 3 apps, positions 0 and 1 show it
            // and position 2 hides it.
            if (position == appList.size() - 1) {
                holder1.divider.setVisibility(View.GONE);
            } else {
                holder1.divider.setVisibility(View.VISIBLE);
            }
            TodoAppData data = appList.get(position);
            // mutate gives this row its own copy of the background, so the setColor below does not
            // tint every view that shares the drawable resource.
            holder1.appIcon.setBackground(context.getResources().getDrawable(R.drawable.qy_portal_base_component_view_icon_bg).mutate());
            GradientDrawable gradientDrawable = (GradientDrawable) holder1.appIcon.getBackground();
            gradientDrawable.setColor(ColorUtil.parse(TextUtils.isEmpty(data.getApp_icon_color()) ? data.getAppTodoCountColor() : data.getApp_icon_color()));
            holder1.appIcon.setBackground(gradientDrawable);
            holder1.appIcon.setIcon(data.getApp_icon_name(), 16f);
            holder1.titleText.setText(data.getAppName());
            int color = ColorUtil.parse(data.getAppTodoCountColor(),context.getColor(R.color.qy_portal_item_todo_count_bg));
            // The badge background is mutated too, so one card's color does not carry over to
            // other cards.
            GradientDrawable mGroupDrawable = (GradientDrawable) holder1.countText.getBackground().mutate();
            mGroupDrawable.setColor(color);
            holder1.countText.setBackground(mGroupDrawable);
            // Counts above 99 show as "99+": 150 gives "99+", 7 gives "7".
            holder1.countText.setText(data.getWorkCount() > 99 ? "99+" : "" + data.getWorkCount());
            holder1.moreInfo.setOnClickListener(v -> openAppFlow(data,v));

            // A new layout manager and nested adapter are made on each bind, so a recycled card
            // never keeps the to-do rows of the app it showed before.
            holder1.workRecycler.setLayoutManager(new LinearLayoutManager(context));
            TodoItemAdapter adapter = new TodoItemAdapter(context);
            holder1.workRecycler.setAdapter(adapter);
            // Passed down so that opening a to-do from the nested list uses this adapter's entId.
            adapter.entId = entId;
            List<WorkBenchTodoItem> list = data.getData();
            if (!adapter.items.isEmpty()){
                adapter.items.clear();
            }
            // Items are filled directly and then announced with notifyDataSetChanged, since the
            // nested adapter has no setter.
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.qy_portal_item_todo_app_empty_layout, parent, false);
            return new TodoEmptyHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.qy_portal_item_todo_app_detail_layout, parent, false);
            return new TodoAppDetailHolder(itemView);
        }
    }


    /**
     * Builds a FlowParam from the app id and entId and gives it to the shared navigator.
     */
    private void openAppFlow(TodoAppData data, View v) {
        FlowParam param = new FlowParam(data.getAppId());
        param.setEntId(entId);
        NavigatorHolder.navigator.navigateTo(param);
    }


    public static class TodoEmptyHolder extends BaseHolder {
        public TodoEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TodoAppDetailHolder extends BaseHolder {
        public LinearLayout dataLayout;
        public CupRecyclerView workRecycler;

        public DynamicIconTextView appIcon;
        public TextView titleText;
        public TextView countText;
        public IconTextView moreInfo;
        public View divider;


        public TodoAppDetailHolder(View itemView) {
            super(itemView);
            dataLayout = itemView.findViewById(R.id.data_layout);
            workRecycler = itemView.findViewById(R.id.workRecycler);
            appIcon = itemView.findViewById(R.id.item_app_icon);
            titleText = itemView.findViewById(R.id.item_app_title);
            countText = itemView.findViewById(R.id.item_app_data_count);
            moreInfo = itemView.findViewById(R.id.item_app_more_info);
            divider = itemView.findViewById(R.id.divider);
        }

    }

}
