/*
 * Opens a workflow instance for super-user editing. onCreate checks the launch extras, registers a
 * form cache entry under a key built from the workflow id, and can ask the server for the app's
 * base configuration first. A custom configuration sends the user to a web page and closes this
 * screen. Otherwise, and also when that request fails or is skipped, the layout is inflated and
 * loadData fetches node and flow info in parallel, fills each node's fields from the cached
 * schemas and hands the nodes to a recycler adapter. The provider methods expose the same nodes,
 * ids and cache keys to other code, and onDestroy drops the cache entries and the flow cache.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.ResourceIdTable;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.databinding.ActivityFlowSuperEditBinding;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailDataListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.adapter.FlowSuperNodeAdapter;
import com.altano.coreflow.workflow.core.models.FlowNodeModel;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.api.ICoreFlowService;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.slave.SortField;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.alibaba.android.arouter.launcher.ARouter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * Serves as its own provider for flow params, field lists, entity id and the three cache keys, so
 * collaborators given this activity read its current nodes and ids.
 */
public class FlowSuperEditActivity extends BaseActivity implements View.OnClickListener, ProgressDialogCallBack, FlowParamsProvider, FieldListProvider, FormColorKey, EntIdProvider, FormCacheKey, FormDataCacheKey {
    /**
     * Set in onCreate to a DetailDataListener bound to formDataCacheKey, and handed to the adapter
     * once loading succeeds.
     */
    public AppDetailListener detailListener;

    public String formCacheKey, formDataCacheKey;

    public FormCacheBean formCache;

    public String extraText = "", realHandler;

    /**
     * Holds the nodes being edited: the zip step in loadData walks it, the provider getters
     * flatten its fields, and onDestroy clears it.
     */
    public List<FlowNode> flowNodes = new ArrayList<>();

    public ActivityFlowSuperEditBinding binding;

    public FormInfo formInfo;

    public String entId, workflowId, instanceId, nodeId;

    public static final int DEFAULT_INT = 0;

    public List<SortField> sortFields;

    /**
     * Node version given to every FlowNodeModel; it is the string "0" built from DEFAULT_INT.
     */
    public String nodeVersion = DEFAULT_INT + "";

    public FlowSuperNodeAdapter<FragmentActivity> adapter;

    @Override
    public void Back() {
        closeSoftKeyboard();

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        entId = intent.getStringExtra("entId");
        workflowId = intent.getStringExtra("workflowId");
        instanceId = intent.getStringExtra("instanceId");
        nodeId = intent.getStringExtra("nodeId");
        intent.getStringExtra("real_handler");

        boolean available = true;

        // nodeId is not checked here. Only these three ids are required, and a missing one
        // finishes the activity without building any cache or layout.
        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(workflowId) || TextUtils.isEmpty(instanceId)) {
            available = false;
            finish();
        }

