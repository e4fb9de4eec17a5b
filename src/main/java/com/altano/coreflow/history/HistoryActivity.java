/*
 * Shows a workflow instance's handling history and lets the user narrow it through a filter
 * drawer. onCreate reads the ids from the intent, builds the views in code (a drawer layout whose
 * content holds the list and an empty label, with an end drawer that hosts filter fragments) and
 * then starts two separate requests, one for the filter rules and one for the entries. filterRules
 * is the shared state: loadFilterRules fills it from the server, openFilter hands it to the
 * drawer, filterFinish replaces it with the user's choice, and loadHistory turns its active rules
 * into request conditions. The adapter reads items, which loadHistory clears and refills on each
 * success.
 */
package com.altano.coreflow.history;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.entity.HistoryBean;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.history.filter.HistoryFilterFragment;
import com.altano.coreflow.history.filter.MoreFilterFragment;
import com.altano.coreflow.history.view.HistoryView;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.proce.FlowDetailApi;
import com.altano.coreflow.proce.HistoryListParser;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The handling history of a workflow instance (extras entId, appId, instanceId, appType,
 * real_handler and the optional nodeId): one HistoryView per entry, newest first as the server
 * sends them; an entry with field history expands to show the changed fields. A filter drawer
 * (HistoryFilterFragment, MoreFilterFragment for the options of one rule) narrows the list by the
 * rules the server offers for the instance.
 */
public class HistoryActivity extends BaseActivity implements FilterCallback {

    /**
     * Read once in onCreate; these go unchanged into both requests, the fragment arguments and
     * each HistoryView.
     */
    public String entId;
    public String appId;
    public String appType;
    public String instanceId;
    public String nodeId;
    public String realHandler;

    public DrawerLayout drawerLayout;
    public FrameLayout filterContainer;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Final and changed in place, so the adapter always reads the same list.
     */
    public final List<HistoryBean> items = new ArrayList<>();
    /**
     * Declared as an ArrayList because putParcelableArrayList needs one; it is replaced whole,
     * never edited in place.
     */
    public ArrayList<HistoryFilterBean> filterRules = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        appId = intent.getStringExtra("appId");
        appType = intent.getStringExtra("appType");
        instanceId = intent.getStringExtra("instanceId");
        nodeId = intent.getStringExtra("nodeId");
        realHandler = intent.getStringExtra("real_handler");
        // A missing appType becomes "workflow", and that value is what every request and bundle
        // then receives.
        if (TextUtils.isEmpty(appType)) {
            appType = "workflow";
        }

