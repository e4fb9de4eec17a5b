/*
 * Turns a flat list of app-center rows into a RecyclerView of main titles, sub titles, app tiles
 * and dividers. getItemViewType reads each row's own view type, and onCreateViewHolder inflates
 * the matching layout and holder. The BaseHolder overload of onBindViewHolder then casts the row
 * back to its concrete model by holder class, so a row's view type and model class must agree or
 * the cast throws. App tiles get a tinted icon background, a notice badge and a click handler that
 * either opens a nested page for apps with children or hands the link to the router jump service.
 */
package com.galveza.appcenter.adapter;

import android.content.Intent;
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
import com.galveza.appcenter.AppCenterActivity;
import com.galveza.appcenter.R;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.models.AppCenterAppListItem;
import com.galveza.appcenter.models.AppCenterListItem;
import com.galveza.appcenter.models.AppCenterMainTitleListItem;
import com.galveza.appcenter.models.AppCenterSubTitleListItem;
import com.galveza.appcenter.util.AppCenterUtils;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.fontlib.DynamicIconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

import com.blankj.utilcode.util.ColorUtils;

public class AllAppListAdapter extends BaseRecyclerAdapter {
    /**
     * Held by reference, not copied, so a caller that fills or clears this list afterwards changes
     * what the adapter shows.
     */
    public final List<AppCenterListItem> items;
    /**
     * Six fallback tints for app icons whose own icon color is empty; a row picks one by position
     * modulo 6.
     */
    public int[] iconColors = new int[6];

    public AllAppListAdapter(List<AppCenterListItem> items) {
        this.items = items;
        initIconColors();
    }

    /**
     * Replaces the palette with the six qy_appcenter_child_icon colors; the constructor calls it,
     * so the array is filled before any bind.
     */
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
    public int getItemViewType(int position) {
        // When the list is null or empty the base adapter's type is used; otherwise the type comes
        // from the row model itself.
        return items == null || items.isEmpty() ? super.getItemViewType(position) : items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder created in onCreateViewHolder extends BaseHolder, so this cast holds and
        // all binding goes through the overload below.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;

        if (viewType == AppCenterListItem.ViewType.MainTitle) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_appcenter_item_all_app_main_title, parent, false);
            holder = new MainTitleHolder(layout);
        } else if (viewType == AppCenterListItem.ViewType.SubTitle) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_appcenter_item_all_app_sub_title, parent, false);
            holder = new SubTitleHolder(layout);
        } else if (viewType == AppCenterListItem.ViewType.App) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_appcenter_item_all_app, parent, false);
            holder = new AppHolder(layout);
        } else {
            // Any view type not matched above, including the divider type, gets the divider layout
            // and holder.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_appcenter_item_all_app_divider, parent, false);
            holder = new DividerHolder(layout);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        if (holder instanceof MainTitleHolder) {
            AppCenterMainTitleListItem item = (AppCenterMainTitleListItem) items.get(position);
            ((MainTitleHolder) holder).titleView.setText(item.getName());
        } else if (holder instanceof SubTitleHolder) {
            AppCenterSubTitleListItem item = (AppCenterSubTitleListItem) items.get(position);
            ((SubTitleHolder) holder).titleView.setText(item.getName());
        } else if (holder instanceof AppHolder) {
            AppCenterAppItemEntity app = ((AppCenterAppListItem) items.get(position)).getApp();
            AppHolder appHolder = (AppHolder) holder;
            // The icon view's background must be a LayerDrawable for this cast; if it has no layer
            // with id app_bg, only the setColor step is skipped.
            LayerDrawable iconBg = (LayerDrawable) appHolder.iconView.getBackground();

            String iconColorStr = app.getIcon_color();
            // Draws the named glyph at size 26 in the app's own color string.
            appHolder.iconView.setIconWithColor(app.getIcon_name(), 26, iconColorStr);

            // mutate() gives this view its own drawable state, so tinting one row does not recolor
            // every icon sharing the same background resource.
            LayerDrawable drawable = (LayerDrawable) iconBg.mutate();
            GradientDrawable layerDrawable = (GradientDrawable) drawable.findDrawableByLayerId(R.id.app_bg);
            int iconBgColor;
            if (!TextUtils.isEmpty(iconColorStr)) {
                // A non-empty color string must be parseable by Color.parseColor or it throws
                // IllegalArgumentException; the alpha passed is (int) (255 * 0.1) = 25, since 25.5
                // truncates.
                iconBgColor = AppCenterUtils.withAlpha(Color.parseColor(iconColorStr), (int) (255 * 0.1));
            } else {
                // Without an app color, position picks the fallback tint: position 7 gives 7 % 6 =
                // 1, the second palette color.
                iconBgColor = AppCenterUtils.withAlpha(iconColors[position % iconColors.length], (int) (255 * 0.1));
            }
            if (layerDrawable != null) {
                layerDrawable.setColor(iconBgColor);
            }
            appHolder.iconView.setBackgroundDrawable(drawable);

            appHolder.nameView.setText(app.getName());

            // Work-circle apps pass their positive notice count through; other apps pass only a
            // flag set when the count is above zero and a count of 0, so a count of 5 becomes
            // (true, 0).
            if (app.isWorkCircleApp()) {
                // 工作圈应用：noticeNum为-1时只显示红点
                if (app.getNoticeNum() == -1) {
                    AppCenterUtils.updateBadge(appHolder.msgView, true, 0);
                } else if (app.getNoticeNum() == 0) {
                    AppCenterUtils.updateBadge(appHolder.msgView, false, 0);
                } else {
                    AppCenterUtils.updateBadge(appHolder.msgView, false, app.getNoticeNum());
                }
            } else {
                AppCenterUtils.updateBadge(appHolder.msgView, app.getNoticeNum() > 0, 0);
            }

            // The lambda captures this row's app, so rebinding a recycled holder replaces the
            // listener with one for the new app.
            appHolder.rootView.setOnClickListener(view -> {
                // Only a null or empty children list counts as a leaf; leaves go to the jump
                // service with the app's link and name.
                if (app.getChildren() != null && !app.getChildren().isEmpty()) {
                    // A node of sub-groups opens its second-level page with itself as "mainApp".
                    view.getContext().startActivity(new Intent(view.getContext(), AppCenterActivity.class).putExtra("mainApp", app));
                } else {
                    RouterServiceUtil.getAppCenterJumpService().activityJump(app.getLink(), app.getName());
                }
            });
        }
    }

    public static class MainTitleHolder extends BaseHolder {
        public final TextView titleView;

        public MainTitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_main_title);
        }
    }

    public static class SubTitleHolder extends BaseHolder {
        public final TextView titleView;

        public SubTitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_sub_title);
        }
    }

    /**
     * Caches the row root, which receives the click listener, plus the icon, name and badge views,
     * so binding does no view lookups.
     */
    public static class AppHolder extends BaseHolder {
        public final View rootView;
        public final DynamicIconTextView iconView;
        public final TextView nameView;
        public final MsgView msgView;

        public AppHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            msgView = itemView.findViewById(R.id.item_msg_view);
        }
    }

    /**
     * Dividers carry no data, so binding leaves this holder untouched.
     */
    public static class DividerHolder extends BaseHolder {
        public DividerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
