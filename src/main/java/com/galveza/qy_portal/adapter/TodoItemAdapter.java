/*
 * Lists the WorkBenchTodoItem entries of one app. Each row shows the title, creation time, current
 * step and starter, plus tip labels whose visibility comes from the item's handler, deadline,
 * commission and message fields. Tapping a row reports its position to the optional listener, then
 * opens the work flow through NavigatorHolder.navigator with a FlowParam built from the item.
 * Tapping the deadline or message tip fills one PopupWindow per adapter, built in the constructor
 * by initPopup, and shows it below the tapped label. With no items, one placeholder row is shown.
 */
package com.galveza.qy_portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.DensityUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.data.WorkBenchTodoItem;
import com.galveza.qy_portal.navigation.Navigator.NavigatorHolder;

import java.util.ArrayList;
import java.util.List;

public class TodoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Final, and filled directly by the owning adapters, which clear it, add items, then call
     * notifyDataSetChanged.
     */
    public final List<WorkBenchTodoItem> items = new ArrayList<>();
    public final Context context;
    /**
     * Copied into each FlowParam when a row is opened.
     */
    public String entId = "";
    public OnPositionClickListener listener;
    /**
     * One popup per adapter instance. tipText and frame point into its content view, and showPopup
     * rewrites them on every show.
     */
    public PopupWindow popup;

    public TextView tipText;
    public FrameLayout frame;

    public TodoItemAdapter(Context context) {
        this.context = context;
        // initPopup must run here so that popup, tipText and frame are set before any tip can be
        // tapped.
        initPopup();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, the placeholder of type 0.
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? 0 : 1;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has nothing to bind.
        if (holder instanceof TodoItemEmptyHolder) {

        } else if (holder instanceof TodoItemHolder) {
            TodoItemHolder holder1 = (TodoItemHolder) holder;
            // The divider is hidden on every to-do row.
            holder1.divider.setVisibility(View.GONE);

            WorkBenchTodoItem data = items.get(position);
            holder1.titleText.setText(data.getTitle());
            holder1.createdTime.setText(data.getCreated_at());
            holder1.currentStep.setText(data.getStep_title());

            holder1.orderName.setText(data.getStart_handler());
            holder1.orderName.setVisibility(View.VISIBLE);

            // The agent tip shows only when getReal_handler is non-empty.
            if (TextUtils.isEmpty(data.getReal_handler())) {
                holder1.agentTip.setVisibility(View.GONE);
            } else {
                holder1.agentTip.setVisibility(View.VISIBLE);
            }

            // Shown whenever a deadline object exists, whether or not it has passed; the popup
            // text tells the two cases apart.
            holder1.outTimeTip.setVisibility(data.getDeadline() == null ? View.GONE : View.VISIBLE);
            // getComissioned_to must be non-null here, since it is dereferenced without a check.
            // Both tips need isStatus true, and isIs_comissioned_me picks between them: false
            // shows entrustTip, true shows beEntrustTip. So at most one of the two is visible.
            holder1.entrustTip.setVisibility(data.getComissioned_to().isStatus() && !data.getComissioned_to().isIs_comissioned_me() ? View.VISIBLE : View.GONE);
            holder1.beEntrustTip.setVisibility(data.getComissioned_to().isStatus() && data.getComissioned_to().isIs_comissioned_me() ? View.VISIBLE : View.GONE);
            // Shown only when the message list is non-null and has at least one entry.
            holder1.impelTip.setVisibility(data.getMessage() == null || data.getMessage().size() == 0 ? View.GONE : View.VISIBLE);

            // Listeners are set again on every bind, so a recycled row acts on the item it now
            // shows.
            holder1.outTimeTip.setOnClickListener(v -> showOutTimeTip(data, v));
            holder1.impelTip.setOnClickListener(v -> showImpelTip(data, v));

            // position is captured at bind time and passed on to the listener.
            holder1.itemLayout.setOnClickListener(v -> openWorkFlow(position, data, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.qy_portal_item_todo_app_empty_layout, parent, false);
            return new TodoItemEmptyHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.qy_portal_item_todo_app_layout, parent, false);
            return new TodoItemHolder(itemView);
        }
    }


    public static class TodoItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleText;
        public TextView outTimeTip;
        public TextView impelTip;
        public TextView entrustTip;
        public TextView beEntrustTip;
        public TextView currentStep;
        public TextView orderName;
        public TextView createdTime;
        public View divider;
        public TextView agentTip;


        public TodoItemHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_todo_app_layout);
            titleText = itemView.findViewById(R.id.workTitle);
            outTimeTip = itemView.findViewById(R.id.outTimeTip);
            impelTip = itemView.findViewById(R.id.impelTip);
            entrustTip = itemView.findViewById(R.id.entrustTip);
            beEntrustTip = itemView.findViewById(R.id.beEntrustTip);
            currentStep = itemView.findViewById(R.id.currentWorkStep);
            createdTime = itemView.findViewById(R.id.getWorkTime);
            orderName = itemView.findViewById(R.id.orderName);
            divider = itemView.findViewById(R.id.divider);
            agentTip = itemView.findViewById(R.id.agentTip);
        }
    }

    public static class TodoItemEmptyHolder extends RecyclerView.ViewHolder {
        public TodoItemEmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The listener is told before navigation starts.
     */
    private void openWorkFlow(int position, WorkBenchTodoItem data, View v) {
        if (listener!=null){
            listener.onPositionClick(position);
        }
        FlowParam param = new FlowParam(data.getWorkflow_id());
        param.setEntId(entId);
        param.setTitle(data.getTitle());
        param.setAction(0);
        // The numeric instance id is turned into a string, so 42 becomes "42".
        param.setInstanceId(String.valueOf(data.getInstance_id()));
        // The node id and the step id both take getStep_id.
        param.setNodeId(data.getStep_id());
        param.setStepId(data.getStep_id());
        param.setLabelName(AppResourceUtils.getResourceString(context, R.string.qy_resource_todo_work));
        NavigatorHolder.navigator.navigateTo(param);
    }

    /**
     * Final because the constructor calls it, so a subclass override could not run before that
     * subclass's own fields were set.
     */
    public final void initPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.qy_portal_popup_work_tips, null);
        tipText = contentView.findViewById(R.id.tips_text);
        frame = contentView.findViewById(R.id.frame);
        popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup uses a ColorDrawable(0) background, takes focus when shown, and does not
        // enable outside touches.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.work_pop_anim);
    }


    /**
     * The tip frame's right padding is 44dp only for type "outTime" with isNoDeadline true; every
     * other case, such as "impel", gets 20dp. DensityUtil.dip2px converts the dp value to pixels.
     */
    public void showPopup(View v, boolean isNoDeadline, String type, String text) {
        // Right padding of the tip frame depends on the tip kind
        int x = type.equals("outTime") && isNoDeadline ? DensityUtil.dip2px(context,44f) : DensityUtil.dip2px(context,20f);
        frame.setPadding(0, 0, x, 0);
        tipText.setText(text);
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // The popup is anchored just below the tapped view.
        popup.showAsDropDown(v);
    }

    private void showOutTimeTip(WorkBenchTodoItem bean, View v) {
        String text = "";
        // With no deadline the text stays empty, and showPopup is called with isNoDeadline true.
        if (bean.getDeadline() != null) {
            // isIs_chaoshi picks the timed-out string or the before-timeout string; either one is
            // formatted with getChaoshi_text.
            if (bean.getDeadline().isIs_chaoshi()) {
                text = String.format(AppResourceUtils.getResourceString(context, R.string.qy_portal_timed_out), bean.getDeadline().getChaoshi_text());
            } else {
                text = String.format(AppResourceUtils.getResourceString(context, R.string.qy_portal_before_timeout), bean.getDeadline().getChaoshi_text());
            }
        }
        showPopup(v, bean.getDeadline() == null, "outTime", text);
    }

    private void showImpelTip(WorkBenchTodoItem bean, View v) {
        // Returns early for a null or empty message list, so get(0) below always has an entry to
        // read.
        if (bean.getMessage() == null || bean.getMessage().size() == 0) {
            return;
        }
        // Only the first message is shown, as sender name, " : ", then message; sender "A" and
        // message "B" give "A : B".
        String text = bean.getMessage().get(0).getSender_name() + " : " +
                bean.getMessage().get(0).getMsg();

        showPopup(v, false, "impel", text);
    }


    /**
     * Receives the adapter position of the tapped to-do row.
     */
    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }
}
