/*
 * Shows a vertical list of records associated with one record and opens the detail page of
 * whichever row is tapped. onCreate builds the view binding by hand, reads entId, appId and
 * recordId from the launching intent and closes the screen if any is empty. Otherwise it wires the
 * adapter with this activity as click listener and schedules loadData 100 ms later. loadData asks
 * AppConfigApi for the associated data of the information module and hands the parsed response to
 * AssociatedDataCallback, which gets this activity both as owner and as progress callback. Clicks
 * read dataList by position and choose the navigation parameters from each item's module.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.databinding.ActivityAssociatedDataBinding;
import com.altano.coreflow.info.adapter.AssociatedDataAdapter;
import com.altano.coreflow.info.model.AssociatedData;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.JsonResponseParser;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class AssociatedDataActivity extends BaseActivity implements ProgressDialogCallBack, BaseRecyclerAdapter.OnItemClickListener, EntIdProvider {

    public ActivityAssociatedDataBinding binding;
    public AssociatedDataAdapter adapter;
    public String entId;
    public String appId = "";
    public String recordId = "";
    public List<AssociatedData> dataList;

    public AssociatedDataActivity() {
    }

    @Override
    public String getEntId() {
        return this.entId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and each required child is looked up by id; a
        // missing view throws a NullPointerException naming its resource, so the layout and this
        // code must keep the same ids.
        View rootView = this.getLayoutInflater().inflate(LayoutRes.associatedDataLayout, null, false);
        int rvId = IdRes.recyclerViewId;
        RecyclerView rvRecycler = rootView.findViewById(rvId);
        if (rvRecycler != null) {
            int tvTitleId = IdRes.titleTextId;
            TextView tvTitle = rootView.findViewById(tvTitleId);
            if (tvTitle != null) {
                LinearLayout rootLayout = (LinearLayout) rootView;
                this.binding = new ActivityAssociatedDataBinding(rootLayout, rvRecycler, tvTitle);
                this.setContentView(rootLayout, this.getString(ResourceIdTableA.associatedDataTitle));
                Intent intent = this.getIntent();
                this.entId = intent.getStringExtra("entId");
                this.appId = intent.getStringExtra("appId");
                this.recordId = intent.getStringExtra("recordId");
                // finish() does not end onCreate, so the result is kept and tested again below to
                // skip all setup and the network request.
                boolean isEmpty = TextUtils.isEmpty(this.entId) || TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.recordId);
                if (isEmpty) {
                    this.finish();
                }

                if (!isEmpty) {
                    this.adapter = new AssociatedDataAdapter(this);
                    this.adapter.setOnItemClickListener(this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                    binding.recyclerView.setLayoutManager(layoutManager);
                    binding.recyclerView.setAdapter(adapter);
                    this.loadDataDelayed();
                }

            } else {
                String missingId = rootView.getResources().getResourceName(tvTitleId);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        } else {
            String missingId = rootView.getResources().getResourceName(rvId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }

    public final void loadDataDelayed() {
        // The request is deferred 100 ms through the base class handler instead of being sent from
        // within onCreate.
        this.mHandler.postDelayed(() -> AssociatedDataActivity.this.loadData(), 100L);
    }

    public final void loadData() {

        String module = "information";

        // All three ids are non-empty here, because onCreate finishes the screen instead of
        // scheduling this call otherwise.
        Rx.req(RetrofitManager.create(AppConfigApi.class).getAssociatedData(entId, module, appId, recordId)
                , new JsonResponseParser()).subscribe(new AssociatedDataCallback(this, this));
    }

    @Override
    public void showProgressDialog() {
        this.showProgress();
    }

    @Override
    public void hideProgressDialog() {
        this.hideProgress();
    }

    @Override
    public void onItemClick(View itemView, int pos, RecyclerView.ViewHolder holder) {
        // pos indexes dataList, so that list must hold the same items in the same order as the
        // adapter's rows.
        AssociatedData data = this.dataList.get(pos);
        // Items of the information module open an info detail page keyed by recordId with action
        // 2; any other module, including a null one, opens a flow detail page keyed by instanceId
        // and titled with its key column value.
        if ("information".equals(data.getModule())) {
            InfoParam param = new InfoParam(data.getAppId());
            param.setEntId(this.entId);
            param.setInstanceId(data.getRecordId());
            param.setAction(2);
            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
        } else {
            FlowParam param = new FlowParam(data.getAppId());
            param.setEntId(this.entId);
            param.setInstanceId(data.getInstanceId());
            param.setTitle(data.getKeyColumnValue());
            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
        }
    }
}
