/*
 * Registers the iot group's three ACTIVITY routes in the atlas map given to loadInto. Each
 * mixed-case key maps to a RouteMeta with group iot, no parameter types, priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.iot.sensor.SensorLocActivity;
import com.galveza.iot.video.JianKongVideoActivity;
import com.galveza.iot.video.VideoLocActivity;

import java.util.Map;

/**
 * Registers the routes of group iot (the @Route paths of module iot).
 */
public class ARouter$$Group$$iot implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The keys are distinct, so the order of these puts doesn't change the map. The meta path is
    // the key in lower case: /iot/SensorLocActivity becomes /iot/sensorlocactivity.
    atlas.put("/iot/SensorLocActivity", RouteMeta.build(RouteType.ACTIVITY, SensorLocActivity.class, "/iot/sensorlocactivity", "iot", null, -1, -2147483648));
    atlas.put("/iot/VideoLocActivity", RouteMeta.build(RouteType.ACTIVITY, VideoLocActivity.class, "/iot/videolocactivity", "iot", null, -1, -2147483648));
    atlas.put("/iot/JianKongVideoActivity", RouteMeta.build(RouteType.ACTIVITY, JianKongVideoActivity.class, "/iot/jiankongvideoactivity", "iot", null, -1, -2147483648));
  }
}
