/*
 * Shows one app's reminder types as switch rows under category headers and sends the app's full
 * set of switched-off type ids to the server whenever a switch changes. onCreateView turns the
 * held items into header and switch rows for SubscribeTypeAdapter and routes the adapter's switch
 * callbacks to onSwitchChanged. onSwitchChanged reads every item's current status, so the item's
 * status must already hold the new value when the callback runs. On failure it inverts that item's
 * status again and resets the switch without firing a new change.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.SubscribeTypeAdapter;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.models.SubscribeType;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the reminder types of one app of a system, by category, each switchable; a
 * change sends the app's whole set of unwanted types, and is undone when the server refuses it.
 */
public class SubscribeTypeDialog extends BottomSheetDialogFragment {
    private final List<SubscribeType.SubscribeTypeItem> items;
    private final String entId;
    private final String sysId;
    private final String appId;

    /**
     * Used when the framework re-creates the fragment; a sheet built this way has no rows and
     * sends null ids.
     */
    public SubscribeTypeDialog() {
        this(null, null, null, null);
    }

    public SubscribeTypeDialog(List<SubscribeType.SubscribeTypeItem> items, String entId, String sysId, String appId) {
        // A null list becomes an empty one; otherwise the caller's list is kept as is, so status
        // changes land on the caller's item objects.
        this.items = items == null ? new ArrayList<>() : items;
        this.entId = entId;
        this.sysId = sysId;
        this.appId = appId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qy_chat_dialog_subscribe_type, container, false);
        RecyclerView list = view.findViewById(R.id.subscribe_type_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        List<SubscribeType.BaseSubscribeType> rows = new ArrayList<>();
        // Holds the type of the last header added; it is not cleared by items with a null type.
        String category = null;
        for (SubscribeType.SubscribeTypeItem item : items) {
            // A header is added only when the type differs from the previous header, so items must
            // arrive sorted by type: types A, A, B, A give headers A, B, A, and A, null, A gives
            // just one header A.
            if (item.getType() != null && !item.getType().equals(category)) {
                category = item.getType();
                SubscribeType.SubscribeTypeGroup group = new SubscribeType.SubscribeTypeGroup();
                group.setName(category);
                rows.add(group);
            }
            SubscribeType.SubscribeTypeCommon common = new SubscribeType.SubscribeTypeCommon();
            common.setCommonItem(item);
            rows.add(common);
        }
        SubscribeTypeAdapter adapter = new SubscribeTypeAdapter(rows);
        adapter.setOnSwitchChangeListener(this::onSwitchChanged);
        list.setAdapter(adapter);
        return view;
    }

    private void onSwitchChanged(SwitchButton switchButton, SubscribeType.SubscribeTypeItem item) {
        // The whole set is rebuilt from every item rather than just the changed one: with statuses
        // true, false, false the ids of the second and third items are sent.
        List<String> unwanted = new ArrayList<>();
        for (SubscribeType.SubscribeTypeItem each : items) {
            if (!each.isStatus()) {
                unwanted.add(each.getId());
            }
        }
        // Only a failure is handled; on success the switch already shows the new state.
        ChatMessageActions.setAppUnsubscribedNoticeTypes(entId, sysId, appId, unwanted, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                item.setStatus(!item.isStatus());
                // The no-event setter keeps this correction from calling the listener again, which
                // would send another request.
                switchButton.setCheckedImmediatelyNoEvent(item.isStatus());
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
    }
}
