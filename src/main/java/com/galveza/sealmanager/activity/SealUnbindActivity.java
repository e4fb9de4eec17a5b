package com.galveza.sealmanager.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.SealStrings;
import com.galveza.sealmanager.fragment.SealConnectFragment;

/**
 * Unbinds a seal: connects to it (SealConnectFragment, "deviceId"/"deviceName" of the "data" bundle), then its action page can stretch, open the lid and submit, which deletes the bind record.
 */
@Route(path = "/sealManager/SealUnbindActivity")
public class SealUnbindActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SealLayouts.activitySealHost, getString(SealStrings.titleUnbind));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(SealIds.fragmentContainer, new SealConnectFragment())
                    .commitAllowingStateLoss();
        }
    }
}
