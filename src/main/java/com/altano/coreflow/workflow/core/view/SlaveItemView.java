/*
 * Base row view for one item of a slave list, inflated into itself with a container for row
 * content. A parent fills the public fields (item, node, slave, field list, listeners) before
 * calling onBind, and a click anywhere on the row goes to onItemClick. Both of those hooks do
 * nothing here. Results from screens the row opens are turned into onItemDeleted or onItemChanged
 * calls on the change listener, which must be set before such a result arrives.
 */
package com.altano.coreflow.workflow.core.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.workflow.core.view.listener.SlaveItemChangeListener;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.model.slave.SlaveItemPermission;

import java.util.List;
import java.util.Random;

public class SlaveItemView extends LinearLayout implements View.OnClickListener {

    /**
     * nextInt(65535) gives a value from 0 to 65534, fixed for the life of the view; randomCode
     * below is drawn the same way.
     */
    public final int randomToken = new Random().nextInt(65535);

    public final int randomCode = new Random().nextInt(65535);

    public SlaveItemChangeListener slaveItemChangeListener;

    public SlaveItem slaveItem;

    public Node node;

    public Slave slave;

    public List<String> fieldList;

    public LinearLayout container;

    public BaseActivity activity;

    public AppDetailListener appDetailListener;

    public SlaveItemView(Context context) {
        super(context);
        initView(context);
    }

    public SlaveItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlaveItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Run by every constructor, so each instance has its container and registers itself as its own
     * click listener.
     */
    public final void initView(Context context) {
        View.inflate(context, LayoutRes.slave_item_view, this);
        container = findViewById(IdRes.slave_item_container);
        setOnClickListener(this);
    }


    public void onItemClick() {

    }

    public void onBind() {

    }

    public void handleResult(Intent data) {

        // A null intent, or one without a true "delete" flag, counts as a change, so every result
        // reports exactly one event.
        if (data != null && data.getBooleanExtra("delete", false)) {
            slaveItemChangeListener.onItemDeleted(slaveItem);
        } else {
            slaveItemChangeListener.onItemChanged(slaveItem);
        }
    }

    /**
     * 操作按钮结果返回，解析是否删除或修改过
     */
    public void handleOperateResult(Intent data) {
        // data must not be null here. An "operate" value of "delete" reports a deletion; otherwise
        // a change is reported only when "hasModify" is true, so an unmodified result reports
        // nothing.
        String isDelete = data.getStringExtra("operate");
        if (!TextUtils.isEmpty(isDelete) && "delete".equals(isDelete)) {
            slaveItemChangeListener.onItemDeleted(slaveItem);
        } else {
            if (data.getBooleanExtra("hasModify", false)) {
                slaveItemChangeListener.onItemChanged(slaveItem);
            }
        }
    }

    /**
     * A missing permission object denies deletion; canEdit below treats it the same way.
     */
    public boolean canDelete() {
        return slaveItem.slaveItemPermission != null && slaveItem.slaveItemPermission.access_delete;
    }

    public boolean canEdit() {
        return slaveItem.slaveItemPermission != null && slaveItem.slaveItemPermission.access_edit;
    }

    @Override
    public void onClick(View view) {
        onItemClick();
    }

    public void setAppDetailListener(AppDetailListener appDetailListener) {
        this.appDetailListener = appDetailListener;
    }

    public void setFieldList(List<String> fields) {
        this.fieldList = fields;
    }

    public void setSlaveItemChangeListener(SlaveItemChangeListener listener) {
        this.slaveItemChangeListener = listener;
    }
}
