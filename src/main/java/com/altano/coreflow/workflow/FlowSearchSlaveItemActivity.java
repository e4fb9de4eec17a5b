/*
 * Searches the items of one sub-table (slave) of a form node and lists them with paging,
 * pull-to-refresh and in-place edits. onCreate takes the Node and Slave from TempCache.obj and
 * checks the intent extras. It then stores the slave detail in MMKV for the adapter's detail
 * listener and schedules the first load 200 ms later. loadSlaveItems picks one of three request
 * paths from the type extra and the slave's child type, passing an offset, the keyword and the
 * load-more flag to the callback. itemStack, shared with the adapter, holds the items shown and
 * sets the offset for load-more.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ParcelHelper;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.databinding.SearchSlaveItemBinding;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailCacheListener;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.adapter.SlaveItemAdapter;
import com.altano.coreflow.workflow.core.view.listener.SlaveItemChangeListener;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FlowSearchSlaveItemActivity extends BaseActivity implements SlaveItemChangeListener,
        TextView.OnEditorActionListener,
        AYSwipeRecyclerView.OnRefreshLoadListener, FormColorKey, EntIdProvider, FormCacheKey {

    public MainAppInfo mainAppInfo;
    /**
     * Read from the intent; the value "workflow" selects the first request path and also makes
     * formCacheKey required.
     */
    public String type = "";
    public String formCacheKey;
    public Node node;
    public Slave slave;
    public SearchSlaveItemBinding binding;
    /**
     * Shown items, shared by reference with the adapter; its size is the offset for the next page.
     */
    public Stack<SlaveItem> itemStack = new Stack<>();
    public SlaveItemAdapter adapter;
    public AppDetailListener detailListener;
    /**
     * Last keyword submitted from the search field, empty until a search; refresh, load-more and
     * item changes all reuse it.
     */
    public String keyword = "";

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public boolean isHideStatusHeight() {
        return true;
    }

    @Override
    public int statusBarColor() {
        return ColorRes.pageBackground;
    }

    @Override
    public int activityBgResId() {
        return ColorRes.pageBackground;
    }

    @Override
    public void Back() {
        setResult(Activity.RESULT_OK);
        super.Back();
    }

    @Override
    public void loadFirst() {
        // Pull-to-refresh reloads from offset 0, keeping the last submitted keyword.
        loadSlaveItems(0, false, keyword);
    }

    @Override
    public void loadNext() {
        //加载更多
        if (TextUtils.isEmpty(keyword)) {
            // The offset is the number of items already held, so with 15 loaded the next request
            // starts at 15; without a keyword "" is sent.
            loadSlaveItems(itemStack.size(), true, "");
        } else {
            loadSlaveItems(itemStack.size(), true, keyword);
        }
    }

    /**
     * 加载从表数据
     *
     * @param index          加载位置
     * @param isLoadingMore  是否为加载更多事件
     * @param keywordContent 搜索关键字内容
     */
    public final void loadSlaveItems(int index, boolean isLoadingMore, String keywordContent) {
        // Three request paths: a workflow form, a sub-table whose child type is "workflow", and a
        // plain sub-table; the first passes the numeric index, while the other two send the offset
        // and a page size of 15 as strings.
        if (type.equals("workflow")) {

            String entId = mainAppInfo.getEntId();
            final String workflowId = node.workflow_id;
            final String mainInstanceId = node.instance_id;
            final String nodeId = node.node_id;
            final String nodeIds = node.todoNodeId;
            final String slave_id = slave.slaveId;

            FlowRequestApi.searchSlaveItems(entId, workflowId, mainInstanceId, nodeId, nodeIds, slave_id, index, keywordContent, slave.getSortField(), new SlaveItemSearchCallback(this, isLoadingMore));
        } else if ("workflow".equals(slave.childType)) {
            //软件子表
            String entId = mainAppInfo.getEntId();
            final String parentNodeId = node.node_id;
            final String offset = index + "";
            final String perPage = 15 + "";

            List<String> ids = slave.wf_tables;
            final String parentInstanceId = node.instance_id;
            final String childAppId = slave.childAppId;
            // The type value is sent as the parent workflow id, while node.workflow_id goes
            // separately as nodeWorkflowId.
            final String parentWorkflowId = type;
            final String nodeWorkflowId = node.workflow_id;
            // No sort field or order is sent on this path, unlike the other two, which pass the
            // slave's sort field.
            final String sort = "";
            final String sortOrder = "";

            FlowRequestApi.searchSlaveItemsByChild(
                    entId, parentNodeId, offset, perPage, ids,
                    parentInstanceId, childAppId, parentWorkflowId, nodeWorkflowId, keywordContent, sort, sortOrder,
                    new SlaveItemsCallback(this, isLoadingMore));
        } else {
            //普通子表
            String entId = mainAppInfo.getEntId();
            final String nodeId = node.node_id;
            final String offset = index + "";
            final String perPage = 15 + "";

            final String formId = slave.slaveId;
            final String instanceId = node.instance_id;
            final String appId = node.workflow_id;
            final String slaveKey = slave.slave_key;
            final String slaveName = slave.slaveName;
            final Object sortField = slave.getSortField();

            //加上分页参数和查询条件即可
            FlowRequestApi.searchSlaveItemsBySlave(
                    entId, nodeId, offset, perPage, formId, instanceId, appId, keywordContent, slaveName, slaveKey, sortField, node.fields,
                    new PlainSlaveItemsCallback(this, isLoadingMore));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SearchSlaveItemBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        final Intent intent = getIntent();
        boolean ok = false;
        mainAppInfo = intent.getParcelableExtra("mainAppInfo");
        type = intent.getStringExtra("type");
        formCacheKey = intent.getStringExtra("formCacheKey");
        final DetailInfo slaveDetail = intent.getParcelableExtra("slaveDetail");
        // The caller must set TempCache.obj to an array holding the Node at index 0 and the Slave
        // at index 1 before starting this screen; it is read before any extras are checked.
        final Object[] data = (Object[]) TempCache.obj;

        node = (Node) data[0];
        slave = (Slave) data[1];

        // Each failed check finishes the screen and leaves ok false, so the view setup below is
        // skipped.
        if (FormUtil.isMainInfoComplete(mainAppInfo) == false) {
            finish();
        } else if ("workflow".equals(type) && TextUtils.isEmpty(formCacheKey)) {
            finish();
        } else if (slaveDetail == null
                || TextUtils.isEmpty(slaveDetail.getAppType())
                || TextUtils.isEmpty(slaveDetail.getAppId())
                || TextUtils.isEmpty(slaveDetail.getInstanceId())
                || "-1".equals(slaveDetail.getInstanceId())
                || TextUtils.isEmpty(slaveDetail.getEntId())
                || TextUtils.isEmpty(slaveDetail.getSlaveId())
        ) {
            finish();
        } else {
            //这里直接存到mmkv中
            final DetailInfo info = (DetailInfo) ParcelHelper.copy(slaveDetail);
            // The MMKV instance is named by the listener's cache id, which is built from the slave
            // id, and the detail is stored there under the key "detail".
            final DetailCacheListener cacheListener = new DetailCacheListener(CacheUtil.buildFormDataKey("slave", info.getSlaveId()));
            detailListener = cacheListener;
            final MMKV mmkv = MMKV.mmkvWithID(cacheListener.getCacheId());
            mmkv.encode("detail", info);
            ok = true;
        }

        if (ok == false) {
            return;
        }


        getTitleView().setText(slave.slaveName);


        // The adapter gets this same itemStack instance, so removals in onItemDeleted show up
        // after notifyDataSetChanged.
        adapter = new SlaveItemAdapter<>(this, type, slave, node, itemStack);
        adapter.detailListener = detailListener;
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setOnRefreshLoadLister(this);
        // Both pull-to-refresh (loadFirst) and load-more (loadNext) are enabled here.
        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        binding.recyclerView.setEmptyType(DrawableRes.emptyIcon, getString(StringRes.noData));
        binding.searchView.editText.setOnEditorActionListener(this);
        binding.searchView.setOnStatusChangeListener(new SearchStatusListener(this));

        // The first load is posted through SearchSlaveReloadTask 200 ms after setup instead of
        // running inside onCreate.
        mHandler.postDelayed(new SearchSlaveReloadTask(this), 200);
    }

    @Override
    public void finish() {
        finishWithNoAnim();
        overridePendingTransition(0, AnimRes.exit);
    }

    @Override
    public void onItemDeleted(SlaveItem slaveItem) {
        final List<SlaveItem> items = slave.slaveItems;
        // Nothing happens when the slave has no items; otherwise the item is dropped from both the
        // slave's list and the shown stack before the adapter redraws.
        if (items == null || items.size() == 0) {
            return;
        }
        slave.slaveItems.remove(slaveItem);
        itemStack.remove(slaveItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(SlaveItem slaveItem) {
        // An edited item reloads the list from offset 0 with the current keyword, replacing any
        // pages loaded by load-more.
        if (TextUtils.isEmpty(keyword)) {
            loadSlaveItems(0, false, "");
        } else {
            loadSlaveItems(0, false, keyword);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String text = binding.searchView.editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast(StringRes.searchKeywordEmpty);
            } else {
                //收起软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The keyword is stored before loading, so later refresh and load-more requests
                // repeat this search.
                keyword = text;
                loadSlaveItems(0, false, text);
            }
        }
        // Returning false leaves the editor action to the default handling.
        return false;
    }

    @Override
    public String getFormColorKey() {
        // The color key and enterprise id come from mainAppInfo, which onCreate has checked with
        // FormUtil.isMainInfoComplete.
        return mainAppInfo.getFormColorKey();
    }

    @Override
    public String getEntId() {
        return mainAppInfo.getEntId();
    }

    @Override
    public String getFormCacheKey() {
        return formCacheKey;
    }

}
