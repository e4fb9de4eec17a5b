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
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class TodoAppListAdapter  extends BaseRecyclerAdapter {
    public final Context context;
    /**
     * A final reference to the caller's list, so changes the caller makes appear on the next count
     * or bind once the adapter is notified.
     */
    public final List<TodoAppData> appList;
    /**
     * Set by the constructor and copied into every nested adapter and every FlowParam.
     */
    public String entId = "";
    /**
     * When true, getItemCount returns 0, so neither cards nor the placeholder show. Setting this
     * field does not notify the adapter by itself.
     */
    public boolean hidden;
    /**
     * Optional: every call site checks it for null first.
     */
    public OnAppPositionClickListener listener;

    public TodoAppListAdapter(Context context, String entId, List<TodoAppData> appList) {
        this.context = context;
        this.entId = entId;
        this.appList = appList;
    }


    @Override
    public int getItemCount() {
        // With hidden false, 2 apps give 2 rows and an empty list gives 1 placeholder; with hidden
        // true the result is 0 either way.
        if (hidden) {
            return 0;
        } else {
            return appList.isEmpty() ? 1 : appList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the same for every position: 0 when the list is empty, 1 otherwise.
        return appList.isEmpty() ? 0 : 1;
    }

    @SuppressLint({"RecyclerView", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns BaseHolder subclasses.
        onBindViewHolder((BaseHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder baseHolder;
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.qy_portal_item_todo_app_empty_layout, parent, false);
            baseHolder = new TodoAppListEmptyHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.qy_portal_item_todo_app_detail_layout, parent, false);
            baseHolder = new TodoAppListHolder(itemView);
        }
        return baseHolder;
    }

    @SuppressLint({"RecyclerView", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Placeholder rows have nothing to bind.
        if (holder instanceof TodoAppListHolder) {
            TodoAppListHolder holder1 = (TodoAppListHolder) holder;
            holder1.dataLayout.setVisibility(View.VISIBLE);

            TodoAppData data = appList.get(position);
            // The drawable is mutated per row so that setting its color does not change other
            // views built from the same resource.
            holder1.appIcon.setBackground(context.getResources().getDrawable(R.drawable.qy_portal_base_component_view_icon_bg).mutate());
            GradientDrawable gradientDrawable = (GradientDrawable) holder1.appIcon.getBackground();
            gradientDrawable.setColor(ColorUtil.parse(TextUtils.isEmpty(data.getApp_icon_color()) ? data.getAppTodoCountColor() : data.getApp_icon_color()));
            holder1.appIcon.setBackground(gradientDrawable);
            holder1.appIcon.setIcon(data.getApp_icon_name(), 16f);
            holder1.titleText.setText(data.getAppName());

            int color = ColorUtil.parse(data.getAppTodoCountColor(), context.getColor(R.color.qy_portal_item_todo_count_bg));
            // The badge background is mutated before tinting so each card keeps its own color.
            GradientDrawable mGroupDrawable = (GradientDrawable) holder1.countText.getBackground().mutate();
            mGroupDrawable.setColor(color);
            holder1.countText.setBackground(mGroupDrawable);

            // Counts above 99 are capped as "99+": 120 gives "99+", 4 gives "4".
            holder1.countText.setText(data.getWorkCount() > 99 ? "99+" : "" + data.getWorkCount());
            // The lambda captures position at bind time, so a click reports the position this card
            // was bound at.
            holder1.moreInfo.setOnClickListener(v -> openAppFlow(position,data,v));
            holder1.workRecycler.setLayoutManager(new LinearLayoutManager(context));

            // A new nested adapter on each bind keeps a recycled card from showing the previous
            // app's to-dos; entId is copied so nested rows navigate with the same value.
            TodoItemAdapter adapter = new TodoItemAdapter(context);
            adapter.entId = entId;
            holder1.workRecycler.setAdapter(adapter);

            List<WorkBenchTodoItem> list = data.getData();
            if (!adapter.items.isEmpty()){
                adapter.items.clear();
            }
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();

            // A nested row click forwards only this card's position; the child position is
            // dropped, so the listener learns which app was touched, not which to-do.
            adapter.listener = childPosition -> onChildClick(position,childPosition);
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private void onChildClick(int position, int childPosition) {
        if (listener!=null){
            listener.onPositionClick(position);
        }
    }


    /**
     * The listener is told first, then navigation runs, so the caller hears of the click before
     * the flow opens.
     */
    private void openAppFlow(int position, TodoAppData data, View v) {
        if (listener!=null){
            listener.onPositionClick(position);
        }
        FlowParam param = new FlowParam(data.getAppId());
        param.setEntId(entId);
        NavigatorHolder.navigator.navigateTo(param);
    }

    public static class TodoAppListEmptyHolder extends BaseHolder {

        public TodoAppListEmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class TodoAppListHolder extends BaseHolder {
        public final LinearLayout dataLayout;
        public final CupRecyclerView workRecycler;

        public final DynamicIconTextView appIcon;
        public final TextView titleText;
        public final TextView countText;
        public final IconTextView moreInfo;

        public TodoAppListHolder(@NonNull View itemView) {
            super(itemView);
            dataLayout = itemView.findViewById(R.id.data_layout);
            workRecycler = itemView.findViewById(R.id.workRecycler);
            appIcon = itemView.findViewById(R.id.item_app_icon);
            titleText = itemView.findViewById(R.id.item_app_title);
            countText = itemView.findViewById(R.id.item_app_data_count);
            moreInfo = itemView.findViewById(R.id.item_app_more_info);
        }
    }

    /**
     * Receives the adapter position of the card whose more-info control or nested row was tapped.
     */
    public interface OnAppPositionClickListener{
        void onPositionClick(int position);
    }

}
