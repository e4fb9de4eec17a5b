/*
 * Binds a mixed list of workbench entries into one row layout, filling it one way for to-do items,
 * another for no-to-do items, and showing an error text for anything else. A tapped row copies the
 * item's workflow, instance and step ids, plus the enterprise id cached at construction, into a
 * FlowParam and hands it to the shared navigator. One popup is built up front and reused: tapping
 * the timeout or reminder badge on a to-do row formats text for it and shows it under that badge.
 * The list passed in is kept as given, so it must be non-null and is read directly on every bind.
 */
package com.galveza.qy_portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.utils.DensityUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.data.WorkBenchNoTodoItem;
import com.galveza.qy_portal.data.WorkBenchTodoItem;
import com.galveza.qy_portal.navigation.Navigator.NavigatorHolder;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class WorkBenchAdapter extends BaseRecyclerAdapter {
    public Context context;
    /**
     * Raw list that may hold WorkBenchTodoItem, WorkBenchNoTodoItem or other objects; the bind
     * method picks its branch by runtime type, and null or other entries get the data-type-error
     * text.
     */
    public List items;

    /**
     * The three tip fields are created once in initTipPopup and shared by every row, so only one
     * tip shows at a time and each showTip overwrites its padding and text.
     */
    public FrameLayout tipsFrame;
    public PopupWindow tipsPopup;
    public TextView tipsText;

    /**
     * Read from the cache once in the constructor and put into every FlowParam; a value cached
     * later is not seen by this adapter.
     */
    public String entId = "";


    /**
     * Caches the row views, looked up once per inflated row; an id missing from the item layout
     * leaves its field null, and calls on that field then throw during binding.
     */
    public static class ItemViewHolder extends BaseHolder {
        public TextView appTitle;
        public TextView workTitle;
        public TextView outTimeTip;
        public TextView impelTip;
        public TextView entrustTip;
        public TextView beEntrustTip;
        public TextView currentWorkStep;
        public TextView workTime;
        public TextView orderName;
        public ImageView avatarView;


        public TextView agentTip;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.appTitle = itemView.findViewById(R.id.appTitle);
            this.workTitle = itemView.findViewById(R.id.workTitle);
            this.outTimeTip = itemView.findViewById(R.id.outTimeTip);
            this.impelTip = itemView.findViewById(R.id.impelTip);
            this.entrustTip = itemView.findViewById(R.id.entrustTip);
            this.beEntrustTip = itemView.findViewById(R.id.beEntrustTip);
            this.currentWorkStep = itemView.findViewById(R.id.currentWorkStep);
            this.workTime = itemView.findViewById(R.id.getWorkTime);
            this.orderName = itemView.findViewById(R.id.orderName);
            this.agentTip = itemView.findViewById(R.id.agentTip);
            this.avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }

    public WorkBenchAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
        entId = Cache.get("CacheKey_USER_ENT_ID");
        // Called here, before any row can be bound, so showTip can rely on tipsFrame, tipsText and
        // tipsPopup being set.
        initTipPopup();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fills one recycled row, so each branch sets the visibility of every badge it uses instead of
     * trusting what an earlier item left. If any getter throws, the exception is printed and the
     * five badges are hidden; texts set before the failure stay as they are.
     */
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Object object = items.get(position);
        try {
            if (object != null && object instanceof WorkBenchTodoItem) {
                WorkBenchTodoItem item = (WorkBenchTodoItem) object;
                // The lambda captures this item, so a tap opens the item bound now, whatever sits
                // at this position later.
                holder.mView.setOnClickListener(view -> openTodoFlow(item, view));
                holder.appTitle.setText(item.getMenu_name());
                holder.appTitle.setVisibility(View.VISIBLE);
                holder.workTitle.setText(item.getTitle());
                holder.workTime.setText(item.getCreated_at());
                holder.currentWorkStep.setText(item.getStep_title());
                holder.orderName.setText(item.getStart_handler());
                holder.orderName.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.VISIBLE);

                // A null or empty avatar URL hides the image; otherwise Glide loads it
                // circle-cropped, with user_circle shown until it arrives.
                if (TextUtils.isEmpty(item.getAvatar())) {
                    holder.avatarView.setVisibility(View.GONE);
                } else {
                    holder.avatarView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.user_circle).circleCrop().into(holder.avatarView);
                }

                // The agent badge shows only when a real handler is set.
                if (TextUtils.isEmpty(item.getReal_handler())) {
                    holder.agentTip.setVisibility(View.GONE);
                } else {
                    holder.agentTip.setVisibility(View.VISIBLE);
                }

                // Timeout shows when a deadline object exists; impel shows when at least one
                // message exists. When the commission status is true, exactly one of the two
                // entrust badges shows, chosen by isIs_comissioned_me; when it is false, neither
                // shows.
                holder.outTimeTip.setVisibility(item.getDeadline() == null ? View.GONE : View.VISIBLE);
                holder.entrustTip.setVisibility(item.getComissioned_to().isStatus() && !item.getComissioned_to().isIs_comissioned_me() ? View.VISIBLE : View.GONE);
                holder.beEntrustTip.setVisibility(item.getComissioned_to().isStatus() && item.getComissioned_to().isIs_comissioned_me() ? View.VISIBLE : View.GONE);
                holder.impelTip.setVisibility(item.getMessage() == null || item.getMessage().size() == 0 ? View.GONE : View.VISIBLE);

                // 显示超时状态气泡
                holder.outTimeTip.setOnClickListener(view -> showDeadlineTip(item, view));
                // 显示催办状态气泡
                holder.impelTip.setOnClickListener(view -> showImpelTip(item, view));
            } else if (object != null && object instanceof WorkBenchNoTodoItem) {
                // Hide every to-do-only badge first, since this recycled row may have shown them
                // for a to-do item.
                holder.agentTip.setVisibility(View.GONE);
                holder.outTimeTip.setVisibility(View.GONE);
                holder.entrustTip.setVisibility(View.GONE);
                holder.beEntrustTip.setVisibility(View.GONE);
                holder.impelTip.setVisibility(View.GONE);

                WorkBenchNoTodoItem item = (WorkBenchNoTodoItem) object;
                // verse is the tapped view; the item is captured as in the to-do branch.
                holder.mView.setOnClickListener(verse -> openNoTodoFlow(item, verse));

                holder.appTitle.setText(item.getMenu_name());
                holder.appTitle.setVisibility(View.VISIBLE);
                holder.workTitle.setText(item.getTitle());
                holder.workTime.setText(item.getCreated_at());

                holder.outTimeTip.setVisibility(View.GONE);
                holder.impelTip.setVisibility(View.GONE);

                // Only the first current step is shown: its title, and the name of its first
                // handler, or an empty string when it has none. With no current steps the avatar
                // is hidden and the name slot goes INVISIBLE, keeping its space.
                if (item.getCurrent_steps() != null && item.getCurrent_steps().size() > 0) {
                    holder.avatarView.setVisibility(View.VISIBLE);
                    holder.orderName.setVisibility(View.VISIBLE);
                    holder.currentWorkStep.setText(item.getCurrent_steps().get(0).getStep_title());
                    holder.orderName.setText(item.getCurrent_steps().get(0).getStep_handlers() != null && item.getCurrent_steps().get(0).getStep_handlers().size() > 0
                            ? item.getCurrent_steps().get(0).getStep_handlers().get(0).getName()
                            : "");

                    if (TextUtils.isEmpty(item.getAvatar())) {
                        holder.avatarView.setVisibility(View.GONE);
                    } else {
                        holder.avatarView.setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.user_circle).circleCrop().into(holder.avatarView);
                    }
                } else {
                    holder.avatarView.setVisibility(View.GONE);
                    holder.orderName.setVisibility(View.INVISIBLE);
                    holder.currentWorkStep.setText("");
                }

            } else {
                // Null or unknown entries hide the title and badges and show the data-type-error
                // text in place of the work title.
                holder.agentTip.setVisibility(View.GONE);
                holder.outTimeTip.setVisibility(View.GONE);
                holder.entrustTip.setVisibility(View.GONE);
                holder.beEntrustTip.setVisibility(View.GONE);
                holder.impelTip.setVisibility(View.GONE);
                holder.workTitle.setText(R.string.qy_portal_data_type_error);
                holder.appTitle.setVisibility(View.GONE);
                holder.workTime.setText("");
                holder.orderName.setVisibility(View.INVISIBLE);
                holder.outTimeTip.setVisibility(View.GONE);
                holder.impelTip.setVisibility(View.GONE);
                holder.currentWorkStep.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.agentTip.setVisibility(View.GONE);
            holder.outTimeTip.setVisibility(View.GONE);
            holder.entrustTip.setVisibility(View.GONE);
            holder.beEntrustTip.setVisibility(View.GONE);
            holder.impelTip.setVisibility(View.GONE);
        }


    }

    // Both base holder types are bound through the typed overload above.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        onBindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((ItemViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View view =
                LayoutInflater.from(context)
                        .inflate(R.layout.qy_portal_item_workbench_component_list, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Opens a to-do item with action 0, using its step id as both node id and step id, and passing
     * the real handler and the to-do label from resources.
     */
    private void openTodoFlow(WorkBenchTodoItem item, View view) {
        FlowParam param = new FlowParam(item.getWorkflow_id());
        param.setEntId(entId);
        param.setTitle(item.getTitle());
        param.setAction(0);
        param.setInstanceId(String.valueOf(item.getInstance_id()));
        param.setNodeId(item.getStep_id());
        param.setStepId(item.getStep_id());
        param.setReal_handler(item.getReal_handler());
        param.setLabelName(AppResourceUtils.getResourceString(context, R.string.qy_resource_todo_work));
        NavigatorHolder.navigator.navigateFlowDetail(param);

    }

    /**
     * The node id comes from the first current step, else from the last of my steps; the step id
     * comes only from the last of my steps. Either stays empty when its list is null or empty.
     * Example: no current steps and my steps with ids 5 then 9 give node "9" and step "9"; a
     * current step with id 3 and the same my steps give node "3" and step "9".
     */
    private void openNoTodoFlow(WorkBenchNoTodoItem item, View view) {
        String openNodeId = "";
        String openStepId = "";
        if (item.getCurrent_steps() != null && item.getCurrent_steps().size() > 0) {
            openNodeId = item.getCurrent_steps().get(0).getStep_id() + "";
        } else if (item.getMy_steps() != null && item.getMy_steps().size() > 0) {
            int size = item.getMy_steps().size();
            openNodeId = item.getMy_steps().get(size - 1).getStep_id() + "";
        }

        if (item.getMy_steps() != null && item.getMy_steps().size() > 0) {
            int size = item.getMy_steps().size();
            openStepId = item.getMy_steps().get(size - 1).getStep_id() + "";
        }

        FlowParam param = new FlowParam(item.getWorkflow_id());
        param.setEntId(entId);
        param.setTitle(item.getTitle());
        // Action 2 here, against 0 for to-do items; no real handler or label is set on this path.
        param.setAction(2);
        param.setInstanceId(String.valueOf(item.getInstance_id()));
        param.setNodeId(openNodeId);
        param.setStepId(openStepId);
        NavigatorHolder.navigator.navigateFlowDetail(param);
    }

    private void showDeadlineTip(WorkBenchTodoItem item, View view) {
        // isIs_chaoshi picks the timed-out or the before-timeout string, and each is formatted
        // with the chaoshi text; with no deadline the text is empty.
        String text = item.getDeadline() != null
                ? item.getDeadline().isIs_chaoshi()
                ? String.format(AppResourceUtils.getResourceString(context, R.string.qy_portal_timed_out), item.getDeadline().getChaoshi_text())
                : String.format(AppResourceUtils.getResourceString(context, R.string.qy_portal_before_timeout), item.getDeadline().getChaoshi_text())
                : "";
        showTip(view, item.getDeadline() == null, "outTime", text);
    }

    /**
     * Shows only the first message, as sender name, " : ", message text; with no messages no popup
     * appears.
     */
    private void showImpelTip(WorkBenchTodoItem item, View view) {
        if (item.getMessage() == null || item.getMessage().size() == 0) {
            return;
        }

        String text = item.getMessage().get(0).getSender_name() + " : " + item.getMessage().get(0).getMsg();
        showTip(view, false, "impel", text);
    }

    public void showTip(View view, boolean isNoDeadline, String type, String text) {
        // The frame's right padding uses 44 only for an outTime tip without a deadline, and 20
        // otherwise, passed through DensityUtil.dip2px. Impel tips always get 20 because their
        // caller passes false. The popup is then anchored below the tapped view.
        int margin = type.equals("outTime") && isNoDeadline
                ? DensityUtil.dip2px(context, 44)
                : DensityUtil.dip2px(context, 20);
        tipsFrame.setPadding(0, 0, margin, 0);
        tipsText.setText(text);
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        tipsPopup.showAsDropDown(view);
    }

    public final void initTipPopup() {
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed;
        // the popup wraps this content in both directions.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.qy_portal_popup_work_tips, null);
        tipsText = view.findViewById(R.id.tips_text);
        tipsFrame = view.findViewById(R.id.frame);
        tipsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable is set so the popup draws only its own layout; setFocusable true
        // lets it take focus while shown.
        tipsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipsPopup.setOutsideTouchable(false);
        tipsPopup.setFocusable(true);
        tipsPopup.setAnimationStyle(R.style.work_pop_anim);
    }


}
