/*
 * Shows the rows of a slave table in a RecyclerView with a checkbox per row, and keeps track of
 * which rows are selected. Selection lives in selectedFlags, keyed by row position and reset to
 * all false by the constructor. Tapping a row's fields layout toggles its flag, but only when the
 * row's permission grants edit access, and getSelectedIds turns the true flags into row ids. Each
 * bind rebuilds the row's field views from FlowNodeViewUtil.buildFieldItems, giving the first,
 * second and later fields different styles. The host must be an Activity that also implements
 * SlaveItemChangeListener.
 */
package com.altano.coreflow.info.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DimenRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.databinding.SlaveItemBinding;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.core.view.listener.SlaveItemChangeListener;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.model.slave.SlaveItemField;
import com.galveza.flowbase.model.slave.SlaveItemPermission;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SlaveItemAdapter<T extends Activity & SlaveItemChangeListener> extends BaseRecyclerAdapter {
    public T activity;
    public Slave slave;
    public List<SlaveItem> items;
    /**
     * Keyed by row position, so the entries match the items list as it was when resetSelection
     * last ran.
     */
    public SparseBooleanArray selectedFlags;

    public SlaveItemAdapter(T activity, Slave slave, List<SlaveItem> items) {
        this.activity = activity;
        this.slave = slave;
        this.items = items;
        // 初始化选择位
        resetSelection();
    }

    /**
     * Walks keys 0 to size-1, which are the positions resetSelection wrote. For items a, b and c
     * with only index 1 checked, it returns [b.id].
     */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0, len = selectedFlags.size(); i < len; i++) {
            if (selectedFlags.get(i)) {
                ids.add(items.get(i).id);
            }
        }
        return ids;
    }

    public void resetSelection() {
        // A new array drops every earlier choice, and each position of the current list gets an
        // explicit false.
        selectedFlags = new SparseBooleanArray();
        for (int i = 0, len = items.size(); i < len; i++) {
            selectedFlags.put(i, false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_slave, parent, false);
        // id always holds the view being looked up, checked in the order icon, fields layout,
        // actions layout. When one is missing, the thrown message names that view's resource.
        int id = IdRes.slave_item_icon;
        ImageView icon = itemView.findViewById(id);
        if (icon != null) {
            id = IdRes.slave_item_fields_layout;
            LinearLayout fieldsLayout = itemView.findViewById(id);
            if (fieldsLayout != null) {
                id = IdRes.slave_item_actions_layout;
                LinearLayout actionsLayout = itemView.findViewById(id);
                if (actionsLayout != null) {
                    // The root view is cast to LinearLayout, so the item layout needs a
                    // LinearLayout as its root.
                    SlaveItemBinding binding = new SlaveItemBinding((LinearLayout) itemView, icon, fieldsLayout, actionsLayout);
                    return new SlaveItemHolder(binding);
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((SlaveItemHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((SlaveItemHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public void onBindViewHolder(SlaveItemHolder holder, int position) {
        // 子表单项属性
        List<SlaveItemField> list = FlowNodeViewUtil.buildFieldItems(
                activity, items.get(position).fields, slave.showFields, items.get(position).disable != 0);
        // 加载到展示性视图
        LinearLayout layoutActions = holder.actionsLayout;
        // Old field views are cleared first, because a recycled holder still holds the previous
        // row's children.
        layoutActions.removeAllViews();
        for (int i = 0, len = list.size(); i < len; i++) {
            SlaveItemField info = list.get(i);

            View item = View.inflate(layoutActions.getContext(), LayoutRes.item_slave_field, null);
            TextView text = item.findViewById(IdRes.slave_field_text);
            TextView icon = (IconTextView) item.findViewById(IdRes.slave_field_warn_icon);
            // The view is added before its layout params are read, because inflating without a
            // parent leaves it with none. Adding it gives it LinearLayout params from the parent.
            layoutActions.addView(item);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            Context context = text.getContext();

            text.setText(info.getFieldValue());
            // The index in the list decides the style. Index 0 uses the first-field color, size
            // and top margin, and it is the only index that takes the warn text color. Index 1
            // uses the second-field values, and every later index shares the other values.
            switch (i) {
                case 0:
                    if (info.isWarn()) {
                        text.setTextColor(context.getResources().getColor(ColorRes.slave_field_warn_text));
                    } else if (info.getColorValue() == null) {
                        text.setTextColor(context.getResources().getColor(ColorRes.slave_field_first_text));
                    } else {
                        text.setTextColor(context.getResources().getColor(ColorRes.slave_field_colored_text));
                    }
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DimenRes.slave_field_first_text_size));
                    params.topMargin = context.getResources().getDimensionPixelOffset(DimenRes.slave_field_first_margin_top);
                    break;
                case 1:
                    if (info.getColorValue() == null) {
                        text.setTextColor(context.getResources().getColor(ColorRes.slave_field_second_text));
                    } else {
                        text.setTextColor(context.getResources().getColor(ColorRes.slave_field_colored_text));
                    }
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DimenRes.slave_field_second_text_size));
                    params.topMargin = context.getResources().getDimensionPixelOffset(DimenRes.slave_field_second_margin_top);
                    break;
                default:
                    if (info.getColorValue() == null) {
                        text.setTextColor(context.getResources().getColor(ColorRes.slave_field_other_text));
                    } else {
                        text.setTextColor(context.getResources().getColor(ColorRes.slave_field_colored_text));
                    }
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DimenRes.slave_field_other_text_size));
                    params.topMargin = context.getResources().getDimensionPixelOffset(DimenRes.slave_field_other_margin_top);
                    break;
            }

            // A color value overrides the text color chosen above. The background becomes a shape
            // filled with the color parsed from getColor, and the text color comes from
            // getFont_color. Both strings go through Color.parseColor, for example "#RRGGBB".
            // Without a color value, the default background is used.
            ColorValue colorValue = info.getColorValue();
            if (colorValue != null) {
                text.setBackgroundResource(DrawableRes.slave_field_color_background);
                // The cast requires the color background resource to inflate to a
                // GradientDrawable.
                GradientDrawable gradientDrawable = (GradientDrawable) text.getBackground();
                gradientDrawable.setColor(Color.parseColor(colorValue.getColor()));
                text.setTextColor(Color.parseColor(colorValue.getFont_color()));
            } else {
                text.setBackgroundResource(DrawableRes.slave_field_default_background);
            }
            // The params are set again so the changed top margin takes effect.
            item.setLayoutParams(params);

            icon.setVisibility(info.isWarn() ? View.VISIBLE : View.GONE);
            icon.setText(FontIconUtil.getInstance().getIcon("关于企业云"));
        }

        // The checkbox shows the stored flag, so a row scrolled back into view gets its selection
        // back.
        if (selectedFlags.get(position)) {
            holder.icon.setBackgroundResource(DrawableRes.checkbox_checked);
        } else {
            holder.icon.setBackgroundResource(DrawableRes.checkbox_unchecked);
        }

        // The listener captures the position being bound, and a tap toggles that position's flag.
        holder.fieldsLayout.setOnClickListener(v -> {
            toggleItem(position, holder, v);
        });
    }

    public final void toggleItem(int position, SlaveItemHolder holder, View v) {
        SlaveItemPermission permission = items.get(position).slaveItemPermission;
        // A missing permission counts as no edit access. The user gets a toast and the flag stays
        // unchanged.
        if (permission == null || !permission.access_edit) {
            ToastUtil.getInstance().showShortToast(StringRes.slave_item_no_edit_permission);
            return;
        }

        // Flips the flag and updates only this holder's icon, without notifying the adapter.
        selectedFlags.put(position, !selectedFlags.get(position));
        if (selectedFlags.get(position)) {
            holder.icon.setBackgroundResource(DrawableRes.checkbox_checked);
        } else {
            holder.icon.setBackgroundResource(DrawableRes.checkbox_unchecked);
        }
    }

    public static class SlaveItemHolder extends BaseHolder {
        public ImageView icon;
        public LinearLayout fieldsLayout;
        public LinearLayout actionsLayout;

        public SlaveItemHolder(SlaveItemBinding binding) {
            super(binding.getRoot());
            icon = binding.icon;
            fieldsLayout = binding.fieldsLayout; // 点击这个选择select状态
            actionsLayout = binding.actionsLayout;
        }
    }
}
