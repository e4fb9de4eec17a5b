package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.altano.appresource.BaseActivity;
import com.altano.coreflow.R;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.node.Node;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Confirms a batch handling: lists the records the filled-in node (handed over in TempCache) is
 * submitted for, and submits it for each of them in turn. Given title, entId and the records'
 * MMKV store ("cacheKey"); answers RESULT_OK once all were submitted.
 */
public class FlowBatchSubmitConfirmActivity extends BaseActivity {

    public String entId;
    public FlowNode node;
    public final List<FlowData> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        node = TempCache.obj instanceof FlowNode ? (FlowNode) TempCache.obj : null;
        MMKV store = MMKV.mmkvWithID(intent.getStringExtra("cacheKey"));
        for (int i = 0; store.containsKey("select" + i); i++) {
            FlowData data = store.decodeParcelable("select" + i, FlowData.class);
            if (data != null) {
                records.add(data);
            }
        }
        if (node == null || records.isEmpty()) {
            finish();
            return;
        }
        List<String> names = new ArrayList<>();
        for (FlowData data : records) {
            String name = data.getList_field_value();
            names.add(TextUtils.isEmpty(name) ? data.getInstance_id() : name);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button submit = new Button(this);
        submit.setText(getString(R.string.batch_submit_confirm, records.size()));
        submit.setOnClickListener(v -> submit());
        root.addView(submit);
        String title = intent.getStringExtra("title");
        setContentView(root, title == null ? "" : title);
    }

    private void submit() {
        showProgress();
        Observable.fromIterable(records)
                .concatMap(data -> {
                    Node copy = FormUtil.copyNode(node);
                    copy.instance_id = data.getInstance_id();
                    copy.fields = node.fields; // the values filled in once, for each record
                    return FlowRequestApi.submitNode(entId, data.getReal_handler(), copy, "submit", null);
                })
                .toList()
                .map(results -> getString(R.string.batch_submit_done, results.size()))
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BatchSubmitCallback(this));
    }
}
