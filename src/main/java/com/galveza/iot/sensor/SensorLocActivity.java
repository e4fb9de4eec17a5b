/*
 * Hosts the monitoring-location list for an enterprise. onCreate sets the titled layout, adds a
 * search icon to the header, resolves entId and embeds SensorLocFragment with that id in
 * R.id.contentPanel. The icon opens IotSearchActivity in "sensor_point" mode for the same entId.
 * readIntent must run before the fragment is created, because newInstance receives entId.
 */
package com.galveza.iot.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.base.cache.Cache;
import com.altano.base.utils.DensityUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.iot.IotSearchActivity;
import com.galveza.iot.R;
import com.galveza.iot.fragment.SensorLocFragment;

@Route(path = "/iot/SensorLocActivity")
public class SensorLocActivity extends BaseActivity {

    private String entId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = AppResourceUtils.getResourceString(SensorLocActivity.this, R.string.qy_iot_monitoring_location_title);
        setContentView(R.layout.qy_iot_activity_moitor_loc,title);
        setHeadRightView(buildHeadRightView());
        readIntent();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentPanel, SensorLocFragment.newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("iot", title), entId))
                .commitAllowingStateLoss();
    }

    private View buildHeadRightView() {
        IconTextView iconTextViewSearch = new IconTextView(this);
        iconTextViewSearch.setTextSize(20);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconTextViewSearch.setLayoutParams(layoutParams);
        iconTextViewSearch.setGravity(Gravity.CENTER);
        // Horizontal padding of 15 dp, converted to pixels for the screen's density.
        int padding = DensityUtil.dip2px(this, 15);
        iconTextViewSearch.setPadding(padding, 0, padding, 0);
        iconTextViewSearch.setText(FontIconUtil.getInstance().getIcon("门户搜索"));
        iconTextViewSearch.setOnClickListener(view -> openSensorSearch(view));
        return iconTextViewSearch;
    }

    private void openSensorSearch(View view) {
        Intent intent = new Intent(SensorLocActivity.this, IotSearchActivity.class);
        intent.putExtra("searchType", "sensor_point");
        intent.putExtra("entId", entId);
        startActivity(intent);
    }

    private void readIntent() {
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        // When no entId extra is passed, falls back to the value cached under
        // "CacheKey_USER_ENT_ID".
        if(TextUtils.isEmpty(entId)){
            entId = Cache.get("CacheKey_USER_ENT_ID");
        }
    }
}
