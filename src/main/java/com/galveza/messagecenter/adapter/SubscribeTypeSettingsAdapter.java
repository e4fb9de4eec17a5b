/*
 * Drives a subscription settings list built from BaseSubscribeType items, where each item's class
 * chooses the row layout and how the row is filled. getItemViewType maps the class to a code.
 * onCreateViewHolder inflates the matching layout and wraps its views in a binding inside a
 * type-specific holder. onBindViewHolder tests the holder class to set a label or a switch.
 * Flipping a switch writes the new status straight into the item's common entry before the
 * optional SubscribeTypeListener hears of it, so the list itself holds the current settings.
 */
package com.galveza.messagecenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.binding.SwitchRowBinding;
import com.galveza.messagecenter.binding.SpacerBinding;
import com.galveza.messagecenter.binding.LabelBinding;
import com.galveza.messagecenter.binding.TitleItemBinding;
import com.galveza.component_chat.models.SubscribeType;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;
import java.util.Objects;

/**
 * Settings list that mixes four row kinds chosen by each item's class: 0 tips text, 1
 * group label, 2 switch row, 3 divider.
 */
public class SubscribeTypeSettingsAdapter extends BaseRecyclerAdapter {
    /**
     * Optional; when null, switch flips still update the items but nobody is told.
     */
    public SubscribeTypeListener listener;

    /**
     * Must be non-null; read by position both for the view type and for binding, so element order
     * is row order.
     */
    public final List<SubscribeType.BaseSubscribeType> types;

