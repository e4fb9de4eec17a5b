/*
 * Binds a list of BaseSubscribeType rows, choosing the view type by subclass; any unmatched
 * subclass is taken as a common type and cast to SubscribeTypeCommon. Unlike the subscription list
 * adapters, a turned switch writes the new status into the item inside types and leaves the switch
 * where the user put it. Only then is the listener told, so types always holds the chosen
 * statuses. No context is stored; layouts are inflated with the parent's context.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.models.SubscribeType;
import com.kyleduo.switchbutton.SwitchButton;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * The reminder types of a system: the explanation, category titles, gaps and the types with their
 * switches. A turned switch sets the type's status before the listener is told.
 */
public class SubscribeTypeAdapter extends BaseRecyclerAdapter<BaseHolder> {
    private static final int TYPE_TIPS = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_DIVIDER = 2;
    private static final int TYPE_COMMON = 3;

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitchButton switchButton, SubscribeType.SubscribeTypeItem typeItem);
    }

    /**
     * The SubscribeTypeItem objects in this list are changed in place when a switch is turned.
     */
    public final List<SubscribeType.BaseSubscribeType> types;
    private OnSwitchChangeListener onSwitchChangeListener;

    public SubscribeTypeAdapter(List<SubscribeType.BaseSubscribeType> types) {
        this.types = types;
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.onSwitchChangeListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        SubscribeType.BaseSubscribeType type = types.get(position);
        if (type instanceof SubscribeType.SubscribeTypeTips) {
            return TYPE_TIPS;
        } else if (type instanceof SubscribeType.SubscribeTypeGroup) {
            return TYPE_GROUP;
        } else if (type instanceof SubscribeType.SubscribeTypeDivider) {
            return TYPE_DIVIDER;
        }
        // Rows of any other subclass are bound as common types and cast to SubscribeTypeCommon.
        return TYPE_COMMON;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TIPS ? R.layout.qy_chat_item_subscribe_type_tips
                : viewType == TYPE_GROUP ? R.layout.qy_chat_item_subscribe_group
                : viewType == TYPE_DIVIDER ? R.layout.qy_chat_item_subscribe_type_divider : R.layout.qy_chat_item_subscribe_type;
        return new BaseHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        SubscribeType.BaseSubscribeType type = types.get(position);
        View view = holder.itemView;
        // The type is recomputed from the same position, so binding matches the layout chosen in
        // onCreateViewHolder.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TIPS) {
            TextView tips = view.findViewById(R.id.subscribe_type_tips);
            tips.setText(type.getName());
        } else if (viewType == TYPE_GROUP) {
            TextView name = view.findViewById(R.id.subscribe_group_name);
            name.setText(type.getName());
        } else if (viewType == TYPE_COMMON) {
            SubscribeType.SubscribeTypeItem item = ((SubscribeType.SubscribeTypeCommon) type).getCommonItem();
            TextView name = view.findViewById(R.id.subscribe_type_name);
            SwitchButton switchButton = view.findViewById(R.id.subscribe_type_switch);
            name.setText(item.getName());
            // Sets the switch without firing its listener, so binding never rewrites the item's
            // status.
            switchButton.setCheckedImmediatelyNoEvent(item.isStatus());
            switchButton.setOnCheckedChangeListener((button, checked) -> {
                // The status is set before the listener runs, so the listener sees the new value.
                // If the caller rejects the change, it has to set the status back and rebind.
                item.setStatus(checked);
                if (onSwitchChangeListener != null) {
                    onSwitchChangeListener.onSwitchChanged(switchButton, item);
                }
            });
        }
    }
}
