/*
 * A search screen over the subscribed-app list passed in through the intent. It filters names as
 * the user types and lets each result row switch its subscription through a server call. Matches
 * are copied into filteredApps, the same list object the adapter holds. Status changes are written
 * onto the entries of the full list, and that full list goes back as the activity result under
 * "subscribeApps" on cancel or back.
 */
package com.galveza.component_chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component_chat.adapter.SubscribeAppAdapter;
import com.galveza.component_chat.databinding.ActivitySearchSubscribeAppBinding;
import com.galveza.component_chat.databinding.EmptySearchBinding;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.models.SubscribeAppBean;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchSubscribeAppActivity extends BaseActivity implements SubscribeAppAdapter.OnSubscribeAppActionListener {

    private ActivitySearchSubscribeAppBinding binding;
    private EmptySearchBinding emptyBinding;

    private SubscribeAppAdapter adapter;
    private List<SubscribeAppBean> subscribeApps;
    /**
     * The adapter keeps this exact list, so it is only cleared and refilled in place, each time
     * followed by a notify call; reassigning it would detach the adapter.
     */
    private List<SubscribeAppBean> filteredApps = new ArrayList<>();

    private String entId, targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_e1).statusBarDarkFont(true, 0f).init();

        binding = ActivitySearchSubscribeAppBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initData();
        initViews();
        initEmptyView();

        // Runs last, after the views are bound, so the search box exists when it takes focus and
        // the keyboard opens on entry.
        showSoftKeyboard();
    }

    private void initData() {
        targetId = getIntent().getStringExtra("targetId");
        subscribeApps = (List<SubscribeAppBean>) getIntent().getSerializableExtra("subscribeApps");
        entId = getIntent().getStringExtra("entId");

        // An empty or missing entId extra falls back to the cached user enterprise id.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) AppConfig.get("CacheKey_USER_ENT_ID");
        }

        // A missing list becomes empty, so filtering and getAppAt iterate without a null check and
        // a cancel returns an empty list.
        if (subscribeApps == null) {
            subscribeApps = new ArrayList<>();
        }
    }

    private void initEmptyView() {
        emptyBinding = EmptySearchBinding.inflate(getLayoutInflater());
        // The prompt ("enter an app name to search") shows until a query produces results.
        emptyBinding.emptyText.setText("输入应用名称搜索");
        binding.recyclerView.setEmptyView(emptyBinding.getRoot());
        binding.recyclerView.onFinishRequest(false, false);
    }

    private void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setShowEmpty(true);
        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Starting a drag on the results hides the keyboard so it does not cover the rows.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeSoftKeyboard();
                }
            }
        });

        adapter = new SubscribeAppAdapter(this, filteredApps);
        adapter.setActionListener(this);
        binding.recyclerView.setAdapter(adapter);

        // 监听搜索框输入变化
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(binding.searchEdit).skip(1L).debounce(50L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<CharSequence>() {
            // The stream skips the first emission, which is the box's current text at
            // subscription. It then debounces by 50 ms, so quick typing yields one filter pass,
            // and it delivers on the main thread, where these view updates must run.
            @Override
            public void onSuccess(CharSequence s) {
                handleQuery(s);
            }

            public void handleQuery(CharSequence s) {
                String query = s.toString();

                // An empty query clears the results and restores the prompt, instead of matching
                // every app through contains("").
                if (TextUtils.isEmpty(query)) {
                    binding.clearButton.setVisibility(View.GONE);
                    filteredApps.clear();
                    adapter.notifyDataSetChanged();
                    emptyBinding.emptyText.setText("输入应用名称搜索");
                } else {
                    binding.clearButton.setVisibility(View.VISIBLE);
                    filterApps(query);
                }
                updateEmptyState();
            }
        });

        // Cancel returns the full list, including statuses changed on this screen, as RESULT_OK.
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                setResult(RESULT_OK, new Intent().putExtra("subscribeApps", (Serializable) subscribeApps));
                finish();
            }
        });

        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also emits an empty query through the debounced stream; the
                // direct reset below updates the list at once without waiting for it.
                binding.searchEdit.setText("");
                filteredApps.clear();
                adapter.notifyDataSetChanged();
                emptyBinding.emptyText.setText("输入应用名称搜索");
                updateEmptyState();
            }
        });

        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action or an Enter key filters at once, skipping the debounce. A
                // non-empty query returns true to consume the event. An empty one returns false so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    String query = binding.searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        filterApps(query);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The match is a case-sensitive substring test: "Mail" matches "WebMail" but "mail" does not.
     * Results keep the order of the full list.
     */
    private void filterApps(String query) {
        filteredApps.clear();

        for (SubscribeAppBean app : subscribeApps) {
            if (app.getAppName().contains(query)) {
                filteredApps.add(app);
            }
        }

        adapter.notifyDataSetChanged();
        // No matches switches the empty text from the prompt to "no search results".
        if (filteredApps.size() == 0) {
            emptyBinding.emptyText.setText("暂无搜索结果");
            binding.recyclerView.onFinishRequest(true, false);
        } else {
            binding.recyclerView.onFinishRequest(false, false);

        }
    }

    /**
     * Shows the empty view exactly when filteredApps holds no rows and hides it otherwise.
     */
    private void updateEmptyState() {
        if (filteredApps.isEmpty()) {
            binding.recyclerView.setShowEmpty(true);
            binding.recyclerView.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            binding.recyclerView.setShowEmpty(false);
            binding.recyclerView.getEmptyView().setVisibility(View.GONE);
        }
        binding.recyclerView.onFinishRequest(false,false);
    }

    /**
     * Maps a shown row to the full-list entry with the same appId. Rows are copied from
     * subscribeApps, so the match is normally that same object; the row itself is returned if none
     * matches.
     */
    public SubscribeAppBean getAppAt(int position) {
        SubscribeAppBean app = filteredApps.get(position);
        SubscribeAppBean subscribeApp = null;
        for (SubscribeAppBean item : subscribeApps) {
            if (app.getAppId().equals(item.getAppId())) {
                subscribeApp = item;
                break;
            }
        }
        if (subscribeApp == null) {
            subscribeApp = app;
        }
        return subscribeApp;
    }

    @Override
    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        binding.searchEdit.requestFocus();
        imm.showSoftInput(binding.searchEdit, 0);
    }

    @Override
    public void onSubscribeTypeClick(View itemView, int position) {
        SubscribeAppBean app = getAppAt(position);
        // Opens the subscribe-type dialog for the tapped app, passing that app's own type items
        // along with the enterprise, target and app ids.
        new SubscribeTypeDialog(app.getSubscribeTypeItems(), entId, targetId, app.getAppId()).show(getSupportFragmentManager(), "subscribeApp");
    }

    @Override
    public void onSwitchChanged(CompoundButton buttonView, boolean isChecked, int position) {
        closeSoftKeyboard();
        // The status call is sent with an empty app name.
        updateAppStatus(filteredApps.get(position).getAppId(), "", isChecked, position);
    }

    /**
     * Guards updateAppStatus so only one subscription request runs at a time; it is cleared on
     * both success and failure.
     */
    boolean isRequesting = false;

    //追踪或取消追踪应用
    public void updateAppStatus(String appId, String appName, boolean enabled, int position) {
        // A toggle made while a request is pending is dropped, not queued.
        if (isRequesting) return;
        isRequesting = true;

        ChatMessageActions.updateAppSubscribe(appId, appName, enabled, entId, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                onUpdateSuccess(s);
            }

            public void onUpdateSuccess(String s) {
                super.onSuccess(s);

                isRequesting = false;
                // Sets the status on the full-list entry of appId, which a shown row holds too, so
                // the returned result reflects the change even if the search changed the rows.
                for (SubscribeAppBean item : subscribeApps) {
                    if (appId.equals(item.getAppId())) {
                        item.setAppStatus(enabled);
                        break;
                    }
                }
            }


            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // The flag is cleared before the row refresh, so the user can retry right away.
                isRequesting = false;
                showToast(e.message);
                // The status bean was not changed on failure, so rebinding the row redraws it from
                // the unchanged bean.
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result as the cancel button, so the caller gets the changes either
        // way.
        setResult(RESULT_OK, new Intent().putExtra("subscribeApps", (Serializable) subscribeApps));
        super.onBackPressed();
    }
}
