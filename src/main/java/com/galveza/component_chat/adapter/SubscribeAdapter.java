/*
 * Binds rows, a flat raw list that mixes four kinds of object. Each row's class chooses its view
 * type, and any class other than the first three is treated as an app. An enterprise row has to
 * come before its platforms, groups and apps, because entIdOf scans backwards to find it. Every
 * user action goes to the listener and rows is never changed here, so the caller updates the data
 * and notifies.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.models.SubscribeBean;
import com.kyleduo.switchbutton.SwitchButton;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * The subscriptions screen (rows from SubscribeBean.getList): an enterprise (tap to expand; an
 * expanded one has a search field), its platforms with their whole-platform switch, app group
 * titles, and the apps (grid cells) with their own switch.
 */
public class SubscribeAdapter extends BaseRecyclerAdapter<BaseHolder> {
    /**
     * These view-type numbers only choose the layout in onCreateViewHolder; onBindViewHolder
     * branches on the row's class instead.
     */
    private static final int TYPE_ENT = 0;
    private static final int TYPE_PLATFORM = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_APP = 3;

    public interface SubscribeItemActionListener {
        void onStatusChanged(String id, boolean isContainer, boolean isChecked, String entId);

        void onQueryChanged(String query, String entId);

        void onItemExpand(String entId);
    }

    public final Context context;
    /**
     * The order of rows matters: each row belongs to the nearest SubscribeBean above it.
     */
    public final List rows;
    private final SubscribeItemActionListener listener;

    public SubscribeAdapter(Context context, List rows, SubscribeItemActionListener listener) {
        this.context = context;
        this.rows = rows;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof SubscribeBean) {
            return TYPE_ENT;
        } else if (row instanceof SubscribeBean.PlatForm) {
            return TYPE_PLATFORM;
        } else if (row instanceof SubscribeBean.PlatForm.Child) {
            return TYPE_GROUP;
        }
        // Any other object falls through to the app type and is later cast to SubChild in
        // onBindViewHolder.
        return TYPE_APP;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ENT ? R.layout.qy_chat_item_subscribe_ent
                : viewType == TYPE_PLATFORM ? R.layout.qy_chat_item_subscribe_platform
                : viewType == TYPE_GROUP ? R.layout.qy_chat_item_subscribe_group : R.layout.qy_chat_item_subscribe_app;
        return new BaseHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    /** The enterprise the row at position belongs to. */
    private String entIdOf(int position) {
        // Walks backwards from the row itself to the nearest enterprise row. For example, in
        // [entA, platform, group, app], position 3 returns entA's id. If no enterprise row lies
        // above, it returns an empty string.
        for (int i = position; i >= 0; i--) {
            if (rows.get(i) instanceof SubscribeBean) {
                return ((SubscribeBean) rows.get(i)).getEntId();
            }
        }
        return "";
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        Object row = rows.get(position);
        View view = holder.itemView;
        // Computed once per bind and captured by the switch and click lambdas below, so changing
        // the order of rows without a rebind leaves them with the old id.
        String entId = entIdOf(position);
        if (row instanceof SubscribeBean) {
            SubscribeBean ent = (SubscribeBean) row;
            TextView name = view.findViewById(R.id.subscribe_ent_name);
            TextView arrow = view.findViewById(R.id.subscribe_ent_arrow);
            EditText search = view.findViewById(R.id.subscribe_ent_search);
            name.setText(ent.getEntName());
            // The arrow and the search field follow isShowSystem. A tap only reports the
            // enterprise; the caller flips the flag and rebinds.
            arrow.setText(ent.isShowSystem() ? "▲" : "▼");
            view.setOnClickListener(v -> listener.onItemExpand(ent.getEntId()));
            search.setVisibility(ent.isShowSystem() ? View.VISIBLE : View.GONE);
            // The previous watcher is kept in the field's tag and removed before the text is
            // touched. Otherwise setText("") would report a query with the old enterprise's id,
            // and watchers would pile up on a recycled view.
            Object old = search.getTag();
            if (old instanceof TextWatcher) {
                search.removeTextChangedListener((TextWatcher) old);
            }
            // The name view's tag records which enterprise this view last showed. The search text
            // is cleared only when a different enterprise is bound, so rebinding the same one (for
            // example, after an expand) keeps the typed query.
            if (!TextUtils.equals(ent.getEntId(), (String) name.getTag())) {
                search.setText("");
                name.setTag(ent.getEntId());
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.onQueryChanged(s.toString(), ent.getEntId());
                }
            };
            // The new watcher is attached only after any clearing, so clearing sends no query.
            // Each later edit reports the full text with this enterprise's id.
            search.addTextChangedListener(watcher);
            search.setTag(watcher);
        } else if (row instanceof SubscribeBean.PlatForm) {
            SubscribeBean.PlatForm platForm = (SubscribeBean.PlatForm) row;
            TextView name = view.findViewById(R.id.subscribe_platform_name);
            SwitchButton switchButton = view.findViewById(R.id.subscribe_platform_switch);
            name.setText(platForm.getName());
            // Sets the switch without firing its listener, so binding a row does not send a status
            // change.
            switchButton.setCheckedImmediatelyNoEvent(platForm.isSubscribe());
            switchButton.setOnCheckedChangeListener((button, checked) -> {
                // Puts the switch straight back and only asks the caller for the change, with
                // isContainer true for a whole platform. The switch moves only when the caller
                // updates isSubscribe and rebinds.
                switchButton.setCheckedNoEvent(!checked);
                listener.onStatusChanged(platForm.getId(), true, checked, entId);
            });
        } else if (row instanceof SubscribeBean.PlatForm.Child) {
            TextView name = view.findViewById(R.id.subscribe_group_name);
            name.setText(((SubscribeBean.PlatForm.Child) row).getName());
        } else {
            SubscribeBean.PlatForm.Child.SubChild app = (SubscribeBean.PlatForm.Child.SubChild) row;
            TextView name = view.findViewById(R.id.subscribe_app_name);
            TextView state = view.findViewById(R.id.subscribe_app_state);
            name.setText(app.getName());
            state.setText(app.isSubscribe() ? R.string.qy_resource_subscribed : R.string.qy_resource_not_subscribed);
            state.setSelected(app.isSubscribe());
            // A tap asks for the opposite of the app's current state with isContainer false. The
            // state label changes only after the caller updates the app and rebinds.
            view.setOnClickListener(v -> listener.onStatusChanged(app.getId(), false, !app.isSubscribe(), entId));
        }
    }
}
