/*
 * Shows the handling history of one workflow instance as a full-screen list. The list's backing
 * data is the activity's own historyItems list, which the adapter is given when the activity is
 * created. The workflowId and instanceId extras are sent as request parameters, and entId becomes
 * part of the URL path. The response is parsed off the main thread and handed to
 * FlowHistoryResponseCallback. The activity also acts as that callback's progress-dialog hook.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.coreflow.R;
import com.altano.coreflow.proce.FlowHistoryParser;
import com.altano.coreflow.proce.NetApi;
import com.altano.coreflow.workflow.adapter.FlowHistoryAdapter;
import com.altano.coreflow.workflow.model.FlowHistory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The handling history of a workflow instance, node by node. Given entId, workflowId and
 * instanceId.
 */
public class FlowHistoryActivity extends BaseActivity implements ProgressDialogCallBack {

    /**
     * The adapter is given this same list instance, so it starts empty and must be filled in place
     * rather than replaced. It is final so that the adapter's reference stays valid.
     */
    public final List<FlowHistory> historyItems = new ArrayList<>();
    public FlowHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FlowHistoryAdapter(this, historyItems);
        list.setAdapter(adapter);
        // This is BaseActivity's two-argument setContentView, so the RecyclerView is shown under a
        // titled header.
        setContentView(list, getString(R.string.flow_history_title));

        Intent intent = getIntent();
        String entId = intent.getStringExtra("entId");
        RequestParams params = new RequestParams();
        params.add("workflowId", intent.getStringExtra("workflowId"));
        params.add("instanceId", intent.getStringExtra("instanceId"));
        // The URL is built from the base URL, "space-", entId, "/" and the history path. For
        // example, entId "42" gives "<base>space-42/" followed by REQ_WORKFLOW_HISTORY.
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId + "/" + NetApi.REQ_WORKFLOW_HISTORY;
        // FlowHistoryParser runs on the background thread before observeOn, so only the parsed
        // result reaches the main thread. The activity is passed twice, once as itself and once as
        // the ProgressDialogCallBack whose two methods below map to BaseActivity's progress
        // display.
        Rx.reqInBack(RxHttpManager.get(url, params))
                .map(new FlowHistoryParser())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowHistoryResponseCallback(this, this));
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }
}
