/*
 * Shows a sensor screen with one tab. It inflates the view binding and sets the content view with
 * a title. It then builds one tab label and one fragment, gives the fragment list to the pager
 * adapter and links the tab strip to the pager. The labels are written after the linking step,
 * because setupWithViewPager creates the tabs from the pager.
 */
package com.galveza.iot.sensor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.AppResourceUtils;
import com.google.android.material.tabs.TabLayout;
import com.galveza.iot.R;
import com.galveza.iot.adapter.AdapterVideoTree;
import com.galveza.iot.databinding.QyIotSensorTreeBinding;
import com.galveza.iot.fragment.SensorAllTreeFragment;

import java.util.ArrayList;
import java.util.List;

public class SensorTreeActivity extends BaseActivity {
    private QyIotSensorTreeBinding binding;
    /**
     * Stays in step with fragmentList by index. The label loop gives the tab at position i the
     * text titleList.get(i).
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = QyIotSensorTreeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), AppResourceUtils.getResourceString(this,R.string.qy_iot_video_group));

            titleList.add(AppResourceUtils.getResourceString(this, R.string.qy_resource_all));
            fragmentList.add(new SensorAllTreeFragment());
        AdapterVideoTree fragmentAdapter = new AdapterVideoTree(getSupportFragmentManager(), fragmentList);
        binding.viewPage.setAdapter(fragmentAdapter);
        binding.tabLayout.setupWithViewPager(binding.viewPage);
        // Loops over titleList. getTabAt returns null for a position with no tab, so the null
        // check skips any title without a matching tab.
        for (int i = 0; i < titleList.size(); i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(titleList.get(i));
            }
        }
    }
}
