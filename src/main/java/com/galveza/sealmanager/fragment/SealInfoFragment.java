/*
 * Shows a connected seal and sends it commands: stretch, open lid, common stamp and rename. The
 * first three run a TTCBLEManage call through TaskRunner and toast the returned content only when
 * status is not "1". Rename first writes sealName to the device; bindSeal then saves a binding
 * record through DataflowService.postDataflow, and SealBindCallback finishes the activity once the
 * server accepts it. The seal name and MAC come from the arguments, and appId, tableId and entId
 * come from the activity's "data" bundle.
 */
package com.galveza.sealmanager.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.TaskRunner;
import com.altano.base.utils.TimeFormatUtil;
import com.galveza.export.sealManager.Config;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.bean.CommandResult;
import com.galveza.sealmanager.inter.DataflowService;
import com.shjysoft.zgj.TTCBLEManage;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SealInfoFragment extends BaseFragment2 {

    public String sealName;
    public String sealMac;
    public String appId;
    public String tableId;
    public String entId;

    public SealInfoFragment() {
    }

    /**
     * Also stores both values in the arguments Bundle, which onViewCreated reads back. This way
     * they survive when the system recreates the fragment through the empty constructor.
     */
    public SealInfoFragment(String sealName, String sealMac) {
        this.sealName = sealName;
        this.sealMac = sealMac;
        Bundle arguments = new Bundle();
        arguments.putString("sealName", sealName);
        arguments.putString("sealMac", sealMac);
        setArguments(arguments);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(SealLayouts.fragmentSealInfo);
        sealName = requireArguments().getString("sealName");
        sealMac = requireArguments().getString("sealMac");

        Bundle bundle = requireActivity().getIntent().getBundleExtra("data");
        appId = bundle.getString("appId");
        tableId = bundle.getString("tableId");
        //未传入时使用当前用户的企业ID
        entId = bundle.getString("entId");
        // A null or empty entId falls back to the enterprise id cached under
        // "CacheKey_USER_ENT_ID".
        if (TextUtils.isEmpty(entId)) {
            entId = Cache.get("CacheKey_USER_ENT_ID", "");
        }

        ((TextView) findViewById(SealIds.nameText)).setText(sealName);
        findViewById(SealIds.stretchButton).setOnClickListener(this::onStretchClicked);
        findViewById(SealIds.openLidButton).setOnClickListener(this::onOpenLidClicked);
        findViewById(SealIds.commonStampButton).setOnClickListener(this::onStampClicked);
        findViewById(SealIds.updateNameButton).setOnClickListener(this::onUpdateNameClicked);
    }

    private void onStretchClicked(View view) {
        TaskRunner.executeAsync(() -> {
            String ret = TTCBLEManage.getInstance().outStretchSeal();
            return JSON.parseObject(ret, CommandResult.class);
        }, this::onStretchResult);
    }

    private void onStretchResult(CommandResult result) {
        if (!result.getStatus().equals("1")) {
            showToast(result.getContent());
        }
    }


    private void onOpenLidClicked(View view) {
        TaskRunner.executeAsync(() -> {
            String ret = TTCBLEManage.getInstance().openLid();
            return JSON.parseObject(ret, CommandResult.class);
        }, this::onOpenLidResult);

    }

    private void onOpenLidResult(CommandResult result) {
        if (!result.getStatus().equals("1")) {
            showToast(result.getContent());
        }
    }

    private void onUpdateNameClicked(View view) {
        // The binding record is saved only after the device rename reports status "1". Otherwise
        // bindSeal shows the device's content.
        TaskRunner.executeAsync(() -> runUpdateName(), result -> bindSeal(result));
    }

    private CommandResult runUpdateName() {
        String data = TTCBLEManage.getInstance().updateSealName(sealName);
        return JSON.parseObject(data, CommandResult.class);
    }

    private void onStampClicked(View view) {
        TaskRunner.executeAsync(() -> {
            String data = TTCBLEManage.getInstance().commonStamp();
            return JSON.parseObject(data, CommandResult.class);
        }, this::onStampResult);
    }


    private void onStampResult(CommandResult result) {
        if (!result.getStatus().equals("1")) {
            showToast(result.getContent());
        }
    }

    public final void bindSeal(CommandResult result) {
        if (result.getStatus().equals("1")) {
            // Needs a User cached under "CacheKey_USER"; that user's real name is recorded as the
            // person who bound the seal.
            User user = (User) Cache.get("CacheKey_USER");
            Date date = new Date();
            // Under the key names from Config, the record holds an empty times value, the binder's
            // name, the MAC, the formatted bind time and the seal name.
            JSONObject jsb = new JSONObject();
            jsb.put(Config.SEAL_TIMES_KEY, "");
            jsb.put(Config.SEAL_BIND_PERSON_KEY, user.getRealName());
            jsb.put(Config.SEAL_MAC_KEY, sealMac);
            //时间戳的格式
            String time = TimeFormatUtil.format("yyyy-MM-dd HH:mm:ss", date);
            jsb.put(Config.SEAL_BIND_TIME_KEY, time);
            jsb.put(Config.SEAL_NAME_KEY, sealName);

            // The envelope wraps the record under "data" with appId, tableId and saveMode
            // "normal". postDataflow sends it as a UTF-8 JSON body for entId.
            JSONObject params = new JSONObject();
            params.put("appId", appId);
            params.put("data", jsb);
            params.put("saveMode", "normal");
            params.put("tableId", tableId);

            String body = params.toJSONString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

            // The progress shown here is hidden by SealBindCallback on both success and failure.
            showProgress();
            Rx.req(RetrofitManager.create(DataflowService.class).postDataflow(entId, requestBody)).subscribe(new SealBindCallback(SealInfoFragment.this));

        } else {
            showToast(result.getContent());
        }
    }


}
