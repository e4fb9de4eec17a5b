/*
 * Shows one slave table of a node as a selectable list and applies a chosen operation to the
 * selected rows in bulk. The node and the slave arrive as a two-element array in TempCache.obj,
 * and the rest of the context arrives in intent extras. Once these are validated, the list loads
 * in pages of 15 through FlowRequestApi with BatchOperationCallback. Both operation buttons and
 * the operation dialog end in replaceSlaveRecords, which sends the selected ids with the operation
 * id and reloads from the first page when the server answers "true". Back reports RESULT_OK to the
 * caller.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.coreflow.R;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.databinding.ActivityFlowBatchSlaveBinding;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.info.adapter.SlaveItemAdapter;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.ReplaceResultParser;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.view.ScrollTabAdapter;
import com.altano.coreflow.workflow.core.view.listener.SlaveItemChangeListener;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class InfoBatchSlaveOperationActivity extends BaseActivity implements SlaveItemChangeListener, AYSwipeRecyclerView.OnRefreshLoadListener, FormColorKey, EntIdProvider, FormCacheKey {
    /**
     * Offset used for every reload from the start of the list.
     */
    public static final int INITIAL_PAGE = 0;
    public ActivityFlowBatchSlaveBinding binding;

    public SlaveItemAdapter adapter;
    /**
     * Selection shared with the adapter, which is constructed with this same stack.
     */
    public Stack<SlaveItem> selectedItems;

    public Slave slave;
    public String type = "";
    public String appId;
    public MainAppInfo mainAppInfo;
    public Node node;
    /**
     * Operations for the two buttons: the first has its own button, and the rest are reached from
     * operateView. The list starts empty here.
     */
    public List<Operate> operates = new ArrayList<>();
    /**
     * Required only when type is workflow; returned through FormCacheKey.
     */
    public String formCacheKey;

    public InfoBatchSlaveOperationActivity() {
        // Also initializes dialogOperates, which is declared further down without an initializer.
        selectedItems = new Stack<>();
        dialogOperates = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFlowBatchSlaveBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);

        Intent intent = getIntent();
        mainAppInfo = intent.getParcelableExtra("mainAppInfo");
        type = intent.getStringExtra("type");
        formCacheKey = intent.getStringExtra("formCacheKey");
        appId = intent.getStringExtra("appId");
        // TempCache.obj must hold the node at index 0 and the slave at index 1 before this
        // activity starts.
        Object[] datas = (Object[]) TempCache.obj;
        node = (Node) datas[0];
        slave = (Slave) datas[1];

        boolean hasInitialized = true;
        if (!FormUtil.isMainInfoComplete(mainAppInfo)) {
            finish();
            hasInitialized = false;
        } else if ("workflow".equals(type) && TextUtils.isEmpty(formCacheKey)) {
            // A workflow slave needs formCacheKey; other types do not.
            finish();
            hasInitialized = false;
        }

        // finish() does not stop onCreate, so the flag keeps the views and the first load from
        // being set up for a closing screen.
        if (hasInitialized) {
            titleView.setText(slave.slaveName);
            adapter = new SlaveItemAdapter<InfoBatchSlaveOperationActivity>(this, slave, selectedItems);
            binding.recyclerView.setAdapter(adapter);
            binding.recyclerView.setOnRefreshLoadLister(this);
            binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
            binding.recyclerView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_record_empty, null));
            bindListeners();
            scheduleReload();
        }
    }

    private void onOperateClick(View view) {
        // Nothing runs while no row is selected. With one operation the button runs it; with two
        // it runs the second, since the first has its own button; with more it opens the dialog.
        if (adapter.getSelectedIds().size() == 0) {
            ToastUtil.getInstance().showShortToast(R.string.activity_slave_operation__not_select_hint);
            return;
        }
        if (operates.size() == 1) {
            replaceSlaveRecords(operates.get(0).id);
        } else if (operates.size() == 2) {
            replaceSlaveRecords(operates.get(1).id);
        } else {
            showOperateDialog();
        }
    }

    private void onFirstOperateClick(View view) {
        if (adapter.getSelectedIds().size() == 0) {
            ToastUtil.getInstance().showShortToast(R.string.activity_slave_operation__not_select_hint);
            return;
        }
        replaceSlaveRecords(operates.get(0).id);
    }

    public List<Operate> dialogOperates;

    // 弹窗中列出除第一个之外的操作
    public final void showOperateDialog() {
        // Rebuilt on each call, so opening the dialog again does not duplicate entries.
        dialogOperates.clear();
        dialogOperates.addAll(operates);
        dialogOperates.remove(0);
        ScrollTabAdapter scrollTabAdapter = new ScrollTabAdapter(this);
        scrollTabAdapter.operates = dialogOperates;
        // A dialog choice goes through submitOperate, which repeats the selection check.
        scrollTabAdapter.onOperateClickListener = operate -> submitOperate(operate);
        scrollTabAdapter.initView();
        scrollTabAdapter.show();
    }

    public final void scheduleReload() {
        // Starts the first load 200 ms later through the base activity's handler.
        mHandler.postDelayed(() -> reloadList(), 200);
    }

    private void reloadList() {
        // Goes through the recycler view's own first-load trigger rather than calling loadSlaves
        // directly.
        binding.recyclerView.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        loadSlaves(INITIAL_PAGE, false, "");
    }

    @Override
    public void loadNext() {
        loadSlaves(selectedItems.size(), true, "");
    }

    @Override
    public void Back() {
        // The result is set before the base Back runs, so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        super.Back();
    }

    @Override
    public void onItemDeleted(SlaveItem item) {
        // Nothing is removed when the slave has no items.
        if (slave.slaveItems == null || slave.slaveItems.size() == 0) {
            return;
        }
        slave.slaveItems.remove(item);
        // Removing the item from both collections keeps the shared selection from holding a row
        // that is no longer listed.
        selectedItems.remove(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(SlaveItem item) {
        // Any change to an item reloads from offset 0 and replaces the list rather than appending.
        loadSlaves(0, false, "");
    }

    /**
     * Requests 15 rows starting at offset, sending the offset and page size as strings along with
     * the node and slave identifiers and the node's fields. incrementally goes to
     * BatchOperationCallback and is true only when called from loadNext.
     */
    public final void loadSlaves(int offset, boolean incrementally, String slaveId) {
        FlowRequestApi.getSlaveList(mainAppInfo.getEntId(), node.node_id, offset + "", "15", slave.slaveId, node.instance_id, node.workflow_id, slaveId, slave.slaveName, slave.slave_key, slave.getSortField(), node.fields, new BatchOperationCallback(this, incrementally));
    }

    private void submitOperate(Operate operate) {
        if (adapter.getSelectedIds().size() == 0) {
            ToastUtil.getInstance().showShortToast(R.string.activity_slave_operation__not_select_hint);
            return;
        }
        replaceSlaveRecords(operate.id);
    }


    public final void bindListeners() {
        binding.firstOperateView.setOnClickListener(view -> onFirstOperateClick(view));
        binding.operateView.setOnClickListener(view -> onOperateClick(view));
    }

    /**
     * PUTs to space-<entId>/api/information/data/replace/<appId>/<node_id> with the instance id as
     * recordId, the operation id, the selected ids and flag 1. The list reloads only when
     * ReplaceResultParser yields the string "true"; any other successful value leaves it
     * unchanged.
     */
    public final void replaceSlaveRecords(String btnId) {
        AyResponseCallback<String> callback = new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if ("true".equals(s)) {
                    ToastUtil.getInstance().showShortToast(R.string.activity_slave_operation__warning);
                    loadSlaves(INITIAL_PAGE, false, "");
                }
            }

            @Override
            public void onFail(ApiException e) {
                // Every failure shows the same fixed message; the exception's text is not
                // displayed.
                ToastUtil.getInstance().showShortToast(R.string.activity_slave_operation__instance_error);
            }
        };
        RequestParams params = new RequestParams();
        params.add("params[recordId]", node.instance_id);
        params.add("params[btnId]", btnId);
        params.add("params[slaveRecords]", adapter.getSelectedIds());
        params.add("flag", "1");
        Rx.req(RxHttpManager.put(RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + mainAppInfo.getEntId()
                + "/api/information/data/replace/" + appId + "/" + node.node_id, params), new ReplaceResultParser()).subscribe(callback);
    }

    @Override
    public String getEntId() {
        // Both ids served here come from mainAppInfo, which onCreate checks with
        // isMainInfoComplete.
        return mainAppInfo.getEntId();
    }

    @Override
    public String getFormColorKey() {
        return mainAppInfo.getFormColorKey();
    }

    @Override
    public String getFormCacheKey() {
        return formCacheKey;
    }
}
