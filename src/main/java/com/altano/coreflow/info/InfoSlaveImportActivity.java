/*
 * Both requests are built from baseParams, so onCreate must have read mainInfo, slave and the two
 * master ids before load runs. The fetched records are kept in the imports and importFields lists
 * that the adapter also reads. A tap flips the checked flag on the record itself, and submit later
 * collects the checked records from that same list. The page ends early when mainInfo or slave is
 * missing, because both are used to build the parameters and the title.
 */
package com.altano.coreflow.info;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.SlaveAddErrorEntity;
import com.altano.coreflow.info.adapter.SlaveImportAdapter;
import com.altano.coreflow.info.model.ImportFieldInfo;
import com.altano.coreflow.info.model.InfoSlaveImport;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.galveza.flowbase.model.slave.Slave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imports records of the sub-table's source into a sub-table (extras mainInfo, masterTableId,
 * masterRecordId, slave): the source records the server offers for the master record are listed
 * with the fields they fill, the user checks some and confirms, and the checked records become
 * rows of the sub-table. SlaveImportCallback closes the page with the result.
 */
public class InfoSlaveImportActivity extends BaseActivity implements ProgressDialogCallBack {

    public MainAppInfo mainInfo;
    public String masterTableId;
    public String masterRecordId;
    public Slave slave;

    /**
     * These two lists are the same instances handed to the adapter in onCreate, so load refills
     * them in place with clear and addAll rather than assigning new lists.
     */
    public final List<InfoSlaveImport> imports = new ArrayList<>();
    public final List<ImportFieldInfo> importFields = new ArrayList<>();
    public SlaveImportAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInfo = getIntent().getParcelableExtra("mainInfo");
        masterTableId = getIntent().getStringExtra("masterTableId");
        masterRecordId = getIntent().getStringExtra("masterRecordId");
        slave = getIntent().getParcelableExtra("slave");
        // Only mainInfo and slave are checked; a missing masterTableId or masterRecordId is not
        // caught here and goes into the parameters as null.
        if (mainInfo == null || slave == null) {
            finish();
            return;
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SlaveImportAdapter(this, imports);
        adapter.importFields = importFields;
        // The selection lives on the InfoSlaveImport objects in imports, not in the adapter, which
        // is why submit can read isChecked straight from that list.
        adapter.setOnItemClickListener((view, position, holder) -> {
            InfoSlaveImport item = imports.get(position);
            item.setChecked(!item.isChecked());
            adapter.notifyItemChanged(position);
        });
        recyclerView.setAdapter(adapter);
        // A null slaveName gives an empty title instead of passing null.
        setContentView(recyclerView, slave.slaveName == null ? "" : slave.slaveName);

        TextView confirm = new TextView(this);
        confirm.setText(R.string.confirm);
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(v -> submit());
        setHeadRightView(confirm);
        load();
    }

    /**
     * A new map is built on each call, so the "records" entry submit adds never reaches a later
     * load.
     */
    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", mainInfo.getAppId());
        params.put("appType", mainInfo.getAppType());
        params.put("masterTableId", masterTableId);
        params.put("masterRecordId", masterRecordId);
        params.put("slaveTableId", slave.slaveId);
        return params;
    }

    /** The source records: result.fields (the fields they fill) and result.data (one object each). */
    public final void load() {
        showProgress();
        // The mapper turns each record into one row with one entry per field, in the order of
        // fields, taking the value by field id. For example, fields [a, b] and data [{a:1, b:2},
        // {a:3}] give two rows, and the second row's b value is null.
        Rx.req(RetrofitManager.create(AppConfigApi.class).autoImportData(mainInfo.getEntId(), new HashMap<>(baseParams())), json -> {
            JSONObject result = FlowRequestApi.resultObject((String) json);
            List<ImportFieldInfo> fields = JSON.parseArray(String.valueOf(result.getJSONArray("fields")), ImportFieldInfo.class);
            JSONArray data = result.getJSONArray("data");
            List<InfoSlaveImport> rows = new ArrayList<>();
            // When either data or fields is missing the loop never runs, and the page shows an
            // empty list.
            for (int i = 0; data != null && fields != null && i < data.size(); i++) {
                JSONObject record = data.getJSONObject(i);
                InfoSlaveImport row = new InfoSlaveImport();
                for (ImportFieldInfo field : fields) {
                    InfoSlaveImport.DataSourceEntity entity = new InfoSlaveImport.DataSourceEntity();
                    entity.setFieldInfo(field);
                    entity.setValue(record.getString(field.getFieldId()));
                    row.getList().add(entity);
                }
                rows.add(row);
            }
            // A missing fields array becomes an empty list, so onSuccess can call addAll on both
            // results without a null check.
            return new Object[]{fields == null ? new ArrayList<ImportFieldInfo>() : fields, rows};
        }).subscribe(new AyResponseCallback<Object[]>(this) {
            @Override
            public void onSuccess(Object[] result) {
                importFields.clear();
                importFields.addAll((List<ImportFieldInfo>) result[0]);
                imports.clear();
                imports.addAll((List<InfoSlaveImport>) result[1]);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ApiException e) {
                // The base handling runs first, then the server message is shown as a toast; the
                // lists keep whatever they held before.
                super.onFail(e);
                showToast(e.message);
            }
        });
    }

    /**
     * Sends the checked records (field id to value each) to be imported: [true] when every row
     * was added, else [false, a Bundle with the failure counts].
     */
    public final void submit() {
        JSONArray records = new JSONArray();
        for (InfoSlaveImport row : imports) {
            if (row.isChecked()) {
                JSONObject record = new JSONObject();
                for (InfoSlaveImport.DataSourceEntity entity : row.getList()) {
                    record.put(entity.getFieldInfo().getFieldId(), entity.getValue());
                }
                records.add(record);
            }
        }
        // With nothing checked the page closes without a request and without setting a result.
        if (records.isEmpty()) {
            finish();
            return;
        }
        Map<String, String> params = baseParams();
        // The checked records go as one JSON string. For example, two checked rows over fields a
        // and b give [{"a":"1","b":"2"},{"a":"3","b":null}].
        params.put("records", records.toJSONString());
        Rx.req(RetrofitManager.create(AppConfigApi.class).batchAutoImport(mainInfo.getEntId(), params), json -> {
            JSONObject result = FlowRequestApi.resultObject((String) json);
            SlaveAddErrorEntity entity = result.toJavaObject(SlaveAddErrorEntity.class);
            // A null result or one without sub-table errors counts as full success and yields
            // [true].
            if (entity != null && FormUtil.hasSlaveError(entity)) {
                Bundle fail = new Bundle();
                fail.putInt("repeatFailCount", entity.getRepeatFailCount());
                fail.putInt("verifyFailCount", entity.getVerifyFailCount());
                fail.putInt("unknownFailCount", entity.getUnknownFailCount());
                fail.putString("verifyMsg", entity.getVerifyMsg());
                return new Object[]{false, fail};
            }
            return new Object[]{true};
        }).subscribe(new SlaveImportCallback(this, this));
    }

    /**
     * These two methods route the progress dialog of both requests to the BaseActivity spinner.
     */
    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }
}
