package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.appcenter.AppCenterActivity;
import com.galveza.appcenter.AppCenterApiServiceImpl;
import com.galveza.appcenter.appmarket.AppMarketActivity;
import com.galveza.component.router.AppConfigManagerServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group appcenter, which two modules declare: the router module (the app
 * configuration service) and the app-center module (its screens and API service). Both roots
 * name this one class, since ARouter keeps one class per group.
 */
public class ARouter$$Group$$appcenter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/appcenter/AppCenterActivity", RouteMeta.build(RouteType.ACTIVITY, AppCenterActivity.class, "/appcenter/appcenteractivity", "appcenter", null, -1, -2147483648));
    atlas.put("/appcenter/AppMarketActivity", RouteMeta.build(RouteType.ACTIVITY, AppMarketActivity.class, "/appcenter/appmarketactivity", "appcenter", null, -1, -2147483648));
    atlas.put("/appcenter/appCenterApiService", RouteMeta.build(RouteType.PROVIDER, AppCenterApiServiceImpl.class, "/appcenter/appcenterapiservice", "appcenter", null, -1, -2147483648));
    atlas.put("/appcenter/appConfigService", RouteMeta.build(RouteType.PROVIDER, AppConfigManagerServiceImpl.class, "/appcenter/appconfigservice", "appcenter", null, -1, -2147483648));
  }
}