        // finish() does not stop onCreate, so this flag keeps the setup below from running after
        // an early finish.
        if (available) {
            formCache = new FormCacheBean();
            formCache.setEntId(entId);
            formCache.setAppId(workflowId);

            formInfo = new FormInfo();
            formInfo.setStatus(0);

            // The same workflow id always yields the same form and form-data keys. onDestroy
            // removes both, so the entry added here lives only as long as this screen.
            formCacheKey = CacheUtil.buildFormCacheKey("workflow", workflowId);
            FormCache.get().add(formCacheKey, formCache);
            formDataCacheKey = CacheUtil.buildFormDataKey("workflow", workflowId);

            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAppType("workflow");
            detailInfo.setAppId(workflowId);
            detailInfo.setEntId(entId);
            DetailDataListener dataListener = new DetailDataListener(formDataCacheKey);
            detailListener = dataListener;
            // Stores the detail descriptor under the key "detail" in the MMKV instance named by
            // the listener, before any data is requested.
            MMKV.mmkvWithID(dataListener.getMmkvId()).encode("detail", detailInfo);

            // Defaults to true, so the base-config request runs unless the caller passes false.
            boolean needLoadAppInfo = getIntent().getBooleanExtra("isNeedLoadAppInfo", true);
            if (needLoadAppInfo) {
                FlowRequestApi.getAppBaseConfig(entId, "workflow", workflowId, "app", "form", instanceId, "edit", new AyResponseCallback() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // A failed config request still falls back to the native edit screen
                        // instead of closing.
                        binding = ActivityFlowSuperEditBinding.inflate(getLayoutInflater());
                        setContentView(binding.root);
                        initView();
                        loadData();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        AppBaseConfig appBaseConfig = (AppBaseConfig) o;
                        super.onSuccess(o);

                        // A custom app is shown as a web page instead of the native form. Its URL
                        // may be rewritten for direct skip and gets the edit flag, and then this
                        // activity closes without animation.
                        if (appBaseConfig.isCustom()) {
                            String urlPath = appBaseConfig.getUrl();
                            if ("directSkip".equals(appBaseConfig.getJumpType())) {
                                ICoreFlowService service = CoreFlowServiceUtil.getFlowService();
                                urlPath = service.directSkipUrlForDetail(urlPath, instanceId, nodeId);
                            }
                            // Only URLs starting with BaseInfo.URL get the flag. For example
                            // "<base>/p?id=7&" becomes "<base>/p?id=7&isEdit=1", and
                            // "<base>/p?id=7" gets "&isEdit=1" appended.
                            if (!TextUtils.isEmpty(urlPath) && urlPath.startsWith(BaseInfo.URL)) {
                                if (urlPath.endsWith("&")) {
                                    urlPath = urlPath + "isEdit=1";
                                } else {
                                    urlPath = urlPath + "&" + "isEdit=1";
                                }
                            }

                            WebBrowserParam param = new WebBrowserParam();
                            param.setUrl(urlPath);
                            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                                    .withParcelable("webBrowserParam", param).withTransition(0, 0).navigation();

                            finishWithNoAnim();
                            overridePendingTransition(0, 0);
                        } else {
                            binding = ActivityFlowSuperEditBinding.inflate(getLayoutInflater());
                            setContentView(binding.root);

                            initView();
                            loadData();
                        }
                    }
                });
            } else {
                binding = ActivityFlowSuperEditBinding.inflate(getLayoutInflater());
                setContentView(binding.root);

                initView();
                loadData();
            }
        }

    }

    /**
     * Wires the clicks and a vertical list, hides the header actions and both buttons until
     * loadData succeeds, and builds the adapter. It must run after binding is inflated and before
     * loadData, whose success handler uses the adapter.
     */
    public final void initView() {
        binding.header.back.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);

        binding.cancelButton.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);

        binding.header.rightText.setVisibility(View.GONE);
        binding.header.rightIcon.setVisibility(View.GONE);
        binding.cancelButton.setVisibility(View.GONE);
        binding.submitButton.setVisibility(View.GONE);

        adapter = new FlowSuperNodeAdapter<>(this, formInfo);
    }

    /**
     * Zips the node-label and flow-info requests, so field preparation runs only once both have
     * emitted. It then maps every node through SuperEditSchemaMapper on an IO scheduler and
     * renders on the main thread; a failure anywhere reaches onFail.
     */
    public final void loadData() {
        // 请求节点信息
        Observable<Boolean> fetchNodeViewObservable = FlowNodeViewUtil.fetchNodeLabelInfo(entId, workflowId, instanceId, "", "", "", "").map(new SuperEditSaveFunction(this));
        // 请求流程信息
        Observable<String> fetchFlowInfoObservable = FlowNodeViewUtil.fetchFlowInfo(entId, workflowId).map(new FlowInfoFunc(this));

        // 两个请求合并，并获取node的内容
        Observable.zip(fetchNodeViewObservable, fetchFlowInfoObservable, new BiFunction<Boolean, String, String>() {
            @Override
            public String apply(Boolean aBoolean, String s) throws Exception {
                FormDataUtil.setWFSlaveSortField(flowNodes, sortFields);
                Iterator<FlowNode> iterator = flowNodes.iterator();
                while (iterator.hasNext()) {
                    FlowNode node = iterator.next();
                    // Nodes without fields are skipped here, but they stay in flowNodes and still
                    // get a model row later.
                    if (CollectionUtil.isEmpty(node.fields)) {
                        continue;
                    }
                    for (Field nodeField : node.fields) {
                        // Replaces each field's schema with the one the form cache holds for the
                        // field's table id and current schema id.
                        nodeField.setSchema(formCache.getSchema(nodeField.table_id, nodeField.getSchema().getId()));
                        // Every field on every node gets the status for action 0.
                        nodeField.status = FieldUtil.getFieldStatusByAction(0);
                    }

                }
                // Publishes the prepared fields to the shared FlowCache, which onDestroy clears
                // and resets.
                FlowCache.getInstance().putField(flowNodes);

                List<AttachSupportModel> attachSupportModelList = formCache.getAttachConfig();

                // The form cache's attachment config is applied node by node, for every node
                // whatever its field list.
                for (int i = 0; i < flowNodes.size(); i++) {
                    FlowNode node = flowNodes.get(i);
                    FormUtil.setFieldAttachConfig(attachSupportModelList, node.fields);
                }

                // The flow-info string is passed on, but the flatMap below does not read it.
                return s;
            }
        }).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String s) throws Exception {
                // The mapped results are gathered into one list, which EmptyStringMapper turns
                // into the single value the subscriber receives.
                return Observable.fromIterable(flowNodes).flatMap(new SuperEditSchemaMapper(FlowSuperEditActivity.this))
                        .toList().toObservable().subscribeOn(Rx.createIOScheduler()).map(new EmptyStringMapper(FlowSuperEditActivity.this));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback(this) {
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                // Error code 1007 closes the screen after the toast. Other errors leave it open
                // with the buttons still hidden.
                if (e.code == 1007) {
                    finish();
                    return;
                }
            }

            @Override
            public void onSuccess(Object o) {

                binding.header.title.setText(ResourceIdTable.super_edit_title);
                binding.cancelButton.setVisibility(View.VISIBLE);
                binding.submitButton.setVisibility(View.VISIBLE);

                // Builds one model per node, in flowNodes order, each carrying the same
                // nodeVersion.
                List<FlowNodeModel> flowNodeModels = new ArrayList<>();
                for (FlowNode node : flowNodes) {
                    FlowNodeModel nodeModel = new FlowNodeModel();
                    nodeModel.setNode(node);
                    nodeModel.setNodeVersion(nodeVersion);
                    flowNodeModels.add(nodeModel);
                }

                FlowSuperNodeAdapter<FragmentActivity> adapter1 = adapter;
                {
                    // Items and listener are set before setAdapter, so the first bind already sees
                    // them.
                    adapter1.items = flowNodeModels;
                }
                {
                    adapter1.detailListener = detailListener;
                }

                binding.recyclerView.setAdapter(adapter1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FormCache.get().remove(formCacheKey);
        FormDataCache.get().remove(formDataCacheKey);

        flowNodes.clear();
        FlowCache.getInstance().clear();
        FlowCache.reset();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return null;
    }

    @Override
    public List<Field> getDisplayFields() {
        List<Field> fields = new ArrayList<>();
        for (FlowNode node : flowNodes) {
            if (node.fields != null) {
                fields.addAll(node.fields);
            }
        }
        return fields;
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public List<Field> getFields() {
        List<Field> list = new ArrayList<>();
        for (FlowNode node : flowNodes) {
            if (node.fields != null) {
                list.addAll(node.fields);
            }
        }
        return list;
    }

    @Override
    public Map<String, Object> getFlowParams() {
        List<Field> fields = new ArrayList<>();
        for (FlowNode node : flowNodes) {
            if (node.fields != null) {
                fields.addAll(node.fields);
            }
        }
        // Default-value info is built from an empty first argument, the instance id and every
        // field of every node.
        return MasterTableInfoUtil.getDefaultValueInfo("", instanceId, fields);
    }

    @Override
    public String getEntId() {
        return entId;
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public String getUrl() {
        // Returns the instance id, not a web address.
        return instanceId;
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public String getFormCacheKey() {
        return formCacheKey;
    }

    @Override
    public String getFormColorKey() {
        // For workflow id 42 the color key is "wf_42".
        return "wf_" + workflowId;
    }

    @Override
    public String getFormDataCacheKey() {
        return formDataCacheKey;
    }

    @Override
    public void onClick(View v) {
        // Taps repeated within FastClickUtil's window are ignored, so a double tap cannot start
        // submit twice.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();

        // Back finishes without setting a result, while cancel sets RESULT_CANCELED explicitly.
        if (id == IdRes.back) {
            finish();
        } else if (id == IdRes.submit) {
            // NodeVerifyFunc and then SuperEditRequestMapper run in sequence on IO schedulers.
            // Only the submit callback runs on the main thread.
            Observable.just(true).subscribeOn(Rx.createIOScheduler())
                    .observeOn(Rx.createIOScheduler())
                    .flatMap(new NodeVerifyFunc(this))
                    .flatMap(new SuperEditRequestMapper(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SuperEditSubmitCallback(this, this));
        } else if (id == IdRes.cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
