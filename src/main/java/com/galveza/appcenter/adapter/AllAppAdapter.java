/*
 * Shows every entry of a mixed app-center list as an icon tile with a name and an optional badge,
 * and hides rows that are not apps. The constructor stores the shared list and loads a six-colour
 * fallback palette. Binding an app row tints the icon background with the app's own colour, or
 * with a palette colour picked by position, at low alpha. It then sets the name and hands the
 * badge rules to AppCenterUtils.updateBadge.
 */
package com.galveza.appcenter.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.widget.MsgView;
import com.galveza.appcenter.R;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.models.AppCenterAppListItem;
import com.galveza.appcenter.models.AppCenterListItem;
import com.galveza.appcenter.util.AppCenterUtils;
import com.galveza.fontlib.DynamicIconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

import com.blankj.utilcode.util.ColorUtils;

public class AllAppAdapter extends BaseRecyclerAdapter {

    public final List<AppCenterListItem> items;

    /**
     * Fallback palette of six theme colours. A row whose app has no icon colour uses entry
     * position % 6.
     */
    public int[] iconColors = new int[6];

    public AllAppAdapter(List<AppCenterListItem> items) {
        this.items = items;
        initColors();
    }

    /**
     * Builds a new array rather than filling the old one, then resolves each colour resource to an
     * int colour through ColorUtils.
     */
    public final void initColors() {
        iconColors = new int[6];
        iconColors[0] = ColorUtils.getColor(R.color.qy_appcenter_child_icon1);
        iconColors[1] = ColorUtils.getColor(R.color.qy_appcenter_child_icon2);
        iconColors[2] = ColorUtils.getColor(R.color.qy_appcenter_child_icon3);
        iconColors[3] = ColorUtils.getColor(R.color.qy_appcenter_child_icon4);
        iconColors[4] = ColorUtils.getColor(R.color.qy_appcenter_child_icon5);
        iconColors[5] = ColorUtils.getColor(R.color.qy_appcenter_child_icon6);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a null or empty list, the base adapter's type is returned. Otherwise each row
        // reports its own type, though onCreateViewHolder ignores it and inflates the same layout
        // for every type.
        if (items != null && !items.isEmpty()) {
            return items.get(position).getViewType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both generic bind entry points cast to AllAppViewHolder. The cast holds because
        // onCreateViewHolder only creates that holder, and both funnel into the typed overload
        // below.
        onBindViewHolder((AllAppViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_appcenter_item_all_app, parent, false);
        return new AllAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((AllAppViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull AllAppViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Only AppCenterAppListItem rows are drawn. Any other item is bound to a GONE root in the
        // else branch, so it takes no space.
        if (items.get(position) instanceof AppCenterAppListItem) {
            AppCenterAppListItem item = (AppCenterAppListItem) items.get(position);
            // Reset to VISIBLE because a recycled holder may have been hidden earlier by a non-app
            // row.
            holder.rootView.setVisibility(View.VISIBLE);

            // 设置应用图标背景和内容
            AppCenterAppItemEntity app = item.getApp();
            // 图标容器类型
            LayerDrawable drawable = (LayerDrawable) holder.iconView.getBackground();
            String hexColor = app.getIcon_color();
            // 配置图标
            holder.iconView.setIconWithColor(app.getIcon_name(), 26, hexColor);
            // mutate() gives this view's background its own state, so recolouring the app_bg layer
            // does not spill into other rows built from the same drawable resource.
            LayerDrawable drawableClone = (LayerDrawable) drawable.mutate();
            GradientDrawable layerDrawable = (GradientDrawable) drawableClone.findDrawableByLayerId(R.id.app_bg);
            int bgColor = 0;
            // For example, an icon colour of "#3366CC" becomes 0x193366CC. Color.parseColor throws
            // on a string it cannot parse.
            if (!TextUtils.isEmpty(hexColor)) {   // 只要图标的颜色存在，就按照图标的颜色做图标背景色 (alpha 值 25)
                bgColor = AppCenterUtils.withAlpha(Color.parseColor(hexColor), 25);
            } else {
                // With no icon colour, row 7 uses iconColors[7 % 6], which is iconColors[1], with
                // the same alpha of 25.
                bgColor = AppCenterUtils.withAlpha(iconColors[position % iconColors.length], 25);
            }
            // The layer lookup yields null when the background has no app_bg layer. No fill is set
            // then, but the cloned drawable is still applied.
            if (layerDrawable != null) {
                layerDrawable.setColor(bgColor);
            }
            holder.iconView.setBackgroundDrawable(drawableClone);


            // 设置应用名称
            holder.nameView.setText(app.getName());

            // 设置一下红点
            if (app.isWorkCircleApp()) {
                // Work-circle apps: a noticeNum of -1 shows a bare dot, 0 hides the badge, and a
                // positive value shows the count.
                if (app.getNoticeNum() == -1) {
                    AppCenterUtils.updateBadge(holder.badgeView, true, 0);
                } else if (app.getNoticeNum() == 0) {
                    AppCenterUtils.updateBadge(holder.badgeView, false, 0);
                } else {
                    AppCenterUtils.updateBadge(holder.badgeView, false, app.getNoticeNum());
                }
            } else {
                // Other apps never show a number. A positive noticeNum only shows a dot, and
                // anything else hides the badge.
                AppCenterUtils.updateBadge(holder.badgeView, app.getNoticeNum() > 0, 0);
            }
        } else {
            holder.rootView.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the icon, name and badge views once per inflated row. The ids must exist in
     * qy_appcenter_item_all_app, or the fields stay null.
     */
    public static class AllAppViewHolder extends BaseHolder {
        public final View rootView;

        public final DynamicIconTextView iconView;
        public final TextView nameView;
        public final MsgView badgeView;

        public AllAppViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;

            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            badgeView = itemView.findViewById(R.id.item_msg_view);
        }
    }
}
