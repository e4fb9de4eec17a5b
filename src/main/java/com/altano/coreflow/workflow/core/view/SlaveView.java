/*
 * Shows one slave section of a form: a header with icon and name, an expandable list of item rows,
 * add, batch and operate buttons, and a to-do tab bar that can be revealed. bind stores the node,
 * slave and activity, styles the header and calls refreshItems. renderItems rebuilds the rows
 * through createItemView and wires each row back to this view as its SlaveItemChangeListener. Row
 * changes and deletions flow up to the SlaveDataListener through notifySlaveChanged or
 * onItemDeleted. Arrow and divider state come from itemsLayout's child count and visibility, so
 * they are recomputed after every rebuild or toggle.
 */
package com.altano.coreflow.workflow.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.altano.appresource.BaseActivity;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.DrawableUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DimenRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.entity.SlaveAddErrorEntity;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.workflow.core.view.listener.SlaveDataListener;
import com.altano.coreflow.workflow.core.view.listener.SlaveItemChangeListener;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.fontlib.DynamicIconTextView;

import java.util.List;
import java.util.Random;

public class SlaveView extends LinearLayout implements SlaveItemChangeListener {
    public DynamicIconTextView iconView;

    public TextView nameView;

    public RelativeLayout headerLayout;

    public LinearLayout itemsLayout;

    public TextView addButton;

    public TextView batchButton;

    public Slave slave;

    public SlaveDataListener listener;

    public Node node;

    public TextView operateButton;

    public TextView allTab;

    public TextView todoTab;

    public LinearLayout todoContainer;

    public BaseActivity activity;

    public View divider;

    public AppDetailListener appDetailListener;

    public SlaveView(Context context) {
        super(context);
        new Random().nextInt(65535);
        initView();
    }

