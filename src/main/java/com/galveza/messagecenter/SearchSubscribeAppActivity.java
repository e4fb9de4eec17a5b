/*
 * Filters the apps handed in by the manager screen as the user types, and lets the user change
 * each match's reminder switch and reminder types. sourceApps holds every app passed in.
 * searchApps is cleared and refilled from sourceApps on each text change, matching by substring of
 * the app name, and the list shows searchApps. Both lists hold the same bean objects, so any
 * change a callback writes to a shown app is also in sourceApps. finish always returns a copy of
 * sourceApps with RESULT_OK, whether the user closed the search view or left another way.
 */
package com.galveza.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.component_chat.models.SubscribeAppBean;
import com.galveza.messagecenter.adapter.SubscribeAppAdapter;
import com.galveza.messagecenter.api2.MessageCenterApi;
import com.galveza.messagecenter.binding.SearchListBinding;
import com.galveza.messagecenter.callback.SearchSubscribeSaveCallback;
import com.galveza.messagecenter.callback.SearchSubscribeStatusCallback;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the apps of a subscribed system by name (extras targetId, entId, subscribeApps). Their
 * switches and reminder types work as on the app list; leaving returns the changed list as
 * "subscribeApps".
 */
public class SearchSubscribeAppActivity extends BaseActivity2 implements SubscribeAppAdapter.SubscribeAppListener {

    public SearchListBinding binding;
    /** The apps passed in; changes are written to them and returned. */
    public final List<SubscribeAppBean> sourceApps = new ArrayList<>();
    /** The apps matching the keyword, shown. */
    public final List<SubscribeAppBean> searchApps = new ArrayList<>();
    public SubscribeAppAdapter adapter;
    /**
     * Set before a status request goes out. Nothing in this class clears it, so whatever handles
     * the reply must clear it; while it stays set, every later switch change is turned back.
     */
    public boolean requesting;
    private String targetId;
    private String entId;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.search_subscribe_app_msgcenter, null, false);
        // The binding is built by hand. findViewById gives null for an id the layout lacks, and
        // each cast assumes the view type declared in the layout.
        binding = new SearchListBinding((LinearLayout) root, (LinearLayout) root.findViewById(R.id.subscribe_search_wrap),
                (AYSwipeRecyclerView) root.findViewById(R.id.subscribe_search_list), (SearchSuperView) root.findViewById(R.id.subscribe_search_view));
        setContentView(root);
        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        // Unchecked cast of the serialized extra. A missing extra leaves sourceApps empty, and
        // then every search shows nothing.
        List<SubscribeAppBean> apps = (List<SubscribeAppBean>) getIntent().getSerializableExtra("subscribeApps");
        if (apps != null) {
            sourceApps.addAll(apps);
        }
        // The adapter holds the searchApps list object itself, so search must clear and refill
        // that list rather than replace it.
        adapter = new SubscribeAppAdapter(this, searchApps);
        adapter.listener = this;
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and load-more are off; the list changes only through search.
        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        binding.recyclerView.setAdapter(adapter);
        // Closing the search view leaves the screen, and leaving goes through finish, so the edits
        // are still returned.
        binding.searchView.setOnStatusChangeListener(open -> {
            if (!open) {
                finish();
            }
        });
        binding.searchView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a keyword of only spaces counts as empty and clears the list.
                search(s.toString().trim());
            }
        });
        binding.searchView.editText.requestFocus();
    }

    private void search(String keyword) {
        searchApps.clear();
        // An empty keyword shows no apps rather than all of them. contains is case-sensitive: the
        // keyword "Mail" matches "Mailbox" but not "mailbox". Apps with a null name never match.
        if (!TextUtils.isEmpty(keyword)) {
            for (SubscribeAppBean app : sourceApps) {
                if (app.getAppName() != null && app.getAppName().contains(keyword)) {
                    searchApps.add(app);
                }
            }
        }
        // Called after searchApps has been refilled, so the list view redraws from the new
        // contents.
        binding.recyclerView.onFinishRequest(false, false);
    }

    @Override
    public void onActionClick(View view, int position) {
        // position indexes searchApps, not sourceApps; the bean found there is the same object
        // that sourceApps holds.
        SubscribeAppBean app = searchApps.get(position);
        // Reuses the manager screen's reminder-type sheet; only the save callback differs. It is
        // built from the edited copies, the app's current type list and the sheet.
        SubscribeAppManagerActivity.showTypeDialog(this, entId, targetId, app,
                (edited, dialog) -> new SearchSubscribeSaveCallback(this, edited, app.getSubscribeTypeItems(), dialog));
    }

    @Override
    public void onSwitchChanged(CompoundButton buttonView, boolean newStatus, int position) {
        // While a request is pending, the tap is turned back by rebinding the row from its bean,
        // which was not changed.
        if (requesting) {
            adapter.notifyItemChanged(position);
            return;
        }
        requesting = true;
        // An empty sysId marks a change to a single app. The callback receives the row position
        // and the requested state.
        MessageCenterApi.updateSubscription(searchApps.get(position).getAppId(), "", newStatus, entId,
                new SearchSubscribeStatusCallback(this, position, newStatus));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Copied into an ArrayList, which is Serializable, so it can travel as an extra; the beans
        // inside must be Serializable as well.
        data.putExtra("subscribeApps", (Serializable) new ArrayList<>(sourceApps));
        setResult(RESULT_OK, data);
        super.finish();
    }
}
