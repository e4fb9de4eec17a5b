/*
 * Loads the apps of one subscribed system. The user can switch reminders for each app or for all
 * apps at once, and can edit each app's reminder types in a bottom sheet. onCreate ends with
 * startLoadFirst. loadFirst fetches the app config for entId and targetId, with a load callback
 * that fills appList; loadNext does nothing. Both kinds of switch go through updateStatus, which
 * allows one request at a time through requesting. The search screen receives a copy of appList;
 * its result is merged back by appId, and onAppStatusChanged then recomputes the all switch.
 * showTypeDialog is static so the search screen can open the same sheet.
 */
package com.galveza.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component_chat.models.SubscribeAppBean;
import com.galveza.component_chat.models.SubscribeType;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.messagecenter.adapter.SubscribeAppAdapter;
import com.galveza.messagecenter.adapter.SubscribeRemindAdapter;
import com.galveza.messagecenter.api2.MessageCenterApi;
import com.galveza.messagecenter.binding.SubscribeDialogBinding;
import com.galveza.messagecenter.binding.SwitchItemBinding;
import com.galveza.messagecenter.callback.SubscribeAppLoadCallback;
import com.galveza.messagecenter.callback.SubscribeAppSaveCallback;
import com.galveza.messagecenter.callback.SubscribeAppStatusCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps of a subscribed system (extras targetId, entId), each with its reminder switch and
 * reminder types, plus one switch for all apps. Changes made on the search screen come back in
 * onActivityResult and are merged by appId.
 */
