package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the router module (com.galveza.component.router): the app-center jump service and
 * the app configuration service.
 */
public class ARouter$$Root$$router implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("appcenter", ARouter$$Group$$appcenter.class);
    routes.put("router", ARouter$$Group$$router.class);
  }
}