    public SubscribeTypeSettingsAdapter(List<SubscribeType.BaseSubscribeType> types) {
        this.types = types;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        SubscribeType.BaseSubscribeType type = types.get(position);
        // A SubscribeTypeGroup gives 1. A null element, or any class outside the first three,
        // fails every instanceof check and gets 3, the divider row.
        return type instanceof SubscribeType.SubscribeTypeTips ? 0 : type instanceof SubscribeType.SubscribeTypeGroup ? 1
                : type instanceof SubscribeType.SubscribeTypeCommon ? 2 : 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards the plain RecyclerView entry point to the BaseHolder overload; every holder
        // created here extends BaseHolder.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type outside 0 to 3, which getItemViewType does not produce.
        BaseHolder holder = null;
        switch (viewType) {
            // The switch row returns from inside its case, so it never reaches the shared return
            // at the end.
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_messagecenter_item_subscribe_type_settings_common, parent, false);
                // viewId always names the view being checked, so the exception below reports the
                // one that was missing.
                int viewId = R.id.subscribe_type_settings_common_divider;
                View divider = view.findViewById(viewId);
                if (divider != null) {
                    viewId = R.id.subscribe_type_settings_common_swb;
                    SwitchButton switchButton = view.findViewById(viewId);
                    if (switchButton != null) {
                        viewId = R.id.subscribe_type_settings_common_tv;
                        TextView titleText = view.findViewById(viewId);
                        if (titleText != null) {
                            // The root must be a RelativeLayout for this cast to succeed.
                            RelativeLayout layout = (RelativeLayout) view;
                            SwitchRowBinding binding = new SwitchRowBinding(layout, divider, switchButton, titleText);
                            return new SubscribeCommonHolder(layout, binding);
                        }
                    }
                }
                // a view required by the item layout is missing
                String resourceName = view.getResources().getResourceName(viewId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_messagecenter_item_subscribe_type_settings_tips, parent, false);
                int viewId = R.id.subscribe_type_settings_tips_tv;
                TextView labelText = view.findViewById(viewId);
                if (labelText == null) {
                    String resourceName = view.getResources().getResourceName(viewId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                // The tips layout root must be a LinearLayout.
                LinearLayout layout = (LinearLayout) view;
                TitleItemBinding binding = new TitleItemBinding(layout, labelText);
                holder = new SubscribeTipsHolder(layout, binding);
                break;
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_messagecenter_item_subscribe_type_settings_group, parent, false);
                int viewId = R.id.subscribe_type_settings_group_tv;
                TextView labelText = view.findViewById(viewId);
                if (labelText == null) {
                    String resourceName = view.getResources().getResourceName(viewId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                // The group layout root must be a LinearLayout as well.
                LinearLayout layout = (LinearLayout) view;
                LabelBinding binding = new LabelBinding(layout, labelText);
                holder = new SubscribeGroupHolder(layout, binding);
                break;
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_messagecenter_item_subscribe_type_settings_divider, parent, false);
                // Throws NullPointerException with the message rootView if inflation returned
                // null. The same root view is then passed for both binding arguments.
                Objects.requireNonNull(view, "rootView");
                SpacerBinding binding = new SpacerBinding(view, view);
                // The divider holder keeps only the view, not the binding.
                holder = new SubscribeDividerHolder(view, binding);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SubscribeType.BaseSubscribeType type = types.get(position);
        // Dispatch is by holder class, not item class. It matches because the holder was created
        // from the view type computed for this same position.
        if (holder instanceof SubscribeTipsHolder) {
            ((SubscribeTipsHolder) holder).binding.labelText.setText(type.getName());
        } else if (holder instanceof SubscribeGroupHolder) {
            ((SubscribeGroupHolder) holder).binding.labelText.setText(type.getName());
        } else if (holder instanceof SubscribeCommonHolder) {
            // This cast holds because a switch holder is only created for items that are
            // SubscribeTypeCommon.
            SubscribeType.SubscribeTypeCommon typeCommon = (SubscribeType.SubscribeTypeCommon) type;

            ((SubscribeCommonHolder) holder).binding.titleText.setText(typeCommon.getCommonItem().getName());
            ((SubscribeCommonHolder) holder).binding.switchButton.setCheckedImmediatelyNoEvent(typeCommon.getCommonItem().isStatus());
            ((SubscribeCommonHolder) holder).binding.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> onCommonSwitchChanged(typeCommon, holder, buttonView, isChecked));
        } else if (holder instanceof SubscribeDividerHolder) {
            //divider do nothing
        }
    }

    private void onCommonSwitchChanged(SubscribeType.SubscribeTypeCommon type, BaseHolder holder, CompoundButton buttonView, boolean isChecked) {
        // The item is updated first, even with no listener, so the list already reflects the
        // switch when the listener runs.
        type.getCommonItem().setStatus(isChecked);
        if (listener != null) {
            // Passes the holder's switch, which is the same view as buttonView, and the inner
            // common item rather than its wrapper.
            listener.onItemSwitched(((SubscribeCommonHolder) holder).binding.switchButton,type.getCommonItem());
        }
    }


    /**
     * Called after the item's status has already been updated.
     */
    public interface SubscribeTypeListener {
        void onItemSwitched(SwitchButton buttonView, SubscribeType.SubscribeTypeItem item);
    }

    public static class SubscribeCommonHolder extends BaseHolder {
        public final SwitchRowBinding binding;

        public SubscribeCommonHolder(View view, SwitchRowBinding binding) {
            super(view);
            this.binding = binding;
        }
    }

    public static class SubscribeTipsHolder extends BaseHolder {
        public final TitleItemBinding binding;

        public SubscribeTipsHolder(View view, TitleItemBinding binding) {
            super(view);
            this.binding = binding;
        }
    }

    public static class SubscribeGroupHolder extends BaseHolder {
        public final LabelBinding binding;

        public SubscribeGroupHolder(View view, LabelBinding binding) {
            super(view);
            this.binding = binding;
        }
    }

    /**
     * Divider rows show nothing to bind, so the binding is not stored.
     */
    public static class SubscribeDividerHolder extends BaseHolder {
        public SubscribeDividerHolder(View view, SpacerBinding binding) {
            super(view);
        }
    }

}
