package com.galveza.component_ayprivate;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The privacy policy or user agreement (extras title, type "privacy" or "useragreement"): the
 * server page of that type, shown by the simple web page, which this forwards to.
 */
public class AyPrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().build("/anyuan_android/SimpleWebActivity")
                .withString("title", getIntent().getStringExtra("title"))
                .withString("type", getIntent().getStringExtra("type"))
                .navigation(this);
        finish();
    }
}
