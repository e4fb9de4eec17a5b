/*
 * Lists subscribable apps; each row shows the app's icon and name, a switch for its subscription
 * status, and a more button. onCreateViewHolder finds the four child views by id and wraps them in
 * a SwitchSettingBinding, throwing at once if any is absent. Binding fills them from the
 * SubscribeAppBean at that position. Taps and switch flips go to an optional SubscribeAppListener.
 * The switch reports the inverse of the bean's stored status, and the bean itself is left
 * unchanged here.
 */
package com.galveza.messagecenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.binding.SwitchSettingBinding;
import com.galveza.component_chat.models.SubscribeAppBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class SubscribeAppAdapter extends BaseRecyclerAdapter {
    /**
     * Must be non-null; its size is the row count and each bind reads it by position.
     */
    public final List<SubscribeAppBean> apps;
    /**
     * Optional; while it is null, taps and switch changes are dropped.
     */
    public SubscribeAppListener listener;

    public SubscribeAppAdapter(Context context, List<SubscribeAppBean> apps) {
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_messagecenter_item_subscribe_app, parent, false);
        // viewId always holds the id currently being checked, so a failed lookup reports exactly
        // that view in the exception below.
        int viewId = R.id.cx_subscribe;
        SwitchButton switchButton = view.findViewById(viewId);
        if (switchButton != null) {
            viewId = R.id.icon_name;
            DynamicIconTextView dynamicIcon = view.findViewById(viewId);
            if (dynamicIcon != null) {
                viewId = R.id.tv_app_name;
                TextView titleText = view.findViewById(viewId);
                if (titleText != null) {
                    viewId = R.id.tv_more;
                    IconTextView iconText = view.findViewById(viewId);
                    if (iconText != null) {
                        // The layout root is cast to LinearLayout, so the item layout's root has
                        // to be one.
                        SwitchSettingBinding binding = new SwitchSettingBinding((LinearLayout) view, switchButton, dynamicIcon, titleText, iconText);
                        return new SubscribeAppHolder(binding);
                    }
                }
            }
        }
        // a view required by the item layout is missing
        String resourceName = view.getResources().getResourceName(viewId);
        // Raised while the holder is being created, so a layout lacking a view fails on the first
        // row rather than during a bind.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Both base overloads cast to SubscribeAppHolder, the only holder this adapter creates.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((SubscribeAppHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((SubscribeAppHolder) holder, position);
    }

    public void onBindViewHolder(SubscribeAppHolder holder, @SuppressLint("RecyclerView") int position) {
        SubscribeAppBean app = apps.get(position);
        // The icon is drawn at size 23 in the app's own color.
        holder.binding.dynamicIcon.setIconWithColor(app.getAppIconName(),23.0F,app.getAppIconColor());
        holder.binding.titleText.setText(app.getAppName());
        // Setting the state without events keeps a bind from firing a listener still attached from
        // the row this holder showed before.
        holder.binding.switchButton.setCheckedImmediatelyNoEvent(app.isAppStatus());
        holder.binding.iconText.setOnClickListener(view -> notifyItemClick(position, view));
        // Replaced on every bind so the listener captures this row's bean and position.
        holder.binding.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> notifySwitchChanged(app,position,buttonView,isChecked));
    }

    private void notifyItemClick(int position, View view) {
        if (listener != null){
            listener.onActionClick(view,position);
        }
    }

    private void notifySwitchChanged(SubscribeAppBean app, int position, CompoundButton buttonView, boolean isChecked) {
        if (listener != null){
            // newStatus is the negation of the stored status, not isChecked: a bean with status
            // true reports false. Only the listener can persist the change.
            listener.onSwitchChanged(buttonView,!app.isAppStatus(),position);
        }
    }

    public interface SubscribeAppListener {
        void onActionClick(View view, int position);
        void onSwitchChanged(CompoundButton buttonView, boolean newStatus, int position);
    }

    public static class SubscribeAppHolder extends BaseHolder {
        public final SwitchSettingBinding binding;

        public SubscribeAppHolder(SwitchSettingBinding binding) {
            super(binding.getLayout());
            this.binding = binding;
            // Done once per holder, since the more icon text is the same for every row.
            binding.iconText.setText(FontIconUtil.getInstance().getIcon("更多横"));
        }
    }
    
    
}
