package com.galveza.component.iot.api;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider of the IoT module (/api/iotService): its home-tab pages.
 */
public interface IIOTService extends IProvider {

    /** The live-video point list of the enterprise, for a "/mobileview/video" tab. */
    Fragment getVideoFragment(String entId);

    /** The sensor point list of the enterprise, for a "/mobileview/pointParse" tab. */
    Fragment getPointParseFragment(String entId);
}
