package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailDataListener;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.workflow.adapter.FlowDetailAdapter;
import com.altano.coreflow.workflow.core.models.FlowNodeModel;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.field.Field;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Handles several workflow records at one node at once: the node's fields are filled in once (laid
 * out as for the first record) and, after they pass their checks, the confirm page submits them
 * for every record. Given title, entId, appId (the workflow), nodeId and the MMKV store
 * ("cacheKey") holding the records as "select0", "select1" …
 */
public class FlowBatchSubmitDetailActivity extends BaseActivity implements FormColorKey, FormCacheKey, FormDataCacheKey,
        EntIdProvider, FlowParamsProvider, FieldListProvider {

    public String title;
    public String entId;
    public String appId;
    public String nodeId;
    public String cacheKey;
    public String instanceId;
    public String nodeVersion;
    public String formCacheKey;
    public String formDataKey;
    public FormCacheBean formCacheBean;
    public FormInfo formInfo;
    public AppDetailListener detailListener;
    public final List<FlowData> records = new ArrayList<>();
    public final List<FlowNode> selectedNodes = new ArrayList<>();
    public FlowDetailAdapter<FlowBatchSubmitDetailActivity> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        entId = intent.getStringExtra("entId");
        appId = intent.getStringExtra("appId");
        nodeId = intent.getStringExtra("nodeId");
        cacheKey = intent.getStringExtra("cacheKey");
        MMKV store = MMKV.mmkvWithID(cacheKey);
        for (int i = 0; store.containsKey("select" + i); i++) {
            FlowData data = store.decodeParcelable("select" + i, FlowData.class);
            if (data != null) {
                records.add(data);
            }
        }
        if (records.isEmpty() || nodeId == null) {
            finish();
            return;
        }
        instanceId = records.get(0).getInstance_id();
        formInfo = new FormInfo();
        formInfo.setStatus(0);
        formCacheBean = new FormCacheBean();
        formCacheBean.setEntId(entId);
        formCacheBean.setAppId(appId);
        formCacheKey = CacheUtil.buildFormCacheKey("workflow", appId);
        FormCache.get().add(formCacheKey, formCacheBean);
        formDataKey = CacheUtil.buildFormDataKey("workflow", appId);
        DetailInfo detail = new DetailInfo();
        detail.setAppType("workflow");
        detail.setAppId(appId);
        detail.setEntId(entId);
        detailListener = new DetailDataListener(formDataKey);
        MMKV.mmkvWithID(detailListener.getCacheId()).encode("detail", detail);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FlowDetailAdapter<>(this, formInfo);
        adapter.detailListener = detailListener;
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button submit = new Button(this);
        submit.setText(R.string.batch_submit_next);
        submit.setOnClickListener(this::onSubmitClick);
        root.addView(submit);
        setContentView(root, title == null ? "" : title);
        load();
    }

    private void load() {
        showProgress();
        Observable<Object> config = FlowNodeViewUtil.fetchFlowInfo(entId, appId).map(new FormConfigCacheFunc(this));
        Observable<Boolean> node = FlowNodeViewUtil.fetchNodeLabelInfo(entId, appId, instanceId, "", "", "", "")
                .map(new BatchSubmitDetailFunction(this));
        Observable.zip(config, node, (c, n) -> n)
                .doOnNext(ok -> bindSchemas())
                .flatMap(ok -> Observable.fromIterable(new ArrayList<>(selectedNodes))
                        .concatMap(this::loadLayout)
                        .toList()
                        .toObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        hideProgress();
                        List<Object> items = new ArrayList<>();
                        for (FlowNode flowNode : selectedNodes) {
                            FlowNodeModel model = new FlowNodeModel();
                            model.setNode(flowNode);
                            model.setExpand(true);
                            items.add(model);
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        hideProgress();
                        showToast(e.message);
                        if (e.code == 1007) {
                            finish();
                        }
                    }
                });
    }

    /** Gives the node's fields their schemas from the form config, to be filled in (as the detail page does). */
    private void bindSchemas() {
        for (FlowNode flowNode : selectedNodes) {
            for (Field field : flowNode.fields) {
                field.setSchema(formCacheBean.getSchema(field.table_id, field.getSchema().getId()));
                field.status = com.altano.coreflow.util.FieldUtil.getFieldStatusByAction(2);
            }
        }
    }

    /** The layout (blocks, titles, order) of the node's form. */
    private Observable<Object> loadLayout(FlowNode node) {
        String belongs = CollectionUtil.isEmpty(node.fields) ? "" : node.fields.get(0).table_id;
        return FlowNodeViewUtil.fetchStringResult(entId, "workflow", appId, nodeVersion, belongs)
                .map(new FieldFormPreparer(this, belongs, node));
    }

    private void onSubmitClick(View view) {
        for (FlowNode node : selectedNodes) {
            Object[] verify = FlowNodeViewUtil.verifyFieldList(node.fields);
            if (!(Boolean) verify[0]) {
                try {
                    new BatchSubmitVerifyMapper(this).apply((NodeVerifyFail) verify[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        if (selectedNodes.isEmpty()) {
            return;
        }
        TempCache.obj = selectedNodes.get(0);
        Intent intent = new Intent(this, FlowBatchSubmitConfirmActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("entId", entId);
        intent.putExtra("cacheKey", cacheKey);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public String getFormColorKey() {
        return formCacheKey;
    }

    @Override
    public String getFormCacheKey() {
        return formCacheKey;
    }

    @Override
    public String getFormDataCacheKey() {
        return formDataKey;
    }

    @Override
    public String getEntId() {
        return entId;
    }

    @Override
    public Map<String, Object> getFlowParams() {
        return MasterTableInfoUtil.getDefaultValueInfo("", instanceId, getFields());
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return MasterTableInfoUtil.masterInfo("workflow", instanceId, appId);
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public List<Field> getFields() {
        List<Field> fields = new ArrayList<>();
        for (FlowNode node : selectedNodes) {
            fields.addAll(node.fields);
        }
        return fields;
    }

    @Override
    public List<Field> getDisplayFields() {
        return getFields();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FormCache.get().remove(formCacheKey);
        FormDataCache.get().remove(formDataKey);
    }
}
