/*
 * Registered with the router under /api/iotService so other modules can get the IoT home tabs
 * without depending on its classes. init must run before either factory is called, because both
 * read their titles through the stored context.
 */
package com.galveza.iot.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.util.TitleConfigUtil;
import com.galveza.component.iot.api.IIOTService;
import com.galveza.iot.R;
import com.galveza.iot.fragment.SensorLocFragment;
import com.galveza.iot.fragment.VideoLocFragment;

/**
 * The IoT module's provider (/api/iotService): the home tabs of the enterprise's video points and
 * sensor points, titled as the module's own pages are.
 */
@Route(path = "/api/iotService")
public class IOTServiceImpl implements IIOTService {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Fragment getVideoFragment(String entId) {
        // Each call builds a new fragment; entId is passed through unchanged, and the title comes
        // from the module's string resource.
        return VideoLocFragment.newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("iot",
                context.getString(R.string.qy_iot_video_loc_title)), entId);
    }

    @Override
    public Fragment getPointParseFragment(String entId) {
        return SensorLocFragment.newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("iot",
                context.getString(R.string.qy_iot_monitoring_location_title)), entId);
    }
}
