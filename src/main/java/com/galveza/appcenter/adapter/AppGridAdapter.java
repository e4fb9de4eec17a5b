/*
 * Shows a flat list of app entities as grid tiles, all using the same app item layout and one
 * holder type. Each bind tints the icon background from the app's color or a six-color fallback
 * palette, sets the name, shows or hides the notice badge, and routes a click to the app's link
 * through the router jump service.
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
import com.galveza.appcenter.util.AppCenterUtils;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.fontlib.DynamicIconTextView;

import java.util.List;

import com.blankj.utilcode.util.ColorUtils;

/**
 * 应用列表页，应用项公用的部分
 */

public class AppGridAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so later changes to the caller's list show up once the adapter is
     * notified.
     */
    public final List<AppCenterAppItemEntity> items;

    /**
     * Fallback icon tints, picked by position modulo 6 when an app has no color of its own.
     */
    public int[] iconColors = new int[6];

    public AppGridAdapter(List<AppCenterAppItemEntity> items) {
        this.items = items;
        initIconColors();
    }

    public final void initIconColors() {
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
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored: every row is an app tile.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_appcenter_item_all_app,
                parent, false);
        return new AppGridHolder(layout);

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only AppGridHolder instances are created, so this cast always holds.
        onBindViewHolder((AppGridHolder) holder, position);
    }


    public void onBindViewHolder(@NonNull AppGridHolder holder, int position) {
        AppCenterAppItemEntity app = items.get(position);
        final LayerDrawable iconBg = (LayerDrawable) holder.iconView.getBackground();

        String iconColorStr = app.getIcon_color();
        holder.iconView.setIconWithColor(app.getIcon_name(), 26, iconColorStr);

        // mutate() keeps this tile's tint from spreading to other icons that share the background
        // resource.
        LayerDrawable drawable = (LayerDrawable) iconBg.mutate();
        GradientDrawable layerDrawable = (GradientDrawable) drawable.findDrawableByLayerId(R.id.app_bg);
        int iconBgColor;
        if (!TextUtils.isEmpty(iconColorStr)) {
            // The alpha argument is (int) (255 * 0.1) = 25; an unparseable non-empty color string
            // makes Color.parseColor throw.
            iconBgColor = AppCenterUtils.withAlpha(Color.parseColor(iconColorStr), (int) (255 * 0.1));
        } else {
            // No app color: position 8 gives 8 % 6 = 2, the third palette color.
            iconBgColor = AppCenterUtils.withAlpha(iconColors[position % iconColors.length], (int) (255 * 0.1));
        }
        if (layerDrawable != null) {
            layerDrawable.setColor(iconBgColor);
        }
        holder.iconView.setBackgroundDrawable(drawable);

        holder.nameView.setText(app.getName());

        // Only a positive count reaches updateBadge, with isShowRedPoint as the flag; zero or
        // negative counts hide the badge explicitly, because a recycled holder may still show the
        // previous app's badge.
        if (app.getNoticeNum() > 0) {
            AppCenterUtils.updateBadge(holder.msgView, app.isShowRedPoint(), app.getNoticeNum());
        } else {
            holder.msgView.setVisibility(View.GONE);
        }
        // Apps with children get no nested page here; every click goes to the app's link.
        holder.rootView.setOnClickListener(view -> RouterServiceUtil.getAppCenterJumpService().activityJump(app.getLink(), app.getName()));
    }

    /**
     * Caches root, icon, name and badge views once per inflated layout.
     */
    public static class AppGridHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final DynamicIconTextView iconView;
        public final TextView nameView;
        public final MsgView msgView;

        public AppGridHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            msgView = itemView.findViewById(R.id.item_msg_view);

        }
    }

}
