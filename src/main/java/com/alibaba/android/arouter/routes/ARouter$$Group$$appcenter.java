package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component.router.AppConfigManagerServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group appcenter declared in the router module.
 */
public class ARouter$$Group$$appcenter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/appcenter/appConfigService", RouteMeta.build(RouteType.PROVIDER, AppConfigManagerServiceImpl.class, "/appcenter/appconfigservice", "appcenter", null, -1, -2147483648));
  }
}
