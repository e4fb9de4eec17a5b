/*
 * Hosts a single HomePortalFragment for the portal id and name taken from the launching intent,
 * under a title bar with the portal title. It passes activity results on to that fragment, which
 * is how a chosen portal from the switch screen comes back.
 */
package com.galveza.qy_portal;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;

@Route(path = "/portal/portal")
public class PortalActivity extends BaseActivity2 {

    public HomePortalFragment portalFragment;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(AppResourceUtils.getResourceString(this, R.string.qy_resource_portal));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // portalFragment is created in onCreate; results are forwarded before super so the
        // fragment sees the portal switch it started through this activity.
        portalFragment.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_portal_activity_portal);
        String portalId = getIntent().getStringExtra("portalId");
        String appName = getIntent().getStringExtra("portalName");

        // The tag joins the id and name, so "p1" and "Sales" give "p1Sales", and a missing extra
        // becomes the text "null".
        portalFragment = HomePortalFragment
                .newInstance(TitleConfigUtil.genTitleConfig("门户-返回"),
                        portalId, portalId + appName);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentPanel, portalFragment).commitAllowingStateLoss();
    }
}
