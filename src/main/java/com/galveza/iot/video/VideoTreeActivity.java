/*
 * Builds the video group tabs once the server says whether custom groups are on. onCreate sets the
 * titled content view and calls getSystemVideoCustom. On success, that call fills the
 * index-matched titleList and fragmentList, then sets the pager adapter and labels the tabs. On
 * failure no adapter is set at all.
 */
package com.galveza.iot.video;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.google.android.material.tabs.TabLayout;
import com.galveza.iot.R;
import com.galveza.iot.adapter.AdapterVideoTree;
import com.galveza.iot.databinding.QyIotVideoTreeBinding;
import com.galveza.iot.fragment.VideoAllTreeFragment;
import com.galveza.iot.fragment.VideoCustomTreeFragment;
import com.galveza.iot.process.WulianServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class VideoTreeActivity extends BaseActivity {
    private QyIotVideoTreeBinding binding;
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    private void getSystemVideoCustom() {
        WulianServiceImpl.getSystemVideoCustom(new AyResponseCallback<Boolean>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
            }

            @Override
            public void onSuccess(Boolean res) {

                // Cleared first so that a repeated success does not stack duplicate tabs. Titles
                // and fragments must stay aligned by index.
                titleList.clear();
                fragmentList.clear();

                titleList.add(AppResourceUtils.getResourceString(VideoTreeActivity.this, R.string.qy_iot_video_allVideo));
                fragmentList.add(new VideoAllTreeFragment());

                // Example: true gives two tabs, all videos then custom groups, while false gives
                // only the all-videos tab.
                if (res) {
                    titleList.add(AppResourceUtils.getResourceString(VideoTreeActivity.this, R.string.qy_iot_video_customize_group));
                    fragmentList.add(new VideoCustomTreeFragment());
                }

                AdapterVideoTree fragmentAdapter = new AdapterVideoTree(getSupportFragmentManager(), fragmentList);
                binding.viewPage.setAdapter(fragmentAdapter);
                binding.tabLayout.setupWithViewPager(binding.viewPage);
                // Labels are set after setupWithViewPager, which creates the tabs from the pager.
                for (int i = 0; i < titleList.size(); i++) {
                    TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setText(titleList.get(i));
                    }
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = QyIotVideoTreeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), AppResourceUtils.getResourceString(this,R.string.qy_iot_video_group));

        getSystemVideoCustom();

    }
}
