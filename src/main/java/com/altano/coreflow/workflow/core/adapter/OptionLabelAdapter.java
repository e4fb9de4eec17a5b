/*
 * Feeds option labels to a MoreLabelLayout and styles each one as selected or not. multiSelect
 * decides whether the selection is a single index or a list of options. Width limits come from the
 * screen width read in the constructor, reservedWidth, and the compact, limitWidth and fullWidth
 * flags. Callers fill the public fields and use the chaining setters before the layout asks for
 * views.
 */
package com.altano.coreflow.workflow.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.base.utils.ScreenUtils;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.workflow.core.view.MoreLabelLayout;
import com.altano.coreflow.workflow.model.FlowCustomClass;

import java.util.ArrayList;
import java.util.List;

public class OptionLabelAdapter extends MoreLabelLayout.LabelAdapter {

    public List<FlowCustomClass.Option> options;
    public Context context;
    /**
     * A plain int, so it starts at 0. In single mode the first option is drawn selected until this
     * is set.
     */
    public int selectedIndex;//单选下标
    public List<FlowCustomClass.Option> selectedOptions;//多选选项

    /**
     * Pixels subtracted, on top of the fixed 100, when compact is off.
     */
    public float reservedWidth;
    public boolean fullWidth=false;
    public boolean compact=false;

    public boolean multiSelect;
    public OnItemClickListener listener;
    public float screenWidth;
    public boolean limitWidth;


    public OptionLabelAdapter(Context context) {
        this.context = context;
        this.screenWidth= ScreenUtils.getScreenWidth(context);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Null becomes an empty list, so getCount returns 0. options stays null until this is called,
     * and getCount needs it set. Returns this for chaining.
     */
    public OptionLabelAdapter setOptions(List<FlowCustomClass.Option> options) {
        this.options = options;
        if (options == null) {
            this.options = new ArrayList<>();
        }
        return this;
    }

    /**
     * Follows the same null rule. It is read only in multi mode, where contains relies on Option's
     * equals.
     */
    public OptionLabelAdapter setSelectedOptions(List<FlowCustomClass.Option> selectedOptions) {
        this.selectedOptions = selectedOptions;
        if (selectedOptions == null) {
            this.selectedOptions = new ArrayList<>();
        }
        return this;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LabelViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, LayoutRes.cmn_choice_label_item, null);
            holder = new LabelViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }

        String title = options.get(position).title;
        holder.labelView.setText(title);
        // Sets the maximum text width in pixels. With limitWidth on a 1080 px screen and
        // reservedWidth 200, the cap is 1080 - 200 - 100 = 780, or 980 when compact. Without
        // limitWidth, the cap is 320 dp converted to pixels.
        if (limitWidth) {
            if (compact) {
                holder.labelView.setMaxWidth((int) (screenWidth - 100f));
            } else {
                holder.labelView.setMaxWidth((int) (screenWidth - reservedWidth - 100f));
            }
        } else {
            holder.labelView.setMaxWidth(ScreenUtils.dp2px(context, 320f));
        }

        // fullWidth stretches the container to the same width the limitWidth cap would give.
        // Otherwise the container's minimum is only 50 px.
        if (fullWidth) {
            if (compact) {
                holder.container.setMinimumWidth((int) (screenWidth - 100f));
            } else {
                holder.container.setMinimumWidth((int) (screenWidth - reservedWidth - 100f));
            }
        } else {
            holder.container.setMinimumWidth(50);
        }

        // Taps are reported only when both fullWidth and limitWidth are set; otherwise no listener
        // is attached here.
        if (fullWidth && limitWidth) {
            holder.labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        // Single mode compares the position with selectedIndex. Multi mode checks whether the
        // option itself is in selectedOptions.
        if (!multiSelect) {
            if (selectedIndex == position) {
                updateLabelStyle(holder, true);
            } else {
                updateLabelStyle(holder, false);
            }
        } else {
            if (selectedOptions.contains(options.get(position))) {
                updateLabelStyle(holder, true);
            } else {
                updateLabelStyle(holder, false);
            }
        }
        return convertView;
    }

    public static class LabelViewHolder {
        public TextView labelView;
        public LinearLayout container;

        public LabelViewHolder(View convertView) {
            labelView = (TextView) convertView.findViewById(IdRes.tv_label);
            container = (LinearLayout) convertView.findViewById(IdRes.ll_label_container);
        }
    }

    /**
     * Swaps both the background shape and the text color, so a recycled label that was drawn
     * selected is fully reset when it is not selected.
     */
    public final void updateLabelStyle(LabelViewHolder holder, boolean isSelect) {
        if (isSelect) {
            holder.labelView.setBackgroundResource(DrawableRes.option_delete_shape);
            holder.labelView.setTextColor(context.getResources().getColor(ColorRes.colorFFF));
        } else {
            holder.labelView.setTextColor(context.getResources().getColor(ColorRes.color_4e5157));
            holder.labelView.setBackgroundResource(DrawableRes.option_add_shape);
        }
    }

}