        drawerLayout = new DrawerLayout(this);
        FrameLayout content = new FrameLayout(this);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HistoryAdapter());
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(this);
        emptyView.setText(R.string.noData);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // DrawerLayout treats a child without a gravity as the main content, so this goes in first
        // and carries no gravity.
        drawerLayout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        filterContainer = new FrameLayout(this);
        // Fragment transactions place fragments into a container by id, so the container needs a
        // generated one.
        filterContainer.setId(View.generateViewId());
        // Opaque white, so the list does not show through the open drawer.
        filterContainer.setBackgroundColor(0xFFFFFFFF);
        // The drawer takes 85% of the screen width, for example 918 px on a 1080 px screen.
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) (getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.MATCH_PARENT);
        // The END gravity makes this child a drawer that slides in from the end edge instead of a
        // second content view.
        drawerParams.gravity = Gravity.END;
        drawerLayout.addView(filterContainer, drawerParams);
        setContentView(drawerLayout, getString(R.string.flow_history_title));

        TextView filterButton = new TextView(this);
        filterButton.setText(R.string.filter);
        filterButton.setGravity(Gravity.CENTER);
        filterButton.setOnClickListener(v -> openFilter());
        setHeadRightView(filterButton);

        // Both requests run at once, so the first history load goes out while filterRules is still
        // empty and returns unfiltered entries; rules that arrive later do not trigger a reload.
        loadFilterRules();
        loadHistory();
    }

    /** The filter rules the server offers for the instance; an unreadable reply leaves no rules. */
    public final void loadFilterRules() {
        Rx.reqInBack(RetrofitManager.create(FlowDetailApi.class).getHistorySearch(entId, appType, appId, instanceId, ""))
                .map(json -> {
                    // An exception thrown inside map ends the stream with an error, so a reply
                    // rejected here reaches onFail and never onSuccess.
                    Object result = FlowRequestApi.check(json).get("result");
                    // result may be the rule array itself or an object holding it under "filter",
                    // as in {"result":{"filter":[...]}}; any other shape yields no array.
                    JSONArray array = result instanceof JSONArray ? (JSONArray) result
                            : result instanceof JSONObject ? ((JSONObject) result).getJSONArray("filter") : null;
                    List<HistoryFilterBean> rules = array == null ? null : JSON.parseArray(array.toJSONString(), HistoryFilterBean.class);
                    // A null from parsing becomes an empty list, so onSuccess always gets a list.
                    return rules == null ? new ArrayList<HistoryFilterBean>() : rules;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<List<HistoryFilterBean>>() {
                    @Override
                    public void onSuccess(List<HistoryFilterBean> rules) {
                        // Copied into a new ArrayList because the parsed list may be some other
                        // List type.
                        filterRules = new ArrayList<>(rules);
                    }

                    // A failure is silent: filterRules keeps its value, so on a first load the
                    // drawer opens with no rules.
                    @Override
                    public void onFail(ApiException e) {
                    }
                });
    }

    /** The history entries matching the rules that have a value or a time bound. */
    public final void loadHistory() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(nodeId)) {
            params.put("nodeId", nodeId);
        }
        if (!TextUtils.isEmpty(realHandler)) {
            params.put("real_handler", realHandler);
        }
        // Only active rules take an index, so the indexes stay contiguous: with rules [A empty, B
        // value "x"], B becomes params[condition][0].
        int index = 0;
        for (HistoryFilterBean rule : filterRules) {
            // A rule with no value and no time bound adds no condition at all.
            if (TextUtils.isEmpty(rule.getValue()) && TextUtils.isEmpty(rule.getStartTime()) && TextUtils.isEmpty(rule.getEndTime())) {
                continue;
            }
            String key = "params[condition][" + index++ + "]";
            params.put(key + "[field]", rule.getField());
            params.put(key + "[type]", rule.getType());
            // Nulls become "" so every condition sends all six keys; field and type, by contrast,
            // are sent as is.
            params.put(key + "[symbol]", rule.getSymbol() == null ? "" : rule.getSymbol());
            params.put(key + "[value]", rule.getValue() == null ? "" : rule.getValue());
            params.put(key + "[startTime]", rule.getStartTime() == null ? "" : rule.getStartTime());
            params.put(key + "[endTime]", rule.getEndTime() == null ? "" : rule.getEndTime());
        }
        // Each callback below calls hideProgress, so the indicator closes on both success and
        // failure.
        showProgress();
        Rx.req(RetrofitManager.create(FlowDetailApi.class).getHistoryDetail(entId, appType, appId, instanceId, params), new HistoryListParser())
                .subscribe(new AyResponseCallback<List<HistoryBean>>() {
                    @Override
                    public void onSuccess(List<HistoryBean> list) {
                        hideProgress();
                        // Cleared only on success; after a failure the previous entries stay on
                        // screen.
                        items.clear();
                        if (list != null) {
                            items.addAll(list);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        hideProgress();
                        showToast(e.message);
                        // The empty label appears on failure only if no earlier load left any
                        // entries.
                        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    public final void openFilter() {
        // A new fragment each time; replace removes every fragment already in the container,
        // including any MoreFilterFragment added on top of it.
        HistoryFilterFragment fragment = new HistoryFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("entId", entId);
        bundle.putString("appId", appId);
        bundle.putString("appType", appType);
        bundle.putString("instanceId", instanceId);
        // An empty tableId goes to the fragment as is.
        bundle.putString("tableId", "");
        bundle.putParcelableArrayList("filterRules", filterRules);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(filterContainer.getId(), fragment).commit();
        drawerLayout.openDrawer(filterContainer);
    }

    @Override
    public void showFilter(Bundle args, com.altano.coreflow.inter.filter.FilterResultCallback resultCallback) {
        openFilter();
    }

    /** params is {the selected rules}; the list reloads with them. */
    @Override
    public void filterFinish(Object params) {
        // args[0] must be a List of HistoryFilterBean, or the cast throws; the copy keeps later
        // changes to the fragment's list out of filterRules.
        drawerLayout.closeDrawer(filterContainer);
        Object[] args = (Object[]) params;
        filterRules = new ArrayList<>((List<HistoryFilterBean>) args[0]);
        loadHistory();
    }

    /** args is {entId, appId, appType, instanceId, tableId, the rule, the selected rules}. */
    @Override
    public void showMoreFilter(List<Object> args) {
        // args needs at least six elements; note that index 2 goes under the key "type", not
        // "appType".
        MoreFilterFragment fragment = new MoreFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("entId", (String) args.get(0));
        bundle.putString("appId", (String) args.get(1));
        bundle.putString("type", (String) args.get(2));
        bundle.putString("instanceId", (String) args.get(3));
        bundle.putString("tableId", (String) args.get(4));
        bundle.putParcelable("filterRule", (HistoryFilterBean) args.get(5));
        fragment.setArguments(bundle);
        // add together with addToBackStack keeps HistoryFilterFragment underneath, so the
        // popBackStack in hideMoreFilter brings it back.
        getSupportFragmentManager().beginTransaction().add(filterContainer.getId(), fragment).addToBackStack(null).commit();
    }

    @Override
    public void hideMoreFilter() {
        // popBackStack is asynchronous; the fragment is removed once the pending transaction runs.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the page when the drawer is already
        // closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(filterContainer)) {
            drawerLayout.closeDrawer(filterContainer);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Binds one HistoryView per entry in items, with no view types.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            HistoryView view = new HistoryView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each view field gets the value shown here, not the like-named id: for example nodeId
            // receives instanceId and workId receives an empty string.
            view.formId = entId;
            view.flowId = appType;
            view.taskId = appId;
            view.nodeId = instanceId;
            view.workId = "";
            view.realHandler = realHandler;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * The flags mark the first and the last row: with three entries, row 0 gets (true, false)
         * and row 2 gets (false, true), while a single entry gets both true.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((HistoryView) holder.itemView).bindItem(items.get(position), position == 0, position == items.size() - 1);
        }

        @Override
        public int getItemCount() {
            // Reads items directly, so it is only accurate after the notifyDataSetChanged that
            // follows each refill.
            return items.size();
        }
    }
}
