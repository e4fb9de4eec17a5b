/*
 * Lists the slave-table records of a flow node, lets the user select several of them, and runs
 * batch operations on the selection. onCreate takes app info, type and form cache key from the
 * Intent, and the node and slave from TempCache.obj. It then checks them and wires the adapter,
 * two button listeners and a delayed reload. All loading goes through loadSlaveItems to
 * FlowRequestApi with a BatchSlaveItemsCallback. The selectedItems stack is shared by the adapter,
 * deletion handling and loadNext, and submitSlaveRecords sends the adapter's selected ids with a
 * PUT.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.databinding.ActivityFlowBatchSlaveBinding;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.info.adapter.SlaveItemAdapter;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.SlaveResponseMapper;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.core.view.listener.SlaveItemChangeListener;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FlowBatchSlaveOperationActivity extends BaseActivity implements SlaveItemChangeListener, AYSwipeRecyclerView.OnRefreshLoadListener, FormColorKey, EntIdProvider, FormCacheKey {

    public Node node;

    public Slave slave;

    public SlaveItemAdapter slaveAdapter;

    public String type = "";

    public String formCacheKey;
    public MainAppInfo appInfo;

    /**
     * Passed to the adapter, so selections made in the list are kept in this same stack.
     */
    public Stack<SlaveItem> selectedItems = new Stack<>();

    public List<Operate> operates = new ArrayList<>();
    public List<Operate> secondaryOperates = new ArrayList<>();

    public ActivityFlowBatchSlaveBinding binding;

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFlowBatchSlaveBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        Intent intent = getIntent();
        appInfo = intent.getParcelableExtra("mainAppInfo");
        type = intent.getStringExtra("type");
        formCacheKey = intent.getStringExtra("formCacheKey");
        intent.getStringExtra("appId");
        // TempCache.obj must already hold an Object[] with the Node at index 0 and the Slave at
        // index 1; anything else throws on these casts.
        Object[] objects = (Object[]) TempCache.obj;
        node = (Node) objects[0];
        slave = (Slave) objects[1];
        boolean isOk = true;
        // For "workflow" a form cache key is also required. isOk stops setup after finish(),
        // because finish() does not end onCreate.
        if (!FormUtil.isMainInfoComplete(appInfo)) {
            isOk = false;
            finish();
        } else if ("workflow".equals(type) && TextUtils.isEmpty(formCacheKey)) {
            finish();
            isOk = false;
        }

        if (isOk) {
            titleView.setText(slave.slaveName);

            slaveAdapter = new SlaveItemAdapter<>(this, this.slave, selectedItems);
            binding.recyclerView.setAdapter(slaveAdapter);
            binding.recyclerView.setOnRefreshLoadLister(this);
            // BOTH enables pull-to-refresh and load-more, which arrive as loadFirst and loadNext.
            binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
            binding.recyclerView.setEmptyView(LayoutInflater.from(this).inflate(LayoutRes.empty_view, null));

            binding.slaveButton.setOnClickListener(new BatchSlaveClickListener(this));

            binding.operationButton.setOnClickListener(new BatchOperationClickListener(this));

            // Defers the first load by 200 ms through the base activity's handler.
            mHandler.postDelayed(new BatchSlaveReloadTask(this), 200);
        }
    }

    @Override
    public void onItemChanged(SlaveItem slaveItem) {
        // Any change reloads the list from offset 0 instead of updating a single row.
        loadSlaveItems(0, false);
    }

    @Override
    public void onItemDeleted(SlaveItem slaveItem) {
        // Nothing happens when the slave has no items; otherwise the item is also dropped from the
        // selection so later submits leave it out.
        List<SlaveItem> slaveItems = slave.slaveItems;
        if (slaveItems == null || slaveItems.size() == 0) {
            return;
        }
        slave.slaveItems.remove(slaveItem);
        selectedItems.remove(slaveItem);
        slaveAdapter.notifyDataSetChanged();
    }

    @Override public void Back() {
        // Always reports RESULT_OK on back, so the caller can refresh whether or not anything
        // changed.
        setResult(RESULT_OK);
        super.Back();
    }

    public final void loadSlaveItems(int curSize, boolean isLoadMore) {
        // curSize is the offset passed to the request, and isLoadMore is handed to the callback so
        // it can tell a first page from an appended one.
        FlowRequestApi.requestSlaveItems(
                getEntId(),
                node.workflow_id,
                node.instance_id,
                node.node_id,
                node.todoNodeId,
                slave.slaveId,
                curSize,
                "",
                slave.getSortField(),
                new BatchSlaveItemsCallback(this, isLoadMore));
    }

    @Override
    public String getEntId() {
        return appInfo.getEntId();
    }

    @Override
    public void loadFirst() {
        loadSlaveItems(0, false);
    }

    @Override
    public void loadNext() {
        // Passes the number of selected items as curSize and marks the request as load-more.
        loadSlaveItems(selectedItems.size(), true);
    }

    @Override public String getFormCacheKey() {
        return formCacheKey;
    }

    @Override public String getFormColorKey() {
        return appInfo.getFormColorKey();
    }

    /**
     * Static helper that reads everything from the given activity. It builds one param[0] entry
     * with instance id, selected record ids, button id, node key and flag "1", PUTs it to base URL
     * + "space-{entId}/api2/app/data", and maps the response with SlaveResponseMapper before
     * BatchSlaveOperationCallback handles it.
     */
    public static void submitSlaveRecords(FlowBatchSlaveOperationActivity activity, String btnId) {
        String entId = activity.getEntId();
        String instanceId = activity.node.instance_id;
        String nodeKey = activity.node.node_id;
        ArrayList slaveRecords = activity.slaveAdapter.getSelectedIds();
        BatchSlaveOperationCallback callback = new BatchSlaveOperationCallback(activity);
        RequestParams params = new RequestParams();
        params.add("param[0][instanceId]", instanceId);
        params.add("param[0][slaveRecords]", slaveRecords);
        params.add("param[0][btnId]", btnId);
        params.add("param[0][nodeKey]", nodeKey);
        params.add("param[0][flag]", "1");
        Rx.req(RxHttpManager.put(RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId + "/api2/app/data", params), new SlaveResponseMapper()).subscribe(callback);
    }
}
