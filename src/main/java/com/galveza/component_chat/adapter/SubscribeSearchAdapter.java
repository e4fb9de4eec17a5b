/*
 * Binds search results from a flat raw list in which PlatForm rows are headers and every other row
 * is cast to SubChild. A turned switch is put back at once and only reported, so the shown state
 * changes when the caller updates the data and rebinds. The enterprise id comes from each app
 * itself, not from the rows around it.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.models.SubscribeBean;
import com.kyleduo.switchbutton.SwitchButton;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/** Apps found by a subscription search, under their platform, each with its switch. */
public class SubscribeSearchAdapter extends BaseRecyclerAdapter<BaseHolder> {
    private static final int TYPE_PLATFORM = 0;
    private static final int TYPE_APP = 1;

    public interface SubscribeSearchActionListener {
        void onStatusChanged(String appId, boolean isChecked, String entId);
    }

    public final Context context;
    public final List rows;
    private final SubscribeSearchActionListener listener;

    public SubscribeSearchAdapter(Context context, List rows, SubscribeSearchActionListener listener) {
        this.context = context;
        this.rows = rows;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a PlatForm is treated as an app and cast to SubChild when bound.
        return rows.get(position) instanceof SubscribeBean.PlatForm ? TYPE_PLATFORM : TYPE_APP;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform header reuses the group title layout, so it is filled through
        // subscribe_group_name.
        int layout = viewType == TYPE_PLATFORM ? R.layout.qy_chat_item_subscribe_group : R.layout.qy_chat_item_subscribe_search_app;
        return new BaseHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        Object row = rows.get(position);
        View view = holder.itemView;
        if (row instanceof SubscribeBean.PlatForm) {
            TextView name = view.findViewById(R.id.subscribe_group_name);
            name.setText(((SubscribeBean.PlatForm) row).getName());
            // Headers have no switch, so binding ends here.
            return;
        }
        SubscribeBean.PlatForm.Child.SubChild app = (SubscribeBean.PlatForm.Child.SubChild) row;
        TextView name = view.findViewById(R.id.subscribe_search_app_name);
        SwitchButton switchButton = view.findViewById(R.id.subscribe_search_app_switch);
        name.setText(app.getName());
        // Sets the switch without firing its listener, so binding does not report a change.
        switchButton.setCheckedImmediatelyNoEvent(app.isSubscribe());
        switchButton.setOnCheckedChangeListener((button, checked) -> {
            // Restores the previous state before asking the caller for the change; the app's own
            // entId is passed along.
            switchButton.setCheckedNoEvent(!checked);
            listener.onStatusChanged(app.getId(), checked, app.getEntId());
        });
    }
}
