/*
 * Lists the rows of a slave table, each drawn by a SlaveItemView found inside one of five inflated
 * layouts. getItemViewType picks the layout from the adapter's mode and the slave's slaveType, so
 * every row in one adapter gets the same layout. A bind hands the view the activity, node, slave,
 * the slave's showFields and the row item, and wires the activity as the change listener. It then
 * calls onBind to render. The activity type must be both an Activity and a
 * SlaveItemChangeListener.
 */
package com.altano.coreflow.workflow.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.workflow.core.view.SlaveItemView;
import com.altano.coreflow.workflow.core.view.listener.SlaveItemChangeListener;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * <pre>
 *     desc: 从表 adapter
 * </pre>
 */
public class SlaveItemAdapter<T extends Activity & SlaveItemChangeListener> extends BaseRecyclerAdapter {

    public T activity;
    /**
     * Only compared against "workflow"; any other value, including null, selects the non-workflow
     * layouts.
     */
    public String mode;
    public List<SlaveItem> slaveItems;
    public Slave slave;
    public Node node;

    /**
     * Passed to each row view at bind time, so rows bound before it is set keep the older value.
     */
    public AppDetailListener detailListener;
    @Override
    public int getItemCount() {
        return slaveItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((SlaveItemViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType){
            case 1:
                /** 从表 **/
                itemView = View.inflate(activity, LayoutRes.layout_workflow_slave_item_online , null);
                break;
            case 2:
                /** 固定从表 **/
                itemView = View.inflate(activity, LayoutRes.layout_workflow_slave_item_fixed, null);
                break;
            case 3:
                /** 业务 **/
                itemView = View.inflate(activity, LayoutRes.layout_workflow_slave_item_associate, null);
                break;
            case 4:
                /** 工作流从表 **/
                itemView = View.inflate(activity, LayoutRes.layout_workflow_slave_item_workstyle, null);
                break;
            case 5:
                /** 工作流业务 **/
                itemView = View.inflate(activity, LayoutRes.layout_workflow_slave_item_workstyle_associate, null);
                break;
            default:
                /** 默认从表 **/
                itemView = View.inflate(activity, LayoutRes.layout_workflow_slave_item_workstyle , null);
                break;
        }

        return new SlaveItemViewHolder(itemView);
    }

    public void onBindViewHolder(SlaveItemViewHolder holder, int position) {

        SlaveItemView slaveItemView = holder.slaveItemView;
        // The activity must be a BaseActivity for this cast to succeed.
        slaveItemView.activity = (BaseActivity) activity;
        // The previous row's item is cleared before the node, slave and field list are set, so the
        // view holds no stale item during setFieldList. The new item is assigned right after.
        slaveItemView.slaveItem = null;
        slaveItemView.node = node;
        slaveItemView.slave = slave;
        slaveItemView.setFieldList(slave.showFields);
        slaveItemView.slaveItem = slaveItems.get(position);
        slaveItemView.setSlaveItemChangeListener(activity);
        slaveItemView.setAppDetailListener(detailListener);
        // onBind runs last, once every input above is in place.
        slaveItemView.onBind();

    }

    public SlaveItemAdapter(T activity, String mode, Slave slave, Node node,  List<SlaveItem> slaveItems) {
        this.activity = activity;
        this.mode = mode;
        this.slave = slave;
        this.node = node;
        this.slaveItems = slaveItems;
    }

    @Override
    public int getItemViewType(int position) {
        // In "workflow" mode, an "associate" slave gives 5 and any other gives 4. Otherwise
        // "slave" gives 1, "associate" gives 3, and anything else, including a null slaveType,
        // gives 2.
        if ("workflow".equals(mode)) {
            if ("associate".equals(slave.slaveType)) {
                return 5;
            }
            return 4;
        }
        if ("slave".equals(slave.slaveType)) {
            return 1;
        } else if ("associate".equals(slave.slaveType)) {
            return 3;
        } else {
            return 2;
        }
    }

    public static class SlaveItemViewHolder extends BaseHolder {

        public SlaveItemView slaveItemView;

        public SlaveItemViewHolder(View itemView) {
            super(itemView);
            // Each of the five layouts must contain a view with id sv_work_item, or slaveItemView
            // is null.
            slaveItemView = itemView.findViewById(IdRes.sv_work_item);
        }
    }
}
