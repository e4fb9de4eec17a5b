/*
 * Lets the user pick records of a related app to link to the current information record or
 * workflow instance. onCreate checks the launch extras and, only when they are complete, builds
 * the views and schedules the first page load. requestList fetches pages of 15 from the link
 * endpoint into the shared items list; the adapter renders that list, and its check flags drive
 * the select-all label. A keyword from the search box replaces the list through the same paging
 * path. The head-right confirm view posts the ids of the checked items.
 */
package com.altano.coreflow.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.info.adapter.AssociateAdapter;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.AssociateListParser;
import com.altano.coreflow.proce.interfImpl.LinkSubmitParser;
import com.google.android.material.appbar.AppBarLayout;
import com.galveza.flowbase.model.slave.SlaveShowField;
import com.galveza.flowbase.model.slave.assciate.AssociateItemData;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class InfoAssociateChooseActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AYSwipeRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener, EntIdProvider {
    public String entId;
    public String appType;
    /**
     * appId and instanceId start as "" but onCreate overwrites them with the extras, which may be
     * null; the validation there rejects missing values.
     */
    public String appId = "";
    public String recordId;
    public String instanceId = "";
    public String rAppId;
    public String rAppType;
    public String title;
    /**
     * Field definitions for each row, handed to the adapter in init; a null or empty list makes
     * onCreate show an error toast and finish.
     */
    public ArrayList<SlaveShowField> showFields;
    public String nodeKey;
    public LinearLayout searchLayout;
    public TextView selectAllText;
    public IconTextView selectAllIcon;
    public AYSwipeRecyclerView recyclerView;
    public AppBarLayout appBarLayout;
    public EditText searchInput;
    public TextView confirmButton;
    public View clearButton;
    public TextView titleText;
    public IconTextView backToTopView;
    public AssociateAdapter adapter;
    /**
     * Rows backing the adapter, which is built over this same list instance, so the list is
     * cleared and refilled in place rather than replaced.
     */
    public List<AssociateItemData> items = new ArrayList<>();
    /**
     * Record count reported by the last successful page; together with page it decides whether
     * another page is signalled as available.
     */
    public int total = 1;
    /**
     * Number of pages loaded so far; the next request starts at page * 15, and each successful
     * response increments it.
     */
    public int page = 0;
    /**
     * Keyword sent as the search parameter by every request; an empty value means no filter.
     */
    public String searchKeyword = "";
    /**
     * True once a keyword search has been started, so that emptying the search box reloads the
     * unfiltered list.
     */
    public boolean searching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_associate, getString(R.string.activity_info_associate__choose_record));

        Intent bundle = getIntent();
        entId = bundle.getStringExtra("entId");
        appType = bundle.getStringExtra("appType");
        appId = bundle.getStringExtra("appId");
        recordId = bundle.getStringExtra("recordId");
        instanceId = bundle.getStringExtra("instanceId");
        rAppId = bundle.getStringExtra("rAppId");
        rAppType = bundle.getStringExtra("rAppType");
        title = bundle.getStringExtra("title");
        showFields = bundle.getParcelableArrayListExtra("showFields");
        nodeKey = bundle.getStringExtra("nodeKey");

        // finish() does not stop onCreate, so this flag keeps init and the first load from running
        // on a closing activity.
        boolean hasInitialized = true;
        if (null == showFields || showFields.isEmpty()) {
            ToastUtil.getInstance().showShortToast(R.string.activity_info_associate__xml_error);
            finish();
            hasInitialized = false;
        } else if (TextUtils.isEmpty(entId)
                || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(appId)
                || !("information".equals(appType) || "workflow".equals(appType))
                || TextUtils.isEmpty(rAppId)
                || !("information".equals(rAppType) || "workflow".equals(rAppType))) {
            // A missing id or title, or a module type other than information or workflow on either
            // side, closes the screen without a message.
            finish();
            hasInitialized = false;
        } else if ("information".equals(appType)) {
            // An information record is identified by recordId alone; instanceId is blanked so that
            // the requests send an empty value.
            if (TextUtils.isEmpty(recordId)) {
                finish();
                hasInitialized = false;
            } else {
                instanceId = "";
            }
        } else { // 流程应用
            // Workflow apps must come with an instance id; recordId is not checked on this branch.
            if (TextUtils.isEmpty(instanceId)) {
                finish();
                hasInitialized = false;
            }
        }

        if (hasInitialized) {
            init();
            scheduleReload();
        }
    }

    /**
     * Must run before any load, because requestList's callbacks use recyclerView and the
     * select-all views assigned here.
     */
    public final void init() {
        TextView submitView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_text_head_right, null);
        submitView.setText(getString(R.string.comp_confirm));
        // The head-right view submits the selection; confirmButton below is the search button.
        submitView.setOnClickListener(v -> submitSelection(v));
        setHeadRightView(submitView);

        searchLayout = findViewById(R.id.ll_search);
        recyclerView = findViewById(R.id.timeline_recycler_view);
        titleText = findViewById(R.id.title_text);
        selectAllText = findViewById(R.id.tv_select_all);
        selectAllIcon = findViewById(R.id.tv_select_all_icon);
        backToTopView = findViewById(R.id.it_back_top);
        appBarLayout = findViewById(R.id.activity_info_associate_app_bar);
        confirmButton = findViewById(R.id.confirm_button);
        searchInput = findViewById(R.id.et_search_input);
        clearButton = findViewById(R.id.iv_search_close);
        // The ll_search layout works as the select-all toggle handled in onClick.
        searchLayout.setOnClickListener(this);

        adapter = new AssociateAdapter(this, items);
        // showFields is set on the adapter before the adapter is attached to the recycler view
        // below.
        adapter.showFields = showFields;
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_holo, null));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setOnRefreshLoadLister(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_record_empty, null));

        // Search stays disabled until the text watcher sees non-blank input.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(searchWatcher);
        backToTopView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        titleText.setText(title);
    }

    public final void scheduleReload() {
        // Posts the first-page load on the base activity's handler to run 200 ms later, instead of
        // loading immediately.
        mHandler.postDelayed(() -> reload(), 200);
    }

    private void reload() {
        loadFirst();
    }

    @Override
    public void loadFirst() {
        // Resetting page makes requestList show the progress indicator and request offset 0.
        page = 0;
        requestList(true, searchKeyword);
    }

    @Override
    public void loadNext() {
        // Passes the current keyword, so further pages continue the same search.
        requestList(false, searchKeyword);
    }

    /**
     * Fetches one page of 15 at offset page * 15; for example, page 2 gives start 30. When update
     * is true the items are cleared before the new rows are appended; otherwise the rows are
     * appended. paging is sent as a JSON string inside the string map, and filter is always an
     * empty JSON array.
     */
    public final void requestList(boolean update, String name) {
        int offset = page * 15;
        // Only the first page shows the progress indicator, while hideProgress runs on every
        // result.
        if (page == 0) {
            showProgress();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("module", appType);
        params.put("appId", appId);
        params.put("recordId", recordId);
        params.put("instanceId", instanceId);
        params.put("rAppId", rAppId);
        params.put("rModule", rAppType);
        params.put("search", name);
        params.put("filter", "[]");
        params.put("type", "data");
        HashMap<String, Object> paging = new HashMap<>();
        paging.put("start", offset);
        paging.put("perPage", 15);
        params.put("paging", JSON.toJSONString(paging));
        Rx.reqInBack(RetrofitManager.create(AppConfigApi.class).getAppLink(entId, params))
                .map(new AssociateListParser())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object[]>() {
                    @Override
                    public void onSuccess(Object[] result) {
                        hideProgress();
                        if (update) {
                            items.clear();
                        }
                        // AssociateListParser yields the page rows at index 0 and the total count
                        // at index 1.
                        items.addAll((List<AssociateItemData>) result[0]);
                        total = (int) result[1];
                        page += 1;
                        // page is incremented before this check. With total 40, after the third
                        // page 3 * 15 = 45 is not below 40, so no further page is signalled.
                        recyclerView.onFinishRequest(false, page * 15 < total);
                        // A new page may add unchecked rows, so the select-all label is
                        // recomputed.
                        updateSelectAllState();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        hideProgress();
                        // Failure is reported with true and no further pages; items and page stay
                        // unchanged, so a retry requests the same offset.
                        recyclerView.onFinishRequest(true, false);
                        showToast(e.message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_search) {
            // 多选框
            boolean checked = !isAllChecked();
            for (AssociateItemData item : items) {
                item.setCheck(checked);
            }
            adapter.notifyDataSetChanged();
            updateSelectAllState();
        } else if (id == R.id.confirm_button) {
            // Ignores rapid repeated taps, so one press starts one reload.
            if (!FastClickUtil.isFastDoubleClick()) {
                // The select-all row is hidden while results are filtered; the watcher shows it
                // again when the box is emptied.
                searchLayout.setVisibility(View.GONE);
                searchKeyword = searchInput.getText().toString().trim();
                // The reload runs after the 200 ms delay; loadFirst then resets page to 0, and the
                // new keyword replaces the list.
                scheduleReload();
                searching = true;
            }
        } else if (id == R.id.iv_search_close) {
            // Clearing fires the text watcher while searching still holds its old value, so after
            // a search the full list is reloaded before the flag is reset.
            searchInput.getText().clear();
            searchKeyword = "";
            searching = false;
        } else if (id == R.id.it_back_top) {
            // Expanding the app bar as well brings both the header and the top of the list into
            // view.
            appBarLayout.setExpanded(true);
            recyclerView.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled; a blank query shows a hint and leaves the
        // list unchanged.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                showToast(R.string.activity_info_associate__search_input_hit);
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard, then follows the same steps as the search button.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                searchLayout.setVisibility(View.GONE);
                searchKeyword = searchInput.getText().toString().trim();
                scheduleReload();
                searching = true;
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit first switches the list to ONLY_END mode; only clearing the box after a
            // search switches it back to BOTH.
            recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                searchLayout.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(getResources().getColor(R.color.blue_weak));
                // Dropping the keyword here makes the reload below, and any later page requests,
                // unfiltered.
                searchKeyword = "";
                if (searching) {
                    recyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
                    recyclerView.startLoadFirst();
                }
            } else {
                clearButton.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(getResources().getColor(R.color.blue));
            }
        }
    };

    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder viewHolder) {
        // Toggles the tapped row, then refreshes the whole list and the select-all label.
        AssociateItemData item = items.get(position);
        item.setCheck(!item.isCheck());
        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    /**
     * Stops at the first unchecked row; an empty list returns true because no unchecked row is
     * found.
     */
    public final boolean isAllChecked() {
        boolean isAll = true;
        for (AssociateItemData item : items) {
            if (!item.isCheck()) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public final void updateSelectAllState() {
        // Because it follows isAllChecked, an empty list shows the all-selected strings.
        if (isAllChecked()) {
            selectAllText.setText(R.string.all_selected_text);
            selectAllIcon.setText(R.string.all_selected_icon);
        } else {
            selectAllText.setText(R.string.not_all_selected_text);
            selectAllIcon.setText(R.string.not_all_selected_icon);
        }
    }

    /**
     * Sends the ids of the checked rows across all loaded pages; an empty selection is still
     * posted. The request goes to space-<entId>/api2/app/link/<appType>/<appId> under the Retrofit
     * base URL, and its result passes through LinkSubmitParser to AssociateChooseCallback.
     */
    public final void submitSelection(View view) {
        if (!FastClickUtil.isFastDoubleClick()) {
            ArrayList<String> recordIds = new ArrayList<>();
            for (AssociateItemData item : items) {
                if (item.isCheck()) {
                    recordIds.add(item.getId());
                }
            }
            showProgress();
            RequestParams params = new RequestParams();
            params.add("recordId", recordId);
            params.add("instanceId", instanceId);
            params.add("rAppId", rAppId);
            params.add("rModule", rAppType);
            params.add("rRecordIds", recordIds);
            // A null nodeKey is sent as an empty string.
            params.add("nodeKey", nodeKey == null ? "" : nodeKey);
            Rx.req(RxHttpManager.post(RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId
                    + "/api2/app/link/" + appType + "/" + appId, params), new LinkSubmitParser())
                    .subscribe(new AssociateChooseCallback(this));
        }
    }

    @Override
    public String getEntId() {
        // The enterprise id from the launch extras, exposed through EntIdProvider.
        return entId;
    }
}
