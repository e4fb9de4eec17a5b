/*
 * Adds one ACTIVITY route, the face detector page, to the atlas map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component.tnn.FaceDetectorActivity;

import java.util.Map;

/**
 * Registers the routes of group tnn (the @Route paths of module tnn).
 */
public class ARouter$$Group$$tnn implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The lookup key keeps the class's capitals; the RouteMeta path /tnn/facedetectoractivity is
    // the same string in lower case.
    atlas.put("/tnn/FaceDetectorActivity", RouteMeta.build(RouteType.ACTIVITY, FaceDetectorActivity.class, "/tnn/facedetectoractivity", "tnn", null, -1, -2147483648));
  }
}
