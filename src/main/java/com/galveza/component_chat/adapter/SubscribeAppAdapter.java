/*
 * Binds each SubscribeAppBean to a row with an icon, texts, a switch and a reminder-types link.
 * Both controls report the row position to actionListener, which is read at click time and may be
 * null. Unlike the subscription list adapters, the switch is not put back: it keeps what the user
 * chose. The bean's isAppStatus is not updated here, so the caller has to update it to keep
 * rebinds and the types link consistent.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.models.SubscribeAppBean;
import com.galveza.fontlib.DynamicIconTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * The apps of a system: icon, name and description with the app's switch; a subscribed app also
 * offers its reminder types.
 */
public class SubscribeAppAdapter extends BaseRecyclerAdapter<BaseHolder> {

    public interface OnSubscribeAppActionListener {
        /** The reminder types of the app at position were asked for. */
        void onSubscribeTypeClick(View view, int position);

        /** The switch of the app at position was turned. */
        void onSwitchChanged(CompoundButton button, boolean isChecked, int position);
    }

    public final Context context;
    /**
     * The positions passed to the listener are indexes into this list.
     */
    public final List<SubscribeAppBean> apps;
    private OnSubscribeAppActionListener actionListener;

    public SubscribeAppAdapter(Context context, List<SubscribeAppBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setActionListener(OnSubscribeAppActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_subscribe_app_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        SubscribeAppBean app = apps.get(position);
        View view = holder.itemView;
        DynamicIconTextView icon = view.findViewById(R.id.subscribe_app_icon);
        TextView name = view.findViewById(R.id.subscribe_app_setting_name);
        TextView desc = view.findViewById(R.id.subscribe_app_desc);
        SwitchButton switchButton = view.findViewById(R.id.subscribe_app_switch);
        View types = view.findViewById(R.id.subscribe_app_types);
        // An empty icon name falls back to a fixed default icon; the second argument, 20f, is
        // passed to setIcon along with the name.
        icon.setIcon(TextUtils.isEmpty(app.getAppIconName()) ? "qy-work_type" : app.getAppIconName(), 20f);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // "not-a-color". That case, and an empty value, both show gray.
        try {
            icon.setTextColor(TextUtils.isEmpty(app.getAppIconColor()) ? Color.GRAY : Color.parseColor(app.getAppIconColor()));
        } catch (IllegalArgumentException e) {
            icon.setTextColor(Color.GRAY);
        }
        name.setText(app.getAppName());
        desc.setText(app.getAppDesc());
        // Hides the description line when there is no text, so empty rows take no space.
        desc.setVisibility(TextUtils.isEmpty(app.getAppDesc()) ? View.GONE : View.VISIBLE);
        // Sets the switch without firing its listener, so binding does not report a change.
        switchButton.setCheckedImmediatelyNoEvent(app.isAppStatus());
        // The position is captured at bind time. If rows are inserted or removed without a rebind,
        // it points at a different app.
        switchButton.setOnCheckedChangeListener((button, checked) -> {
            if (actionListener != null) {
                actionListener.onSwitchChanged(button, checked, position);
            }
        });
        // The types link shows only for a switched-on app that has at least one reminder type; a
        // null or empty type list hides it. It reads the bean, so it changes only after the caller
        // updates isAppStatus and rebinds.
        boolean hasTypes = app.isAppStatus() && app.getSubscribeTypeItems() != null && !app.getSubscribeTypeItems().isEmpty();
        types.setVisibility(hasTypes ? View.VISIBLE : View.GONE);
        // The listener is set even when the link is hidden, but a GONE view receives no taps.
        types.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onSubscribeTypeClick(v, position);
            }
        });
    }
}
