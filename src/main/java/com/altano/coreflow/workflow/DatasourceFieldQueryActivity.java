/*
 * Lets the user pick one value for a slave-table field from a paged option list fetched from a
 * datasource endpoint, then hands the edited field back to the caller. onCreate reads identifiers
 * from the Intent and the cached master-form fields, checks them, and defers the first load.
 * loadFieldData posts configs, current master values, filled-in import filters and paging, then
 * the response handler appends options and restores the highlighted row. Tapping a row writes its
 * value into fieldInfo and finishes with RESULT_OK. pageIndex, firstLoad and options are shared
 * between the refresh callbacks and the response handler.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.model.ImportFieldInfo;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.OptionsInfoMapper;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.adapter.IconOptionAdapter;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * getEntId exposes the enterprise id taken from the Intent, and the refresh/load listener methods
 * route pull-to-refresh and load-more into loadFieldData.
 */
public class DatasourceFieldQueryActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener, EntIdProvider {

    //企业id
    public String entId;
    //应用id
    public String appId;
    //应用类型
    public String appType;
    //主表id
    public String masterTableId;
    //节点id
    public String nodeId;
    //主表记录id
    public String masterRecordId;

    /**
     * Used both as the last-but-one URL path segment and as the "tableId" request parameter.
     */
    public String slaveTableId;
    //主表带出字段编辑数组
    public List<Field> fieldList;

    /**
     * Only entries with a non-empty value become indexed filter parameters in the request.
     */
    public ArrayList<ImportFieldInfo> fieldInfoList;

    /**
     * The field being edited: its id picks the datasource, its value decides which row is
     * highlighted, and the updated object is returned as the result.
     */
    public ImportFieldInfo fieldInfo;

    public IconOptionAdapter adapter;
    public AYSwipeRecyclerView recyclerView;
    //是否首次刷新
    public boolean firstLoad = true;
    /**
     * Count of pages loaded successfully; multiplied by 50 it gives the paging start offset.
     */
    public int pageIndex = 0;

    /**
     * Backing list passed to the adapter; cleared only when a reset response arrives, otherwise
     * pages are appended.
     */
    public ArrayList<FlowCustomClass.Option> options = new ArrayList<>();