public class SubscribeAppManagerActivity extends BaseActivity2 implements SubscribeAppAdapter.SubscribeAppListener,
        AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Ties the search screen's result to onActivityResult.
     */
    private static final int REQUEST_SEARCH = 101;

    public SwitchItemBinding binding;
    public final List<SubscribeAppBean> appList = new ArrayList<>();
    public SubscribeAppAdapter adapter;
    /** One status change at a time; both status callbacks clear it. */
    public boolean requesting;
    public String targetId;
    public String entId;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_messagecenter_app_settings_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.subscribe_app_manager_msgcenter, null, false);
        binding = new SwitchItemBinding((LinearLayout) root, (SwitchButton) root.findViewById(R.id.subscribe_all_switch),
                (AYSwipeRecyclerView) root.findViewById(R.id.subscribe_app_list), (TextView) root.findViewById(R.id.subscribe_all_text),
                (IconTextView) root.findViewById(R.id.subscribe_app_search));
        setContentView(root);
        // targetId is required. The all switch sends the text after its last underscore, or the
        // whole id when there is no underscore (lastIndexOf gives -1, so the substring starts at
        // 0). A null targetId makes that listener throw.
        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        // Falls back to the cached user enterprise id when the caller sent none or an empty one.
        if (entId == null || entId.isEmpty()) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        binding.iconText.setText(FontIconUtil.getInstance().getIcon("门户搜索"));
        binding.iconText.setOnClickListener(v -> openSearch());
        adapter = new SubscribeAppAdapter(this, appList);
        adapter.listener = this;
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        binding.recyclerView.setOnRefreshLoadLister(this);
        binding.recyclerView.setAdapter(adapter);
        // The all switch sends no app id and the system part of targetId ("a_b_42" gives "42").
        binding.switchButton.setOnCheckedChangeListener((button, checked) ->
                updateStatus("", targetId.substring(targetId.lastIndexOf("_") + 1), checked, -1));
        // appList starts empty and is filled only by the load callback of the first load.
        binding.recyclerView.startLoadFirst();
    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchSubscribeAppActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("entId", entId);
        // Sends a copy, and the beans are serialized into the intent. The search screen therefore
        // edits its own instances, and its changes come back only through onActivityResult.
        intent.putExtra("subscribeApps", (Serializable) new ArrayList<>(appList));
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    public void loadFirst() {
        // "appConfig" selects the app configuration; the type settings screen asks for
        // "noticeType" through the same call.
        MessageCenterApi.fetchByIds(entId, targetId, "appConfig", new SubscribeAppLoadCallback(this));
    }

    @Override
    public void loadNext() {
    }

    @Override
    public void onActionClick(View view, int position) {
        SubscribeAppBean app = appList.get(position);
        // position indexes appList. The factory receives the sheet's edited copies and this app's
        // live type list, so the save callback can write the saved states back.
        showTypeDialog(this, entId, targetId, app, (edited, dialog) -> new SubscribeAppSaveCallback(this, edited, app.getSubscribeTypeItems(), dialog));
    }

    @Override
    public void onSwitchChanged(CompoundButton buttonView, boolean newStatus, int position) {
        // An app switch sends the app id and an empty sysId, the reverse of the all switch.
        updateStatus(appList.get(position).getAppId(), "", newStatus, position);
    }

    /**
     * position -1 is the all switch.
     */
    private void updateStatus(String appId, String sysId, boolean enabled, int position) {
        // While a request is pending, a new change is turned back. The all switch is reset to its
        // previous value through the SwitchButton call that does not fire the listener, so no
        // second request starts; an app row is rebound from its bean.
        if (requesting) {
            if (position == -1) {
                binding.switchButton.setCheckedImmediatelyNoEvent(!enabled);
            } else {
                adapter.notifyItemChanged(position);
            }
            return;
        }
        // Set before the request goes out, so a second tap during the round trip is turned back.
        requesting = true;
        // position -1 tells the callback that the change came from the all switch.
        MessageCenterApi.updateSubscription(appId, sysId, enabled, entId, new SubscribeAppStatusCallback(this, position, enabled));
    }

    /**
     * After one app changed: the all switch is on only while every app is.
     */
    public void onAppStatusChanged() {
        // Starts true and ANDs in each app. Apps that are on, off and on give false; an empty
        // appList gives true, so the all switch shows on.
        boolean all = true;
        for (SubscribeAppBean app : appList) {
            all &= app.isAppStatus();
        }
        // Set without firing the listener, so bringing the switch in line does not send a request
        // of its own.
        binding.switchButton.setCheckedImmediatelyNoEvent(all);
        binding.titleText.setText(all ? R.string.qy_messagecenter_enable_all : R.string.qy_messagecenter_disable_all);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled search and a missing intent.
        if (requestCode != REQUEST_SEARCH || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<SubscribeAppBean> changed = (List<SubscribeAppBean>) data.getSerializableExtra("subscribeApps");
        if (changed == null) {
            return;
        }
        // Compares each returned app with appList until it finds the same appId. A returned app
        // with no match is skipped, and an own app with a null appId throws when it is compared.
        for (SubscribeAppBean app : changed) {
            for (SubscribeAppBean own : appList) {
                if (own.getAppId().equals(app.getAppId())) {
                    // Writes the status and the type list onto the existing bean, so appList keeps
                    // its own objects and the adapter's list stays valid.
                    own.setAppStatus(app.isAppStatus());
                    own.setSubscribeTypeItems(app.getSubscribeTypeItems());
                    break;
                }
            }
        }
        // Refreshes the whole list, since any number of rows may have changed, and then recomputes
        // the all switch from the merged states.
        adapter.notifyDataSetChanged();
        onAppStatusChanged();
    }

    /**
     * Builds the save callback of the reminder-type sheet from the edited copies and the sheet.
     */
    public interface SaveCallbackFactory {
        /**
         * Called once per save tap, so each tap gets a new callback bound to the same copies and
         * the same sheet.
         */
        AyResponseCallback create(List<SubscribeType.SubscribeTypeItem> edited, BottomSheetDialog dialog);
    }

    /**
     * The reminder types of one app in a bottom sheet. Taps toggle copies of the types; save sends
     * the types left off (the app's "black" notice types) and the callback copies the saved
     * states back.
     */
    public static void showTypeDialog(BaseActivity2 activity, String entId, String targetId, SubscribeAppBean app, SaveCallbackFactory factory) {
        // A new sheet and a new set of copies are built on every call; nothing carries over from
        // an earlier open.
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        SubscribeDialogBinding sheet = SubscribeDialogBinding.inflate(activity.getLayoutInflater());
        // Field-by-field copies, so toggling in the sheet leaves the app's own types unchanged
        // until the callback writes back. Closing the sheet without saving discards the toggles.
        List<SubscribeType.SubscribeTypeItem> edited = new ArrayList<>();
        // A null type list gives an empty sheet, and the empty view is shown in its place.
        if (app.getSubscribeTypeItems() != null) {
            for (SubscribeType.SubscribeTypeItem item : app.getSubscribeTypeItems()) {
                SubscribeType.SubscribeTypeItem copy = new SubscribeType.SubscribeTypeItem();
                copy.setId(item.getId());
                copy.setName(item.getName());
                copy.setType(item.getType());
                copy.setStatus(item.isStatus());
                edited.add(copy);
            }
        }
        SubscribeRemindAdapter typeAdapter = new SubscribeRemindAdapter(edited);
        typeAdapter.setOnItemClickListener((view, position, holder) -> {
            // Each tap flips one copy: on becomes off, and off becomes on.
            edited.get(position).setStatus(!edited.get(position).isStatus());
            typeAdapter.notifyItemChanged(position);
        });
        sheet.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        sheet.recyclerView.setAdapter(typeAdapter);
        sheet.emptyView.getRoot().setVisibility(edited.isEmpty() ? View.VISIBLE : View.GONE);
        sheet.saveText.setOnClickListener(v -> {
            // Only the types left off are sent. With A on and B and C off, the list holds the ids
            // of B and C; with every type on, it is empty.
            List<String> blackTypes = new ArrayList<>();
            for (SubscribeType.SubscribeTypeItem item : edited) {
                if (!item.isStatus()) {
                    blackTypes.add(item.getId());
                }
            }
            // Shown before the request; nothing here hides it.
            activity.showProgress();
            // Each tap sends a new request. The callback receives the dialog, and nothing here
            // dismisses the sheet.
            MessageCenterApi.updateBlackNoticeTypes(entId, targetId, app.getAppId(), blackTypes, factory.create(edited, dialog));
        });
        dialog.setContentView(sheet.getRoot());
        dialog.show();
    }
}