    public SlaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Random().nextInt(65535);
        initView();
    }

    public SlaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Random().nextInt(65535);
        initView();
    }

    /**
     * activity is cast to BaseActivity, so it must be one.
     */
    public void bind(Node node, Slave slave, Activity activity) {
        this.node = node;
        this.slave = slave;
        this.activity = (BaseActivity) activity;
        // "slave" and "associate" types get a fixed "uorder" icon at size 22 in the default color.
        // Other types get a rounded 3dp background in the slave's color, or the default color when
        // it is empty, plus their own icon. Only these other types can reveal the to-do bar here.
        if ("slave".equals(slave.slaveType) || "associate".equals(slave.slaveType)) {
            iconView.setIconWithColor("uorder", 22,
                    getContext().getResources().getColor(ColorRes.slave_icon_color));
        } else {
            int backgroundRadius = DensityUtil.dip2px(iconView.getContext(), 3);
            int defaultColor = getResources().getColor(ColorRes.slave_icon_color);
            if (TextUtils.isEmpty(slave.color)) {
                iconView.setBackgroundDrawable(DrawableUtil.createDrawable(defaultColor, backgroundRadius));
            } else {
                iconView.setBackgroundDrawable(DrawableUtil.createDrawable(slave.color, backgroundRadius));
            }
            iconView.setIcon(slave.childIcon, 22);
            showTodoIfNeeded();
        }
        nameView.setText(slave.slaveName);
        updateArrow();
        updateDivider();
        refreshItems();
    }

    public final void initView() {
        View.inflate(getContext(), LayoutRes.slave_view, this);
        headerLayout = findViewById(IdRes.slave_header);
        iconView = findViewById(IdRes.slave_icon);
        nameView = findViewById(IdRes.slave_name);
        addButton = findViewById(IdRes.slave_add);
        batchButton = findViewById(IdRes.slave_batch);
        divider = findViewById(IdRes.slave_divider);
        itemsLayout = findViewById(IdRes.slave_items);
        operateButton = findViewById(IdRes.slave_operate);
        todoContainer = findViewById(IdRes.slave_todo_layout);
        allTab = findViewById(IdRes.slave_tab_all);
        todoTab = findViewById(IdRes.slave_tab_todo);

        allTab.setOnClickListener(this::onAllClick);
        todoTab.setOnClickListener(this::onTodoClick);
        headerLayout.setOnClickListener(this::onHeaderClick);
        operateButton.setOnClickListener(this::onOperateClick);
        addButton.setOnClickListener(this::onAddClick);
        batchButton.setOnClickListener(this::onBatchClick);
    }

    /**
     * The toggle only happens when rows exist; with no rows a click just recomputes arrow and
     * divider. Collapsing also hides the to-do bar, and expanding shows it again only when
     * showTodoIfNeeded finds a match.
     */
    public final void onHeaderClick(View view) {
        boolean hasChildren = itemsLayout.getChildCount() > 0;
        if (hasChildren) {
            boolean itemVisible = getNameArrowStatus();
            if (itemVisible) {
                todoContainer.setVisibility(GONE);
                itemsLayout.setVisibility(GONE);
            } else {
                showTodoIfNeeded();
                itemsLayout.setVisibility(VISIBLE);
            }
        }
        updateArrow();
        updateDivider();
    }

    /**
     * "Expanded" means itemsLayout is visible; updateArrow reads this state.
     */
    private boolean getNameArrowStatus() {
        return itemsLayout.getVisibility() == VISIBLE;
    }

    private void onAllClick(View view) {
        todoContainer.setBackgroundResource(DrawableRes.slave_tab_all_bg);
        filterItems("all");
    }

    private void onTodoClick(View view) {
        todoContainer.setBackgroundResource(DrawableRes.slave_tab_todo_bg);
        filterItems("todo");
    }

    @Override
    public void onItemChanged(SlaveItem item) {
        notifySlaveChanged();
    }

    @Override
    public void onItemDeleted(SlaveItem item) {
        // Nothing is removed or reported when there are no items. Removal relies on SlaveItem
        // equals. Unlike notifySlaveChanged, only onSlaveChanged is sent here.
        List<SlaveItem> items = slave.slaveItems;
        if (items == null || items.size() == 0) {
            return;
        }
        slave.slaveItems.remove(item);
        refreshItems();
        if (listener != null) {
            listener.onSlaveChanged(slave);
        }
    }

    public void filterItems(String type) {

    }

    public void refreshItems() {

    }

    private void onOperateClick(View view) {
        // FastClickUtil drops a rapid repeat tap, so the action runs once per burst; the add and
        // batch buttons are guarded the same way.
        if (!FastClickUtil.isFastDoubleClick()) {
            onOperateAction();
        }
    }

    /**
     * 操作子表
     */
    public void onOperateAction() {

    }

    private void onAddClick(View view) {
        if (!FastClickUtil.isFastDoubleClick()) {
            onAddAction(view);
        }
    }

    public void onAddAction(View finalView) {

    }

    private void onBatchClick(View view) {
        if (!FastClickUtil.isFastDoubleClick()) {
            onBatchAction(view);
        }
    }

    public void onBatchAction(View finalView) {

    }

    /**
     * The listener gets onSlaveChanged and then onSlaveRefreshed with null, and the items are
     * refreshed even when no listener is set.
     */
    public final void notifySlaveChanged() {
        if (listener != null) {
            listener.onSlaveChanged(slave);
            listener.onSlaveRefreshed(slave, null);
        }
        refreshItems();
    }

    /**
     * Both canceled and OK results refresh the slave; other result codes do nothing.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            notifySlaveChanged();
        } else if (resultCode == Activity.RESULT_OK) {
            notifySlaveChanged();
            // On OK, a "fail" extra carries a SlaveAddErrorEntity that is shown in a dialog after
            // the refresh.
            if (data != null && data.hasExtra("fail")) {
                SlaveAddErrorEntity entity = data.getParcelableExtra("fail");
                // 显示错误弹框
                FormDialogUtil.showSlaveRepeat(getContext(), entity);
            }
        }
    }

    /**
     * Shows add only on the current node when slave.isAdd is set; refreshSlaveAddButton below also
     * requires node.is_slave_add.
     */
    public void refreshAddButton() {
        if (node.is_current_node) {
            addButton.setVisibility(slave.isAdd ? View.VISIBLE : View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    public final void updateArrow() {
        boolean hasChildren = itemsLayout.getChildCount() > 0;
        if (hasChildren) {
            // The arrow reflects expanded or collapsed state and is sized to a square of
            // slave_arrow_size. setBounds is needed because setCompoundDrawables draws with the
            // bounds already set.
            Drawable arrow = ResourcesCompat.getDrawable(getResources(),
                    getNameArrowStatus() ? DrawableRes.slave_arrow_expanded : DrawableRes.slave_arrow_collapsed, null);
            int size = getResources().getDimensionPixelOffset(DimenRes.slave_arrow_size);
            arrow.setBounds(0, 0, size, size);
            nameView.setCompoundDrawables(null, null, arrow, null);
        } else {
            // With no rows there is nothing to expand, so the arrow is removed.
            nameView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setAppDetailListener(AppDetailListener appDetailListener) {
        this.appDetailListener = appDetailListener;
    }

    /**
     * The batch button is visible only on the current node and when show is true.
     */
    public  void setSlaveBatchOperationShow(boolean show) {
        if (node.is_current_node && show) {
            batchButton.setVisibility(View.VISIBLE);
        } else {
            batchButton.setVisibility(View.GONE);
        }
    }

    public void setSlaveItemChangeListener(SlaveDataListener listener) {
        this.listener = listener;
    }

    public final void showTodoIfNeeded() {
        // Only childType "workflow" slaves on a node with a non-empty subAppHasTodo list qualify.
        // The bar is shown when that list contains childAppId and is never hidden by this method.
        if (!"workflow".equals(slave.childType) || node.subAppHasTodo == null || node.subAppHasTodo.size() <= 0) {
            return;
        }

        for (int i = 0; i < node.subAppHasTodo.size(); i++) {
            if (node.subAppHasTodo.get(i).equals(slave.childAppId)) {
                todoContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshSlaveAddButton() {
        if (node.is_current_node && node.is_slave_add) {
            addButton.setVisibility(slave.isAdd ? View.VISIBLE : View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * The divider shows only while the rows are visible and there is at least one row.
     */
    public final void updateDivider() {
        int childCount = itemsLayout.getChildCount();
        boolean dividerVisible = itemsLayout.getVisibility() == VISIBLE &&
                childCount > 0;
        divider.setVisibility(dividerVisible ? VISIBLE : GONE);
    }

    /**
     * renderItems calls this once per item and uses the returned row at once.
     */
    public SlaveItemView createItemView(Activity activity) {
        return null;
    }

    /**
     * One LayoutParams is shared by every row renderItems adds: full width, with height wrapping
     * the content.
     */
    public LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    public void hideOperateButton() {
        operateButton.setVisibility(View.GONE);
    }

    public void showOperateButton() {
        operateButton.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds all rows from slave.slaveItems, clearing the old ones first, so repeated calls do
     * not duplicate rows.
     */
    public void renderItems() {
        try {
            itemsLayout.removeAllViews();
            List<SlaveItem> slaveItems = slave.slaveItems;
            if (slaveItems == null || slaveItems.isEmpty()) {
            } else {
                for (int index = 0, size = slaveItems.size(); index < size; index++) {
                    SlaveItemView itemView = createItemView(activity);
                    itemView.activity = activity;
                    itemView.slaveItem = slaveItems.get(index);
                    itemView.node = node;
                    itemView.slave = slave;
                    itemView.setFieldList(slave.showFields);
                    // Row results route back to onItemChanged and onItemDeleted on this view.
                    itemView.setSlaveItemChangeListener(SlaveView.this);
                    itemView.setAppDetailListener(appDetailListener);
                    itemsLayout.addView(itemView, itemLayoutParams);
                    // onBind runs after the row is attached and all its fields are set, so it can
                    // read them.
                    itemView.onBind();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building leaves the list empty rather than partly filled.
            itemsLayout.removeAllViews();
        }
        // An empty list is hidden, which removes the arrow and makes header clicks a no-op.
        itemsLayout.setVisibility(itemsLayout.getChildCount() == 0 ? GONE : VISIBLE);
        updateArrow();
        updateDivider();
        // The listener hears of the refresh only on the current node and only when items exist.
        if (node.is_current_node && slave.slaveItems != null && slave.slaveItems.size() > 0) {
            if (listener != null) {
                listener.onSlaveRefreshed(slave, null);
            }
        }
    }
}
