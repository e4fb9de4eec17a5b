/*
 * Lists favourite app entities as tiles, each with a tinted icon, a name and a delete icon. Taps
 * on the delete icon go to an optional OnAppClickListener. Binding colours the icon background the
 * same way as the all-apps list: the app's own colour if present, otherwise a palette colour
 * chosen by position, each at alpha 25. The rows come straight from the entity list passed to the
 * constructor.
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

import com.galveza.appcenter.R;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.util.AppCenterUtils;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

import com.blankj.utilcode.util.ColorUtils;

public class FavAppAdapter extends BaseRecyclerAdapter {

    public final List<AppCenterAppItemEntity> entities;
    /**
     * Assigned by the owner after construction. While it is null, taps on the delete icon do
     * nothing.
     */
    public OnAppClickListener listener;

    public int[] iconColors = new int[6];

    public FavAppAdapter(List<AppCenterAppItemEntity> entities) {
        this.entities = entities;
        initColors();
    }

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
        // A null list and an empty list both yield zero rows.
        return entities == null || entities.isEmpty() ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FavAppViewHolder. Both generic
        // entry points delegate to the typed overload.
        onBindViewHolder((FavAppViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_appcenter_item_activity_fav_app, parent, false);
        return new FavAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((FavAppViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull FavAppViewHolder vh, int position) {
        super.onBindViewHolder(vh, position);

        // Position must be a valid index. getItemCount bounds it to the list size.
        AppCenterAppItemEntity entity = entities.get(position);

        String hexColor = entity.getIcon_color();
        // 图标容器类型
        LayerDrawable drawable = (LayerDrawable) vh.appIcon.getBackground();
        // 配置图标
        vh.appIcon.setIconWithColor(entity.getIcon_name(), 20, hexColor);
        // Mutating gives this tile its own background state, so the tint set below does not leak
        // into other tiles.
        LayerDrawable drawableClone = (LayerDrawable) drawable.mutate();
        GradientDrawable layerDrawable = (GradientDrawable) drawableClone.findDrawableByLayerId(R.id.app_bg);
        int bg = 0;
        // An unparseable colour string makes Color.parseColor throw. Without any colour, position
        // 13 falls back to iconColors[13 % 6], which is iconColors[1].
        if (!TextUtils.isEmpty(hexColor)) {
            bg = AppCenterUtils.withAlpha(Color.parseColor(hexColor), 25);
        } else {
            bg = AppCenterUtils.withAlpha(iconColors[position % iconColors.length], 25);
        }
        if (layerDrawable != null) {
            layerDrawable.setColor(bg);
        }
        vh.appIcon.setBackgroundDrawable(drawableClone);

        vh.nameView.setText(entity.getName());

        // The lambda captures this row's entity. Rebinding a recycled holder replaces the handler,
        // so a tap always reports the entity currently shown.
        vh.deleteIcon.setOnClickListener(v -> onItemClick(entity, v));
    }

    private void onItemClick(AppCenterAppItemEntity entity, View v) {
        if (listener != null) {
            listener.onAppClick(entity);
        }
    }

    /**
     * Invoked only from the delete icon's click, with the entity of the tapped row.
     */
    public interface OnAppClickListener {
        void onAppClick(AppCenterAppItemEntity entity);
    }

    public static class FavAppViewHolder extends BaseHolder {
        public final IconTextView deleteIcon;
        public final DynamicIconTextView appIcon;
        public final TextView nameView;

        /**
         * Looks up the delete icon, app icon and name views once. Their ids must exist in
         * qy_appcenter_item_activity_fav_app.
         */
        public FavAppViewHolder(View itemView) {
            super(itemView);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            appIcon = itemView.findViewById(R.id.app_icon);
            nameView = itemView.findViewById(R.id.app_name);
        }
    }
}
