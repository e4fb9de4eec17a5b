package com.galveza.component_ayprivate;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The complaint page (opened with extra isUser, false for a group): the server's complaint page,
 * shown by the simple web page under type "complaint", which this forwards to.
 */
public class ComplaintActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().build("/anyuan_android/SimpleWebActivity")
                .withString("title", getString(R.string.qy_resource_complaint))
                .withString("type", "complaint")
                .navigation(this);
        finish();
    }
}
