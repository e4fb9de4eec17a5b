package com.galveza.sealmanager.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.SealStrings;
import com.galveza.sealmanager.fragment.SealBindFragment;

/**
 * Binds a seal: a name and the seal's QR code connect it (SealBindFragment), then its info page posts the bind record. The "data" bundle carries appId, tableId and entId; the page ends with RESULT_OK.
 */
@Route(path = "/sealManager/SealBindActivity")
public class SealBindActivity extends BaseActivity {

    /** The seal name typed on the bind page; shown again if the page is rebuilt. */
    public String bindData = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SealLayouts.activitySealHost, getString(SealStrings.titleBind));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(SealIds.fragmentContainer, new SealBindFragment(bindData))
                    .commitAllowingStateLoss();
        }
    }
}
