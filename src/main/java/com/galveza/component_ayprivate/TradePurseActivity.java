package com.galveza.component_ayprivate;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The trade purse page: the server's page of type "tradepurse", shown by the simple web page,
 * which this forwards to.
 */
public class TradePurseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().build("/anyuan_android/SimpleWebActivity")
                .withString("title", getString(R.string.ayp_trade_purse_title))
                .withString("type", "tradepurse")
                .navigation(this);
        finish();
    }
}
