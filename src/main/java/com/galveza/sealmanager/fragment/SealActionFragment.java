package com.galveza.sealmanager.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseFragment2;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.TaskRunner;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.bean.CommandResult;
import com.galveza.sealmanager.inter.DataflowService;
import com.shjysoft.zgj.TTCBLEManage;

/**
 * 印章功能界面（伸缩操作，开盖操作，提交操作）
 **/
public class SealActionFragment extends BaseFragment2 {
    public String recordId;
    public String appId;
    public String tableId;
    public String title;

    public String entId;

    /**
     * title is shown in the sealName view. entId is read from the intent bundle in onViewCreated.
     */
    public SealActionFragment(String title, String entId) {
        this.title = title;
    }

    /**
     * Device commands block, so they run on a TaskRunner worker. Only a status other than "1"
     * gives feedback, as a toast of the command's content.
     */
    private void onStretchClick(View view) {
        TaskRunner.executeAsync(() -> {
            String s = TTCBLEManage.getInstance().outStretchSeal();
            return JSON.parseObject(s, CommandResult.class);
        }, this::onStretchResult);
    }

    private void onOpenLidClick(View view) {
        TaskRunner.executeAsync(() -> {
            String s = TTCBLEManage.getInstance().openLid();
            return JSON.parseObject(s, CommandResult.class);
        }, this::onOpenLidResult);
    }

    private void onStretchResult(CommandResult result) {
        if (!result.getStatus().equals("1")){
            showToast(result.getContent());
        }
    }

    private void onOpenLidResult(CommandResult openLidResult) {
        if (!openLidResult.getStatus().equals("1")){
            showToast(openLidResult.getContent());
        }
    }

    /**
     * Sends recordId wrapped as a one-element array string, for example "42" becomes "[42]". The
     * progress is hidden by SealOperationCallback on both success and failure.
     */
    public final void onSubmitClick(View view) {
        showProgress();
        DataflowService service = RetrofitManager.create(DataflowService.class);
        Rx.req(service
                .deleteFormInformation(entId, tableId, appId, "[" + recordId + "]"))
                .subscribe(new SealOperationCallback(this));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(SealLayouts.fragmentSealAction);
        // This screen reads appId and tableId under plain keys, unlike the sealAppId and
        // sealTableId keys read by SealSelectFragment. It expects the "data" bundle to be present.
        Bundle bundle = requireActivity().getIntent().getBundleExtra("data");
        appId = bundle.getString("appId");
        tableId = bundle.getString("tableId");
        entId = bundle.getString("entId");
        recordId = bundle.getString("recordId");

        // An empty entId falls back to the cached enterprise id, defaulting to an empty string.
        if (TextUtils.isEmpty(entId)) {
            entId = Cache.get("CacheKey_USER_ENT_ID", "");
        }
        TextView titleView = findViewById(SealIds.sealName);
        titleView.setText(title);
        findViewById(SealIds.stretch)
                .setOnClickListener(this::onStretchClick);
        findViewById(SealIds.openLid)
                .setOnClickListener(this::onOpenLidClick);
        findViewById(SealIds.submit)
                .setOnClickListener(this::onSubmitClick);
    }
}
