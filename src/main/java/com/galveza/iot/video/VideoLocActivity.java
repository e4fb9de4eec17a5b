/*
 * Hosts the video location fragment under a titled content view. The enterprise id comes from the
 * "entId" extra. When that extra is missing or empty, it comes from the cache key
 * CacheKey_USER_ENT_ID. The id is passed with the title config into VideoLocFragment.
 */
package com.galveza.iot.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.base.cache.Cache;
import com.galveza.iot.R;
import com.galveza.iot.fragment.VideoLocFragment;

@Route(path = "/iot/VideoLocActivity")
public class VideoLocActivity extends BaseActivity {
    private String entId;

    private void readIntent() {
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = Cache.get("CacheKey_USER_ENT_ID");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String titleTmp = AppResourceUtils.getResourceString(this, R.string.qy_iot_video_loc_title);

        setContentView(R.layout.qy_iot_activity_moitor_loc, titleTmp);
        // Runs after the layout is set but before the fragment is built, because the fragment
        // needs entId.
        readIntent();

        // Replaces whatever is in contentPanel. commitAllowingStateLoss lets the change go through
        // even after the state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentPanel,
                        VideoLocFragment.newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("iot", titleTmp), entId))
                .commitAllowingStateLoss();
    }
}
