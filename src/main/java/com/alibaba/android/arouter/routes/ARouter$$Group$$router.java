/*
 * Puts a single PROVIDER entry into the atlas map given to loadInto; a later put under the same
 * key would replace it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component.router.AppCenterJumpServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group router: the app-center jump service.
 */
public class ARouter$$Group$$router implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta path are the same all-lower-case string, /router/api/appcenterjump.
    atlas.put("/router/api/appcenterjump", RouteMeta.build(RouteType.PROVIDER, AppCenterJumpServiceImpl.class, "/router/api/appcenterjump", "router", null, -1, -2147483648));
  }
}