    /**
     * Defers the first reset-and-load by 100 ms instead of issuing the request directly in
     * onCreate.
     */
    public final void scheduleLoad() {
        mHandler.postDelayed(() -> resetAndLoad(), 100);
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(IdRes.recycler_view);
        // Orientation 1 is DividerItemDecoration.VERTICAL, giving a divider between rows.
        DividerItemDecoration mDivider = new DividerItemDecoration(this, 1);
        mDivider.setDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.list_divider, null));
        recyclerView.addItemDecoration(mDivider);
        recyclerView.setOnRefreshLoadLister(this);

        adapter = new IconOptionAdapter(this, options);
        adapter.setOnItemClickListener((view, position, holder) -> onFieldItemClick(view, position, holder));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getEntId() {
        return entId;
    }

    @Override
    public void loadFirst() {
        // Same effect as resetAndLoad: paging restarts at 0 and the reset flag makes the success
        // handler replace the list.
        pageIndex = 0;
        loadFieldData(true);
    }

    @Override
    public void loadNext() {
        // Keeps pageIndex, so the next page starts at pageIndex * 50 and the result is appended.
        loadFieldData(false);
    }

    private void resetAndLoad() {
        pageIndex = 0;
        loadFieldData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_datasource_field_query);
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        appId = intent.getStringExtra("appId");
        appType = intent.getStringExtra("appType");
        masterTableId = intent.getStringExtra("masterTableId");
        nodeId = intent.getStringExtra("nodeId");
        masterRecordId = intent.getStringExtra("masterRecordId");
        slaveTableId = intent.getStringExtra("slaveTableId");

        fieldList = SlaveCache.getInstance().fieldList;

        fieldInfoList = intent.getParcelableArrayListExtra("fieldInfoList");
        fieldInfo = intent.getParcelableExtra("fieldInfo");

        boolean isOk = true;

        // Every id except nodeId is mandatory; nodeId is only required for "workflow". For
        // example, "dataflow" with an empty nodeId passes, "workflow" with an empty nodeId
        // finishes, and any other appType finishes.
        if (TextUtils.isEmpty(entId)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appType)
                || TextUtils.isEmpty(masterTableId)
                || TextUtils.isEmpty(masterRecordId)
                || TextUtils.isEmpty(slaveTableId)) {
            isOk = false;
            finish();
        } else if (!"dataflow".equals(appType) && !"workflow".equals(appType)) {
            isOk = false;
            finish();
        } else if (!"dataflow".equals(appType) && TextUtils.isEmpty(nodeId)) {
            isOk = false;
            finish();
        }

        // finish() does not stop onCreate, so the flag keeps views and loading from being set up
        // for an activity that is closing.
        if (isOk) {
            initRecyclerView();
            scheduleLoad();
        }
    }

    /**
     * Tapping the already highlighted row clears the highlight and sets an empty value; tapping
     * another row moves the highlight and copies that option's value. In both cases fieldInfo is
     * returned and the screen closes.
     */
    public final void onFieldItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        int selectedPosition = adapter.selectedPosition;
        if (selectedPosition == position) {
            adapter.selectedPosition = -1;
            adapter.notifyItemChanged(selectedPosition);
            fieldInfo.setFieldValue("");
        } else {
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(selectedPosition);
            adapter.notifyItemChanged(position);
            FlowCustomClass.Option option = adapter.options.get(position);
            String fieldValue = option.value;
            fieldInfo.setFieldValue(fieldValue);
        }//重新赋值

        Intent intent = new Intent();
        intent.putExtra("fieldInfo", fieldInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void loadFieldData(boolean reset) {
        // The progress dialog appears only once, on the very first page-zero request; later
        // refreshes rely on the list's own indicator.
        if (pageIndex == 0) {
            if (firstLoad) {
                firstLoad = false;
                showProgress();
            }
        }
        //分页
        int start = pageIndex * 50;
        int pageSize = 50;

        String appId = this.appId;
        String appType = this.appType;
        String masterTableId = this.masterTableId;
        String masterRecordId = this.masterRecordId;
        String nodeId = this.nodeId;
        // instanceId is sent with the same value as masterRecordId.
        String instanceId = this.masterRecordId;

        List<Field> fieldList = this.fieldList;
        String slaveTableId = this.slaveTableId;
        //当前字段
        String currFieldId = fieldInfo.getFieldId();

        List<ImportFieldInfo> fieldInfos = fieldInfoList;

        // Example shape: base URL +
        // "space-{entId}/api2/datacenter/datasource/{slaveTableId}/{currFieldId}".
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId + "/api2/datacenter/datasource/"
                + slaveTableId + "/" + currFieldId;

        RequestParams params = new RequestParams();

        params.add("configs[appId]", appId);

        params.add("configs[appType]", appType);

        params.add("configs[masterTableId]", masterTableId);

        params.add("configs[nodeId]", nodeId);

        params.add("configs[instanceId]", instanceId);

        params.add("configs[masterRecordId]", masterRecordId);

        if (fieldList != null && fieldList.size() > 0) {
            for (Field field : fieldList) {
                String fieldValue = FieldUtil.getFieldValue(field);
                String key = "map[" + field.getSchema().getId() + "]";
                // Values starting with "[" are treated as JSON arrays: non-empty ones are expanded
                // into a list of strings, empty ones are sent as "", and a parse failure falls
                // back to PrimaryKeyUtils.filterArr on the raw text.
                if (fieldValue.startsWith("[")) {
                    try {
                        if (!FieldFilterUtil.isFieldEmpty(fieldValue)) {
                            //数组长度不为0
                            ArrayList<String> list = new ArrayList<>();
                            JSONArray jsonArray = JSON.parseArray(fieldValue);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                list.add(jsonArray.getString(i));
                            }
                            params.add(key, list);
                        } else {
                            //值为空字符串
                            params.add(key, "");
                        }
                    } catch (Exception e) {
                        String s = PrimaryKeyUtils.filterArr(fieldValue);
                        params.add(key, s);
                    }
                } else {
                    params.add(key, fieldValue);
                }
            }
        }
        params.add("tableId", slaveTableId);
        params.add("fieldId", currFieldId);
        params.add("paging[start]", String.valueOf(start));
        params.add("paging[perPage]", String.valueOf(pageSize));
        // index advances only for fields that have a value, so filter indexes stay contiguous;
        // with three infos where the middle one is empty, filter[0] and filter[1] are sent.
        if (fieldInfos != null && !fieldInfos.isEmpty()) {
            int index = 0;
            for (ImportFieldInfo info : fieldInfos) {
                if (!TextUtils.isEmpty(info.getFieldValue())) {
                    params.add("filter[" + index + "][field]", info.getFieldId());
                    params.add("filter[" + index + "][value]", info.getFieldValue());
                    index++;
                }
            }
        }

        // The request runs off the main thread, OptionsInfoMapper turns the response into {total,
        // option list}, and callbacks run on the main thread so the views can be touched.
        Rx.reqInBack(RxHttpManager.post(url, params))
                .map(new OptionsInfoMapper())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object[]>() {
                    @Override
                    public void onFail(ApiException exception) {
                        hideProgress();
                        // Ends the list's pending request, passing true as the first flag only on
                        // this failure path; pageIndex is left unchanged, so a retry asks for the
                        // same offset.
                        recyclerView.onFinishRequest(true, false);
                    }

                    @Override
                    public void onSuccess(Object[] objects) {
                        hideProgress();
                        if (reset) {
                            options.clear();
                        }
                        // Advanced only on success, after the reset check, so the next loadNext
                        // requests the following page.
                        pageIndex++;
                        int total = (int) objects[0];
                        //拿到新数据
                        List<FlowCustomClass.Option> data = (List<FlowCustomClass.Option>) objects[1];
                        options.addAll(data);
                        // On reset the whole list is searched for fieldInfo's current value. On
                        // load-more only the newly added page is searched, and only if nothing is
                        // highlighted yet; e.g. with 50 old and 50 new items the offset is 50 and
                        // indexes 50–99 are checked.
                        if (reset) {
                            if (fieldInfo == null || TextUtils.isEmpty(fieldInfo.getFieldValue())) {
                                adapter.selectedPosition = -1;
                            } else {
                                int selectedPosition = -1;
                                int size = options.size();
                                for (int i = 0; i < size; i++) {
                                    if (options.get(i).value.equals(fieldInfo.getFieldValue())) {
                                        //当前有选中项
                                        selectedPosition = i;
                                        break;
                                    }
                                }
                                adapter.selectedPosition = selectedPosition;
                            }
                        } else {
                            if (adapter.selectedPosition == -1) {
                                //之前未选中
                                int selectedPosition = -1;
                                //只需要遍历当前数据即可
                                int size = data.size();
                                int offset = options.size() - size;
                                for (int i = 0; i < size; i++) {
                                    if (options.get(offset + i).value.equals(fieldInfo.getFieldValue())) {
                                        //当前有选中项
                                        selectedPosition = offset + i;
                                        break;
                                    }
                                }
                                adapter.selectedPosition = selectedPosition;
                            }
                        }
                        // The second flag is true when the reported total is at least the page
                        // size; total 30 gives false, total 120 gives true.
                        recyclerView.onFinishRequest(false, pageSize <= total);
                    }
                });
    }

}
