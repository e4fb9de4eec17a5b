package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component_flutter.FlutterMainActivity;

import java.util.Map;

/**
 * Registers the routes of group flutter: the Flutter page host that FlutterServiceUtil.open builds.
 */
public class ARouter$$Group$$flutter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/flutter/main", RouteMeta.build(RouteType.ACTIVITY, FlutterMainActivity.class, "/flutter/main", "flutter", null, -1, -2147483648));
  }
}
