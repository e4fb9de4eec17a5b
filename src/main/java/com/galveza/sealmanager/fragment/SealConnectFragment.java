/*
 * Connects to a seal whose id and name arrive in the host activity's "data" intent bundle under
 * "deviceId" and "deviceName". The connect button shows progress and runs the TTCBLEManage connect
 * call through TaskRunner. Status "1" replaces this fragment with SealActionFragment for that
 * device. Any other status shows the returned content as a toast.
 */
package com.galveza.sealmanager.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseFragment2;
import com.altano.base.utils.TaskRunner;
import com.galveza.export.sealManager.Config;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.bean.CommandResult;
import com.shjysoft.zgj.TTCBLEManage;

public class SealConnectFragment extends BaseFragment2 {

    public String deviceId;

    public String deviceName;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(SealLayouts.fragmentSealConnect);
        // Needs the activity intent to carry the "data" bundle. Both values are read once here and
        // reused on every connect attempt.
        Bundle bundle = requireActivity().getIntent().getBundleExtra("data");
        deviceId = bundle.getString("deviceId");
        deviceName = bundle.getString("deviceName");
        ((TextView) findViewById(SealIds.connectButton)).setOnClickListener(this::onConnectClicked);
    }

    private void onConnectClicked(View view) {
        startConnect();
    }

    private CommandResult connectDevice() {
        String ret = TTCBLEManage.getInstance().connectDevice(deviceId, Config.SEAL_SDK_KEY, Config.COMMAND_DURING);
        return JSON.parseObject(ret, CommandResult.class);
    }

    private void onConnectResult(CommandResult result) {
        hideProgress();
        // commitAllowingStateLoss lets the swap go through even when the result comes back after
        // the activity has saved its state.
        if (result.getStatus().equals("1")) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, 0)
                    .replace(SealIds.fragmentContainer, new SealActionFragment(deviceName, deviceId))
                    .commitAllowingStateLoss();
        } else {
            showToast(result.getContent());
        }
    }

    public final void startConnect() {
        showProgress();
        TaskRunner.executeAsync(() -> connectDevice(), result -> onConnectResult(result));
    }
}
