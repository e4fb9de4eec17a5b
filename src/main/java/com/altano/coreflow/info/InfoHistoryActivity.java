/*
 * Shows the change history of one information record. After the four required extras are checked,
 * a reactive chain fetches the app's form UI config and passes it through SchemaCacheFunction. It
 * then requests the history with HistoryRequestFunction and hands the result to
 * InfoHistoryCallback on the main thread. The adapter renders historyList, and getSchema serves
 * SchemaProvider lookups from schemaMap.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.coreflow.R;
import com.altano.coreflow.info.adapter.InfoHistoryAdapter;
import com.altano.coreflow.info.listener.SchemaProvider;
import com.altano.coreflow.info.model.InfoHistory;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.galveza.flowbase.model.field.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Reachable through ARouter at this path; the caller must supply the entId, appId, tableId and
 * recordId extras.
 */
@Route(path = "/coreflow/info/history")
public class InfoHistoryActivity extends BaseActivity implements ProgressDialogCallBack, SchemaProvider {

    public RecyclerView recyclerView;
    public InfoHistoryAdapter adapter;
    // 以table_fieldId为key
    public Map<String, Schema> schemaMap;
    public String entId = "";
    public String appId = "";
    public String tableId = "";
    public String recordId = "";

    /**
     * Shared with the adapter, which is constructed over this same list instance.
     */
    public List<InfoHistory> historyList;

    public InfoHistoryActivity() {
        schemaMap = new HashMap<>();
        historyList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info_history, getString(R.string.activity_info_history__history_info));
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        appId = intent.getStringExtra("appId");
        tableId = intent.getStringExtra("tableId");
        recordId = intent.getStringExtra("recordId");

        boolean hasInitialized = true;
        // Any missing id closes the screen; the flag then skips all setup, because finish() does
        // not return from onCreate.
        if (TextUtils.isEmpty(entId)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(tableId)
                || TextUtils.isEmpty(recordId)) {
            finish();
            hasInitialized = false;
        }

        if (hasInitialized) {
            recyclerView = findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new InfoHistoryAdapter(this, historyList);
            recyclerView.setAdapter(adapter);

            // Each step receives this activity, and the form config is requested for module
            // information with type form.
            FlowNodeViewUtil.fetchUiEngineConfig(entId, "information", appId, "form")
                    .map(new SchemaCacheFunction(this))
                    .flatMap(new HistoryRequestFunction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new InfoHistoryCallback(this));
        }
    }

    @Override
    public void showProgressDialog() {
        // Progress requests from the HTTP layer map onto the base activity's indicator.
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public Schema getSchema(String fieldId, String slaveKey) {
        // The key is built as slaveKey + "_" + fieldId; a field absent from the map yields null.
        return schemaMap.get(slaveKey + "_" + fieldId);
    }
}
