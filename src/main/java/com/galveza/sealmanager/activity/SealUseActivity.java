package com.galveza.sealmanager.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.SealStrings;
import com.galveza.sealmanager.fragment.SealSelectFragment;

/**
 * Uses a seal for a form: pick one of the seals in "sealList" of the "data" bundle (SealSelectFragment), connect and stamp (SealStampFragment, then CameraSealActivity).
 */
@Route(path = "/sealManager/SealUseActivity")
public class SealUseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SealLayouts.activitySealHost, getString(SealStrings.titleUse));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(SealIds.fragmentContainer, new SealSelectFragment())
                    .commitAllowingStateLoss();
        }
    }
}
